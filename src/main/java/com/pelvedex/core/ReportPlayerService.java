/*
 * Gathers a device profile in a background job, sends it as JSON to a player-stats endpoint, and
 * on an HTTP 200 reply stores the returned player and device IDs and broadcasts that setup
 * finished. Callers schedule work through enqueueWork. onHandleWork builds the body, writes it on
 * the connection and reads the reply line by line, then passes the results to CorePref and
 * SystemUtil.sendBroadcast. Network, JSON and Play services exceptions are caught and printed, so
 * nothing is saved and no broadcast goes out on those failures.
 */
package com.pelvedex.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pelvedex.core.internal.CorePref;
import com.pelvedex.core.internal.StringUtil;
import com.pelvedex.core.internal.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPlayerService extends JobIntentService {
    /**
     * Action of the broadcast sent after player info is saved, letting receivers learn that setup
     * completed.
     */
    public static final String ACTION_INIT_FINISHED = "pelvedex.action.init.finished";

    public static void enqueueWork(Context context, Intent work) {
        // The fixed job ID 222 puts all work for this service under one scheduled job, so it must
        // not clash with other JobIntentService IDs in the app.
        enqueueWork(context, ReportPlayerService.class, 222, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            // The advertising ID lookup blocks and can throw Play services exceptions, so it runs
            // here on the worker thread; a null ID only drops the advertisingId field.
            String adid = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
            JSONObject body = new JSONObject();
            body.put("dModel", Build.MANUFACTURER + " " + Build.MODEL);
            body.put("dName", Build.DEVICE);
            // The raw ANDROID_ID is never sent, only its MD5 hash.
            body.put("dIdentifier", StringUtil.md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                body.put("dOs", "Android " + Build.VERSION.BASE_OS + "/API-" + Build.VERSION.SDK_INT);
            } else {
                body.put("dOs", "Android API-" + Build.VERSION.SDK_INT);
            }
            // Before API 17 the CPU count is reported as 1.
            body.put("dCpuCount", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Runtime.getRuntime().availableProcessors() : 1);
            ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // Total memory in MiB, e.g. 4294967296 bytes / 1048576 = 4096.
            body.put("dMemory", memInfo.totalMem / 1048576L);
            body.put("dLanguage", Locale.getDefault().getLanguage());
            if (adid != null) {
                body.put("advertisingId", adid);
            }

            // Setting the system property playerstats.url replaces the default endpoint.
            URL url = new URL(System.getProperty("playerstats.url", "https://api.player-stats.example/v3/games/players"));
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestMethod("GET");
            httpCon.setRequestProperty("p", "1");
            httpCon.setRequestProperty("pn", getPackageName());
            httpCon.setDoOutput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            // The body has to be written and the stream closed before the response code is
            // requested.
            OutputStream os = httpCon.getOutputStream();
            os.write(body.toString().getBytes());
            os.close();
            httpCon.connect();

            if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                try (in) {
                    while ((inputLine = in.readLine()) != null) {
                        // A newline is appended after each line; JSON parsing ignores it.
                        response.append(inputLine).append("\n");
                    }
                }

                // An empty body skips saving and the broadcast; a missing playerId or deviceId
                // makes getInt or getString throw JSONException, which is caught below.
                if (response.length() > 0) {
                    JSONObject json = new JSONObject(response.toString());
                    int playerId = json.getInt("playerId");
                    String deviceId = json.getString("deviceId");
                    CorePref.getInstance(this).savePlayerInfo(playerId, deviceId);

                    // Sent only after savePlayerInfo, so the stored IDs exist by the time
                    // receivers handle the action.
                    SystemUtil.sendBroadcast(this, ACTION_INIT_FINISHED);
                }
            }
            // Reached only when no exception was thrown earlier in the block.
            httpCon.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }
}
