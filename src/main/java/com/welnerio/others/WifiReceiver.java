/*
 * Receives connectivity broadcasts and acts at most once per five-second window. When the action
 * is a connectivity change, it starts an upload if there is network. If Wi-Fi is down while the
 * SDK is running, it also starts the driver service.
 */
package com.welnerio.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DriverHelper.setContext(context);
        // The wifi_state preference works as a gate and counts as open (true) when it has never
        // been written.
        boolean wifiState = DriverHelper.getPrefs().getBoolean("wifi_state", true);
        if (wifiState) {
            // 5秒内不重复处理网络变化
            DriverHelper.getPrefs().edit().putBoolean("wifi_state", false).commit();
            new WifiResetThread(this).start();
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 有网络则进行数据上传
                DriverHelper.startUploadIfConnected();
                // 没有网络且程序在运行
                if (!DriverHelper.isWifiConnected() && DriverHelper.isSdkRunning()) {
                    DriverHelper.writeLog("wifi断开，结束休眠");
                    DriverHelper.startDriverService();
                }
            }
        }
        
    }
    
}
