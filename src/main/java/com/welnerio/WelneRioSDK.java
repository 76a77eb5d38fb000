/*
 * Public entry point holding one process-wide instance that forwards all work to static state in
 * DriverHelper. setup checks the config, stores app key, user id and auto-drive flag, then
 * verifies the key, and SetupCallBackWrapper starts the automatic service on success. In manual
 * mode, startDriving and endDriving start and stop a separate hand-driving service, and destory
 * stops the automatic one.
 */
package com.welnerio;

import android.content.Context;
import android.text.TextUtils;

import com.welnerio.callback.CallBack;
import com.welnerio.others.DriverHelper;
import com.welnerio.others.WelneRioConfig;

public final class WelneRioSDK {
    private static WelneRioSDK sdk = null;

    /**
     * getInstance 获得OKDriver实例
     */
    public static final synchronized WelneRioSDK getInstance(Context context) {
        // The context is stored only when the instance is first created, so later calls with
        // another context keep the first one.
        if (sdk == null) {
            sdk = new WelneRioSDK();
            DriverHelper.setContext(context);
        }

        return sdk;
    }

    /**
     * setup 设置OKDriver
     */
    public final void setup(WelneRioConfig config, final CallBack callBack) {
        if (config == null) {
            callBack.onFail("请配置OKDriveConfig");
            return;
        }
        if (TextUtils.isEmpty(config.getApp_key())) {
            callBack.onFail("请配置app_key");
            return;
        }
        // The app key is stored before user_id is checked, so a config missing only user_id still
        // leaves the key set.
        DriverHelper.setAppKey(config.getApp_key());
        if (TextUtils.isEmpty(config.getUser_id())) {
            callBack.onFail("请配置user_id");
            return;
        }
        DriverHelper.setUserId(config.getUser_id());
        DriverHelper.setAutoDrive(config.isAuto_drive());
        DriverHelper.verifyKey(new SetupCallBackWrapper(this, callBack, config));
    }

    /**
     * startDriving
     */
    public final boolean startDriving() {
        // Returns false without starting anything when auto-drive is on or a drive is already
        // running, so a second call cannot start the service twice.
        if (!DriverHelper.isAutoDrive() && !isDriving()) {
            DriverHelper.setDriving(true);
            DriverHelper.startHandDriverService();
            return true;
        }
        return false;
    }

    /**
     * isDriving
     *
     * @return 是否在驾驶中
     */
    public final boolean isDriving() {
        return DriverHelper.isDriving();
    }

    /**
     * endDriving
     */
    public final void endDriving() {
        DriverHelper.setDriving(false);
        DriverHelper.stopHandDriverService();
    }

    /**
     * 手动销毁
     */
    public final void destory() {
        DriverHelper.setSdkRunning(false);
        DriverHelper.stopDriverService();
    }
}
