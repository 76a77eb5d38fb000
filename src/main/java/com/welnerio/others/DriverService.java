/*
 * An Android service that runs the trip tracker. onCreate sets the static running flag, registers
 * DriverHelper's time receiver and builds a TripTracker. onDestroy reverses these steps: it
 * unregisters the receiver, shuts the tracker down and clears the flag.
 */
package com.welnerio.others;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DriverService extends Service {

    private TripTracker manager;
    
    /**
     * A public static flag that is true from onCreate until the end of onDestroy, so other code
     * can check whether the service is up.
     */
    public static boolean running = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        running = true;
        // 动态注册定时器
        DriverHelper.registerTimeReceiver();
        DriverHelper.writeLog("行程服务开启");
        try {
            // 初始化驾驶状态管理器
            manager = new TripTracker(this);
        } catch (Exception e) {
            DriverHelper.writeLog(e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        try {
        	// 解除定时器
            DriverHelper.unregisterTimeReceiver();
            DriverHelper.writeLog("行程服务关闭");
            // 驾驶状态管理器关闭
            manager.shutdown();
        } catch (Exception e) {
            DriverHelper.writeLog(e.getMessage());
        }
        // Cleared outside the try, so the flag drops even when unregistering or shutdown throws.
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
