/*
 * Broadcasts an action-only intent; on API 26 and later it is delivered only to the caller's own
 * package, one explicit intent per matching receiver, while older versions send it implicitly.
 */
package com.pelvedex.core.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public class SystemUtil {
    public static void sendBroadcast(Context ctx, String action) {
        Intent intent = new Intent(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Implicit broadcasts are restricted from API 26, so address each receiver of this package explicitly.
            String pkgName = ctx.getPackageName();
            List<ResolveInfo> broadcastReceivers = ctx.getPackageManager().
                    queryBroadcastReceivers(intent,0);
            for (ResolveInfo resolveInfo : broadcastReceivers) {
                // Receivers from other apps that match the action are skipped by this package
                // check.
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (pkgName.equals(packageName)) {
                    // A fresh copy per receiver keeps the original intent free of a component, so
                    // each target gets its own explicit address.
                    Intent copy = new Intent(intent);
                    copy.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    ctx.sendBroadcast(copy);
                }
            }
        } else {
            ctx.sendBroadcast(intent);
        }
    }
}
