/*
 * Tests ReportPlayerService against a local PlayerStatsServer. A normal reply must save the player
 * and send ACTION_INIT_FINISHED only to this package's receiver, while an unexpected status or a
 * missing key must save and send nothing. The constructor starts the server, fixes ANDROID_ID and
 * registers receivers for the action in this package and in another one, so the component check
 * can tell which one was targeted. Each test calls reportTo before the service runs.
 */
package com.pelvedex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.priveno.jungleboyadventure2.BuildConfig;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playerstats.PlayerStatsServer;

@RunWith(RobolectricTestRunner.class)
public class ReportPlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName own = new ComponentName(BuildConfig.APPLICATION_ID, "InitReceiver");
    private final SharedPreferences prefs = app.getSharedPreferences("pelvedex_core", 0);
    private final HttpServer server;

    public ReportPlayerServiceTest() throws Exception {
        // Port 0 lets the system choose a free port; reportTo reads the real one back from the
        // server address.
        server = PlayerStatsServer.start(0);
        // This is the same ANDROID_ID that the example sets, which keeps the expected deviceId
        // below stable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b1c9e0a7d4e31");
        for (ComponentName receiver : new ComponentName[] {own, new ComponentName("other.app", "InitReceiver")}) {
            shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
            shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ReportPlayerService.ACTION_INIT_FINISHED));
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void reportTo(String path) {
        // This is a JVM-wide system property, so it must be set before each service run that
        // should use this path.
        System.setProperty("playerstats.url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    @Test
    public void reportSavesThePlayerAndBroadcastsToThisPackageOnly() throws Exception {
        reportTo("/v3/games/players");
        new ReportPlayerExample().reportThePlayer();

        // The expected id is 1 because this server numbers each new pn and device pair from 1, and
        // a fresh server has seen none yet.
        assertEquals(1, prefs.getInt("playerId", -1));
        // The server echoes back the dIdentifier it received, so this is the hashed identifier the
        // service sent.
        assertEquals("3a987e5482071c89d8a4545883b4f785", prefs.getString("deviceId", null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only one broadcast is expected, even though two receivers are registered.
        assertEquals(1, sent.size());
        assertEquals(ReportPlayerService.ACTION_INIT_FINISHED, sent.get(0).getAction());
        assertEquals(own, sent.get(0).getComponent());
    }

    @Test
    public void otherStatusOrMissingKeySavesNothingAndSendsNothing() {
        // The two bad replies are status 201 with both keys and status 200 without deviceId; the
        // final checks cover both runs together.
        for (String[] reply : new String[][] {{"201", "{\"playerId\": 7, \"deviceId\": \"d\"}"}, {"200", "{\"playerId\": 7}"}}) {
            server.createContext("/" + reply[0], exchange -> {
                // The length in chars equals the length in bytes because these replies are ASCII.
                exchange.sendResponseHeaders(Integer.parseInt(reply[0]), reply[1].length());
                exchange.getResponseBody().write(reply[1].getBytes());
                exchange.close();
            });
            reportTo("/" + reply[0]);
            // onHandleWork is called directly on the test thread, skipping onStartCommand and its
            // worker, so the run has finished when the call returns.
            Robolectric.buildService(ReportPlayerService.class).create().get().onHandleWork(new Intent());
        }

        assertFalse(prefs.contains("playerId"));
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
