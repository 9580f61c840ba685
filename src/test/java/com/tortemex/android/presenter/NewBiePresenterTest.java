package com.tortemex.android.presenter;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;

import com.tortemex.android.view.contract.NewBieView;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewBiePresenterTest {

    private StandInServer server;
    /**
     * Holds one entry per callback; API results carry their request name.
     */
    private final List<String> calls = new ArrayList<>();
    private final NewBieView view = new NewBieView() {
        @Override
        public void showNewBieGuide() {
            calls.add("guide");
        }

        @Override
        public void onNewBieApiSuccess(String requestMsg, Object obj) {
            calls.add("success " + requestMsg);
        }

        @Override
        public void onNewBieApiFail(String requestMsg, int code, String msg) {
            calls.add("fail " + requestMsg);
        }

        @Override
        public void showAgreementDialog() {
            calls.add("agreement");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // With no stored sid, each test starts as a guest.
        SessionManager.clearSid();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aGuestIsAskedToAcceptTheNewbieOfferBySigningIn() throws Exception {
        NewBiePresenter presenter = new NewBiePresenter(view);
        presenter.attachView(view);
        presenter.show();
        // For a guest, the sign-in agreement comes last, after the offer's API success.
        await(() -> calls.size() == 3);
        assertEquals("[guide, success API_GET_NEW_BIE, agreement]", calls.toString());
    }

    @Test
    public void aSignedInUserGetsTheOfferWithoutTheSignInDialog() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        NewBiePresenter presenter = new NewBiePresenter(view);
        presenter.attachView(view);
        presenter.show();
        await(() -> calls.size() == 2);
        // Waits a little past the second callback, so a late agreement call would still reach the
        // list and fail the assert.
        Thread.sleep(100);
        assertEquals("[guide, success API_GET_NEW_BIE]", calls.toString());
    }
}
