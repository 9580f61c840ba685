/*
 * Loads QuestionActivity's question list from a StandInServer and checks the entries shown, then
 * checks that a load with the server stopped ends in a toast.
 */
package com.tortemex.fread.usercenter.view.activity;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.usercenter.R;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        // The null check is needed because aFailedLoadSaysSo stops the server itself and clears
        // the field.
        if (server != null) server.stop();
    }

    @Test
    public void theQuestionsOfThisVersionShowWithTheirAnswers() throws Exception {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ViewGroup content = activity.findViewById(R.id.layout_content);
        // layout_content holds one list child, with one view per question. Waiting for both keeps
        // the count from being read before the reply is drawn.
        await(() -> content.getChildCount() == 1 && ((ViewGroup) content.getChildAt(0)).getChildCount() > 0);

        ViewGroup questions = (ViewGroup) content.getChildAt(0);
        // the fourth question is for a later version than this app's
        assertEquals(3, questions.getChildCount());
        assertEquals("如何获得书券？", ((TextView) questions.getChildAt(0).findViewById(R.id.question_title)).getText().toString());
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        server.stop();
        // Set to null so the teardown does not stop the server a second time.
        server = null;
        Robolectric.buildActivity(QuestionActivity.class).setup();
        // Any toast counts here, since the test checks only that the failure is reported.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
