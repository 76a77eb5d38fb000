/*
 * An Android service that owns a HandDriveManager for its lifetime. onCreate builds the manager,
 * which starts recording a manual trip, and onDestroy calls release() to stop it. onBind returns
 * null, so it works only as a started service.
 */
package com.welnerio.hand;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welnerio.others.DriverHelper;

public class HandDriverService extends Service {

    private HandDriveManager manager;

	@Override
    public void onCreate() {
        super.onCreate();
        
        DriverHelper.writeLog("手动行程服务开启");
        // If construction throws, the message is only logged and manager stays null. The release()
        // call in onDestroy then throws into its own catch, which logs it.
        try {
            // 初始化驾驶状态管理器
            manager = new HandDriveManager(this);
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
            DriverHelper.writeLog("手动行程服务关闭");
            // 驾驶状态管理器关闭
            manager.release();
        } catch (Exception e) {
        	DriverHelper.writeLog(e.getMessage());
        }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
