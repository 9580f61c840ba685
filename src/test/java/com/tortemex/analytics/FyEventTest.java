package com.tortemex.analytics;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.tortemex.analytics.bean.EventBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.server.StandInServer;
import com.tortemex.server.StartEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FyEventTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // The row counts below start from zero, so this call must leave no stored event from an
        // earlier test.
        FyDBHelper.deleteEventListByDate("9999");
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void aCountedEventIsStoredOnTheDeviceThenUploadedAndRemoved() throws Exception {
        StatisticsUtils.onEventWithValue(RuntimeEnvironment.getApplication(), "IF_SOPHIX_CODE", "code", "12");
        // The test awaits here instead of asserting, so it does not rely on the row being written
        // before onEventWithValue returns.
        await(() -> FyDBHelper.getEventRowCount() == 1);

        FyEventManager.uploadEvents();
        await(() -> StartEndpoints.events(server).size() == 1);
        await(() -> FyDBHelper.getEventRowCount() == 0);
        JsonObject event = StartEndpoints.events(server).get(0).getAsJsonObject();
        assertEquals("event", event.get("type").getAsString());
        // The value given under the key "code" comes back inside the sent event's expMap, here
        // "12".
        assertEquals("12", event.getAsJsonObject("expMap").get("code").getAsString());
    }

    @Test
    public void aStoredRowWithoutAnSsidIsRemovedWithTheSentEventsAndTheNextOneFollows() throws Exception {
        StatisticsUtils.onEventWithValue(RuntimeEnvironment.getApplication(), "IF_SOPHIX_CODE", "code", "1");
        await(() -> FyDBHelper.getEventRowCount() == 1);
        EventBean noSsid = new EventBean();
        noSsid.setType("event");
        noSsid.setExp("{}");
        // This hand-made row has a type and an empty exp but no ssid, and it sits between the two
        // counted rows, which makes three stored rows.
        FyDBHelper.addEventData(noSsid);
        StatisticsUtils.onEventWithValue(RuntimeEnvironment.getApplication(), "IF_SOPHIX_CODE", "code", "3");
        await(() -> FyDBHelper.getEventRowCount() == 3);

        FyEventManager.upload();
        assertEquals(1, StartEndpoints.events(server).size());
        // From three rows, one event is sent and two rows are removed: the sent one and the row
        // without an ssid. Only the "3" event is left for the next call.
        assertEquals(1, FyDBHelper.getEventRowCount());
        FyEventManager.upload();
        assertEquals("3", StartEndpoints.events(server).get(1).getAsJsonObject().getAsJsonObject("expMap").get("code").getAsString());
        assertEquals(0, FyDBHelper.getEventRowCount());
    }

    @Test
    public void eventsStayStoredWhileTheServerCannotBeReached() throws Exception {
        server.stop();
        server = null;
        FyEvent.expose("IF_CELL_EXPOSE", "", "store", "", null, null);
        FyEventManager.uploadEvents();
        final boolean[] done = {false};
        // This marker task is queued on the same pool after the upload, and the test takes its run
        // as the point where the upload attempt has had its turn.
        com.tortemex.analytics.thread.ThreadPoolExecutor.getInstance().execute(() -> done[0] = true);
        await(() -> done[0]);
        // The exposed event stays stored because no upload reached the stopped server.
        assertEquals(1, FyDBHelper.getEventRowCount());
    }

    @Test
    public void theStoreStartsAnUploadItselfOnceEnoughEventsAreStored() throws Exception {
        for (int i = 0; i < FyConstant.PUSH_CUT_NUMBER; i++) {
            FyEvent.event("IF_TAB_" + i, "", "home", "", null, null);
        }
        // No upload call is made here, so storing PUSH_CUT_NUMBER events is expected to start one.
        await(() -> StartEndpoints.events(server).size() == FyConstant.PUSH_CUT_NUMBER);
        await(() -> FyDBHelper.getEventRowCount() == 0);
    }
}
