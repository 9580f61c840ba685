/*
 * Sends a POST to the user space endpoint directly through HttpRequest and records which
 * HttpResultParser callbacks fire, in order. The single test runs three rounds against the server.
 * A known session yields typed data, an unknown session yields a failure code, and a stopped
 * server yields onError. onComplete closes every round.
 */
package com.tortemex.fread.commonlib.httpservice;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.http.HttpRequest;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpResultParserTest {

    private StandInServer server;
    /**
     * Callback names in arrival order; requestSpace clears it first, so each assertion sees one
     * round only.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void requestSpace() throws InterruptedException {
        events.clear();
        new HttpRequest.Builder().post().baseUrl(ApiConfig.getBaseUrl()).path("/api/user/space")
                .commonParams(CommonParams.getCommonParams()).build()
                .execute(new HttpResultParser<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        // data is the parsed JSON map; its userInfo entry is itself a map holding
                        // username.
                        events.add("success " + ((Map) data.get("userInfo")).get("username"));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        events.add("failure " + code);
                    }

                    @Override
                    public void onError() {
                        events.add("error");
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        // Waits for "complete" rather than for an outcome, since the expected lists show complete
        // arriving last on every path.
        await(() -> events.contains("complete"));
    }

    @Test
    public void typedDataARefusedCodeAndANetworkErrorEachReachTheirCallback() throws Exception {
        SessionManager.saveSid(server.login("reader"));
        requestSpace();
        assertEquals("[success reader, complete]", events.toString());

        SessionManager.saveSid("expired-session");
        requestSpace();
        // The server answers the unknown session with code 152, which goes to onFailure and not to
        // onError.
        assertEquals("[failure 152, complete]", events.toString());

        server.stop();
        // Nulled so stopServer does not call stop again.
        server = null;
        requestSpace();
        assertEquals("[error, complete]", events.toString());
    }
}
