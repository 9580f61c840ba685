/*
 * Question list screen that loads through QuestionTask when it opens and again on every pull. Each
 * successful load clears the container and inflates one row per question with its answer, so a
 * reload replaces the list rather than extending it. Both outcomes stop the pull indicator first.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;
import com.tortemex.fread.usercenter.task.QuestionTask;
import com.tortemex.fread.usercenter.view.widget.SmartNestedScrollView;

/**
 * Common questions: each question with its answer, in a scroll view that reloads when pulled.
 */
public class QuestionActivity extends FYBaseFragmentActivity {

    private SmartNestedScrollView refreshView;
    private LinearLayout questionsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_layout;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_question_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The scroll view is built in code and added to question_content. The questions go into a
        // vertical LinearLayout placed in its layout_content child, which must exist inside it.
        refreshView = new SmartNestedScrollView(this);
        ((ViewGroup) findViewById(R.id.question_content)).addView(refreshView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        questionsLayout = new LinearLayout(this);
        questionsLayout.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) refreshView.findViewById(R.id.layout_content)).addView(questionsLayout);
        refreshView.setPullToRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadQuestions();
            }
        });
        // The first load runs without a pull, so the list is filled when the screen opens.
        loadQuestions();
    }

    private void loadQuestions() {
        new QuestionTask(this, new DataCallback() {
            @Override
            public void success(Object object) {
                // Stopping comes first in both callbacks so the indicator ends even when the
                // result is null or empty.
                refreshView.stopRefreshing();
                questionsLayout.removeAllViews();
                // A null result leaves the list empty, because the old rows have already been
                // removed.
                if (object == null) return;
                LayoutInflater inflater = LayoutInflater.from(QuestionActivity.this);
                for (CommonQuestionModel.Question question : ((CommonQuestionModel) object).getQuestions()) {
                    // Inflating against questionsLayout without attaching gives the row the
                    // container's layout params; addView then attaches it.
                    View row = inflater.inflate(R.layout.item_question, questionsLayout, false);
                    ((TextView) row.findViewById(R.id.question_title)).setText(question.question);
                    ((TextView) row.findViewById(R.id.question_answer)).setText(question.answer);
                    questionsLayout.addView(row);
                }
            }

            @Override
            public void fail(String message) {
                // A failed reload keeps the earlier rows, because nothing is removed on this path.
                refreshView.stopRefreshing();
                CommonUtils.showToast(message, false);
            }
        });
    }
}
