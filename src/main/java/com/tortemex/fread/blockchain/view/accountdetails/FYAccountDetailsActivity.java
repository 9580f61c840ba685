/*
 * Shows one account's details and its list of records. The account comes from the launching
 * intent's "account" extra, and its address is used to fetch details through AccountDetailsTask. A
 * successful fetch fills the header item view with the account and the recycler adapter with the
 * detail list. The same fetch runs on first show, on pull-to-refresh and whenever the
 * "file_account_chang" event fires. A bottom menu offers backup, rename and delete, each working
 * from accountInfo. The event listener is registered from initViews and dropped in onDestroy.
 */
package com.tortemex.fread.blockchain.view.accountdetails;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventManager;
import com.melrevia.common.utils.PermissionUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.account.SessionManager;
import com.tortemex.fread.blockchain.model.AccountDetailResult;
import com.tortemex.fread.blockchain.request.AccountDetailsTask;
import com.tortemex.fread.blockchain.request.RenameAccountTask;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.utils.BlockChainUtils;
import com.tortemex.fread.blockchain.view.adapter.AccountDetailsAdapter;
import com.tortemex.fread.blockchain.view.account.FYAccountItemView;
import com.tortemex.fread.blockchain.view.dialog.ConfirmDialog;
import com.tortemex.fread.blockchain.view.dialog.OptionMenuDialog;
import com.tortemex.fread.blockchain.view.dialog.RenameDialog;
import com.tortemex.fread.blockchain.view.base.FYBaseBlockChainActivity;
import com.tortemex.fread.blockchain.view.widget.FYPtrClassicHeader;
import com.tortemex.fread.framework.AppContext;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FYAccountDetailsActivity extends FYBaseBlockChainActivity implements View.OnClickListener, PtrHandler {


    private PtrClassicFrameLayout refreshLayout;
    private View menuButton;
    private FYAccountItemView accountItemView;
    private RecyclerView recyclerView;

    private AccountDetailsAdapter accountAdapter;
    /**
     * Set from the intent extra in loadAccountInfo. If the extra is absent it stays null, and then
     * loads and renames do nothing and delete only closes the screen.
     */
    private AccountInfo accountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fyaccount_details;
    }

    @Override
    protected void initViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.account_details_parent_pfl);
        menuButton = findViewById(R.id.account_details_menu);
        accountItemView = (FYAccountItemView) findViewById(R.id.account_details_parent);
        recyclerView = (RecyclerView) findViewById(R.id.account_details_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; rows arrive when a fetch succeeds and setData replaces the
        // data.
        accountAdapter = new AccountDetailsAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(accountAdapter);
        accountItemView.setArrowVisible(true);
        // The header is installed both as the header view and as a UI handler, so it receives the
        // pull and refresh state changes it draws.
        FYPtrClassicHeader header = new FYPtrClassicHeader(this);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // This activity is the PtrHandler: checkCanDoRefresh decides when a pull may start and
        // onRefreshBegin runs the fetch.
        refreshLayout.setPtrHandler(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        bindMenuClick();
        // Runs last because the fetch callback writes to accountItemView and accountAdapter, which
        // must already be set up.
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        Intent intent = getIntent();
        // Without an intent nothing is loaded at start, but the event listener below is still
        // registered.
        if (intent != null) {
            accountInfo = (AccountInfo) intent.getSerializableExtra("account");
            loadAccountDetails(null);
        }
        // Any later "file_account_chang" event, including the one this screen sends after a
        // rename, starts a fresh fetch with the loading flag on.
        EventManager.getInstance().register("file_account_chang", new EventManager.EventListener() {
            @Override
            public void onEvent(Object data) {
                loadAccountDetails(null);
            }
        });
    }


    private void loadAccountDetails(final PtrFrameLayout ptrLayout) {
        if (accountInfo == null || accountInfo.getAddress() == null) {
            return;
        }
        // True for the first load, event reloads and rename reloads; false only for
        // pull-to-refresh, where the pull header is already on screen.
        final boolean showLoading = ptrLayout == null;
        new AccountDetailsTask(this, new DataCallback() {

            @Override
            public void success(Object obj) {
                // Ends the pull animation on either outcome; onRefreshBegin also schedules a
                // completion after 2000 ms as a backstop.
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
                AccountDetailResult result = (AccountDetailResult) obj;
                // A null result leaves the header and list as they were.
                if (result == null) {
                    return;
                }
                // The fetched account takes the public key from the intent's account before it is
                // shown.
                result.getAccount().setPublicKey(accountInfo.getPublicKey());
                accountItemView.setData(result.getAccount());
                accountAdapter.setData(result.getDetailList());
            }

            @Override
            public void fail(String errMsg) {
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
                CommonUtils.showToast(errMsg, false);
                // Any failure, including a failed pull-to-refresh, closes this screen after the
                // toast.
                FYAccountDetailsActivity.this.finish();
            }

        }, accountInfo.getAddress(), showLoading);

    }


    private void bindMenuClick() {
        menuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,FYAccountDetailsActivity.class);
        if (v.getId() == R.id.account_details_menu) {
            onMenu();
        }
    }

    private void onMenu() {
        // Each item's position in this list is the index passed to onItemClick, so the order must
        // match the branches below: 0 backup, 1 rename, 2 delete.
        List<String> items = new ArrayList<>();
        items.add(AppContext.context.getString(R.string.fy_exporting_a_backup));
        items.add(AppContext.context.getString(R.string.fy_rename));
        items.add(AppContext.context.getString(R.string.fy_delete_account));
        OptionMenuDialog menu = new OptionMenuDialog(this);
        menu.setOnItemClickListener(new OptionMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 2) {
                    showDeleteDialog();
                } else if (index == 1) {
                    showRenameDialog();
                } else {
                    backupAccount();
                }
            }
        });
        menu.addItems(items);
        menu.show();
    }


    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, true);
        confirmDialog
                .setTitle(AppContext.context.getString(R.string.fy_delete_account))
                .setContent(AppContext.context.getString(R.string.fy_delete_account_detail));
        confirmDialog.setCallback(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // Without an address the removal is skipped, but the screen still closes.
                if (accountInfo != null && accountInfo.getAddress() != null) {
                    SessionManager.removeAccount(accountInfo.getAddress());
                }
                FYAccountDetailsActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void showRenameDialog() {
        final RenameDialog renameDialog = new RenameDialog(this, true);
        renameDialog.setCallback(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // getName's result goes to renameAccount unchecked; that method guards only the
                // address.
                renameAccount(renameDialog.getName());
            }

            @Override
            public void onCancel() {

            }
        });
        renameDialog.show();
    }

    private void renameAccount(String name) {
        if (accountInfo == null || accountInfo.getAddress() == null) {
            return;
        }
        // On success this screen reloads, then broadcasts "file_account_chang". Because this
        // activity also listens for that key, its details are requested a second time. A failure
        // shows its message.
        new RenameAccountTask(this, new DataCallback() {

            @Override
            public void success(Object obj) {
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_rename_success), false);
                loadAccountDetails(null);
                EventManager.getInstance().notifyEvent("file_account_chang");
            }

            @Override
            public void fail(String errMsg) {
                CommonUtils.showToast(errMsg, false);
            }
        }, accountInfo.getAddress(), name);
    }

    private void backupAccount() {
        // The permission check gets the account shown in the header, not accountInfo. When it
        // returns false, the backup only runs later from onRequestPermissionsResult.
        if (SessionManager.checkStoragePermission(this, accountItemView.getAccount())) {
            doBackup();
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull may start only when the content cannot scroll further up, using the library's
        // default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }


    @Override
    public void onRefreshBegin(final PtrFrameLayout ptrLayout) {
        loadAccountDetails(ptrLayout);
        // Closes the pull header after 2 seconds even if the request has not answered yet. If the
        // callback already called refreshComplete, this is a second call.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.refreshComplete();
            }
        }, 2000);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code with a non-empty result is handled; an empty grant array
        // is ignored.
        if (requestCode == PermissionUtils.REQUEST_STORAGE && grantResults.length > 0) {
            // Only the first permission's outcome is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doBackup();
            }
        }
    }

    /**
     * Needs accountInfo to be set. Of the export codes, 0 gives a toast, 1 gives a dialog showing
     * SessionManager.accountDir plus path, and any other value is reported as a failure.
     */
    private void doBackup() {
        String path = BlockChainUtils.getBackupPath(accountInfo.getAddress());
        int result = BlockChainUtils.exportAccount(path, accountInfo.getAddress());
        if (result == 0) {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_backup_detail), false);
        } else if (result == 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(FYAccountDetailsActivity.this, false);
            confirmDialog
                    .setTitle(AppContext.context.getString(R.string.fy_backup_success))
                    .setContent(AppContext.context.getString(R.string.fy_backup_success_detail) + SessionManager.accountDir + path);
            confirmDialog.show();
        } else {
            CommonUtils.showToast(AppContext.context.getString(R.string.fy_backup_fail), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener registered in loadAccountInfo, so later events no longer start
        // fetches for this screen.
        EventManager.getInstance().unregister("file_account_chang");
    }
}
