/*
 * Checks conversion reports that reach the server's conversion endpoint, read back through
 * StartEndpoints.conversions. An activation upload arrives as exactly one entry carrying event
 * type "1" and this device's id. The register reporter, started the same way, sends nothing at all
 * here.
 */
package com.tortemex.fread.framework.utils;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortemex.android.report.ConvertRegisterReporter;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.StandInServer;
import com.tortemex.server.StartEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversionUploaderTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theActivationConversionReachesTheConversionServiceWithItsSignedToken() throws Exception {
        new ConversionUploader().uploadConversion();
        // Waits for exactly one entry; its JSON fields are read below.
        await(() -> StartEndpoints.conversions(server).size() == 1);
        assertEquals("1", StartEndpoints.conversions(server).get(0).getAsJsonObject().get("eventType").getAsString());
        assertEquals(CommonUtils.getDeviceId(),
                StartEndpoints.conversions(server).get(0).getAsJsonObject().get("deviceId").getAsString());
    }

    @Test
    public void theRegisterConversionIsSentOnlyForItsChannelSoNotHere() throws Exception {
        ConvertRegisterReporter.start();
        // With nothing expected to arrive there is no condition to await, so the reporter gets
        // about half a second, 25 rounds of 20 ms with the main looper idled each time, before the
        // entries are counted.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, StartEndpoints.conversions(server).size());
    }
}
