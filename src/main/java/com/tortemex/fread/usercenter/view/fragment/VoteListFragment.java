/*
 * Shows one list type of the user's votes in a RecyclerView behind an EmptyLayout that covers the
 * loading, empty and error states. onCreateView reads the type that newInstance stored in the
 * arguments, builds the list and starts the first load. The EmptyLayout's retry click runs the
 * same load again. On success, loadVoteList first passes the instruction URL up to the hosting
 * VoteListActivity, then either fills the adapter or shows the empty state. Both callbacks return
 * early once the fragment is detached.
 */
package com.tortemex.fread.usercenter.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VoteListAdapter;
import com.tortemex.fread.usercenter.model.VoteListsBean;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;
import com.tortemex.http.HttpRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.Map;
import java.util.TreeMap;

/**
 * One tab of the user's vote history: the votes of one list type (1 recommend votes, 0 monthly
 * votes), or the empty view when there are none. It hands the ticket introduction address on to
 * its VoteListActivity.
 */
public class VoteListFragment extends Fragment {

    private static final String PATH_VOTE_LIST = "/api/user/userVoteList";

    private int listType;
    private VoteListAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * The type goes into the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment; onCreateView reads it back under the same key.
     */
    public static Fragment newInstance(int listType) {
        VoteListFragment fragment = new VoteListFragment();
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listType = getArguments().getInt("listType");
        View view = inflater.inflate(R.layout.fragment_vote_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_vote);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no rows; they arrive through setData when the request succeeds.
        adapter = new VoteListAdapter(null, getContext());
        recyclerView.setAdapter(adapter);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVoteList();
            }
        });
        loadVoteList();
        return view;
    }

    private void loadVoteList() {
        // Every load, the first one and each retry, covers the list with the loading state until a
        // callback replaces it.
        emptyLayout.showLoading();
        // A TreeMap iterates its keys in sorted order, so the encoded parameters always come out
        // in the same order.
        Map<String, Object> params = new TreeMap<>();
        params.put("type", listType);
        // Bound to the hosting activity's lifecycle, so the request ends with the activity; the
        // cast requires that activity to be a LifecycleProvider.
        new HttpRequest.Builder()
                .tag("ACTION_GET_VOTE_LIST")
                .post()
                .baseUrl(ApiConfig.getBaseUrl())
                .path(PATH_VOTE_LIST)
                .params(params)
                .commonParams(CommonParams.getCommonParams())
                .bindLifecycle((LifecycleProvider) getActivity())
                .build()
                .execute(new HttpResultParser<VoteListsBean>() {
                    @Override
                    public void onSuccess(VoteListsBean data) {
                        // The answer can arrive after the fragment has left its activity, when
                        // getActivity would be null, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // The instruction URL is passed on even when the list itself turns out
                        // empty.
                        if (data != null && data.getUserInfo() != null) {
                            ((VoteListActivity) getActivity()).setIntroduceUrl(data.getUserInfo().getVoteInstructionUrl());
                        }
                        // A null body, a missing list and an empty list all lead to the same empty
                        // state.
                        if (data == null || data.getVoteInfoList() == null || data.getVoteInfoList().isEmpty()) {
                            emptyLayout.showEmpty();
                        } else {
                            adapter.setData(data.getVoteInfoList());
                            // hideAll uncovers the RecyclerView that setData has just filled.
                            emptyLayout.hideAll();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        // Every failure, the not-logged-in code included, shows the error view
                        // first, whose click retries the load.
                        emptyLayout.showError();
                        // 152: not logged in
                        if (code == 152) {
                            ApiConfig.gotoLogin(getActivity());
                        }
                    }

                    @Override
                    public void onError() {
                        // A transport failure becomes code -1 with no message, which shows the
                        // error view but never opens the login screen.
                        onFailure(-1, null);
                    }
                });
    }
}
