/*
 * Runs one full player report under Robolectric. It fixes ANDROID_ID, enqueues ReportPlayerService
 * and starts the service from the queued intent. It then waits until the service stops itself and
 * prints what was stored in "pelvedex_core". ReportPlayerServiceTest runs it as its first step and
 * checks the stored values.
 */
package com.pelvedex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: one report with Robolectric as the Android host. */
@RunWith(RobolectricTestRunner.class)
public class ReportPlayerExample {
    @Test
    public void reportThePlayer() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b1c9e0a7d4e31");
        ReportPlayerService.enqueueWork(app, new Intent());
        // Robolectric only records started-service intents, so the service is built from the
        // recorded intent and startCommand is called by hand to run it.
        ReportPlayerService service = Robolectric.buildService(ReportPlayerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The work runs on another thread, so this polls at most 1000 times every 10 ms, about 10
        // s; if the service never stops, the values are printed anyway.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        SharedPreferences prefs = app.getSharedPreferences("pelvedex_core", 0);
        // -1 and null in the output mean nothing was saved.
        System.out.println("saved playerId=" + prefs.getInt("playerId", -1) + " deviceId=" + prefs.getString("deviceId", null));
    }
}
