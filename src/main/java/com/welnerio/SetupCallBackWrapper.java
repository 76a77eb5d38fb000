/*
 * Wraps the caller's setup callback so that a successful key verification first marks the SDK
 * running and starts the automatic driver service when auto_drive is set, then reports success;
 * failures pass straight through.
 */
package com.welnerio;

import com.welnerio.callback.CallBack;
import com.welnerio.others.DriverHelper;
import com.welnerio.others.WelneRioConfig;
import com.welnerio.others.OKSetUpResult;

final class SetupCallBackWrapper implements CallBack {

    private final CallBack callBack;
    private final WelneRioConfig config;

    SetupCallBackWrapper(WelneRioSDK welneRioSDK, CallBack callBack, WelneRioConfig config) {
        this.callBack = callBack;
        this.config = config;
    }

    @Override
    public void onFail(String msg) {
        callBack.onFail(msg);
    }

    @Override
    public void onSuccess(OKSetUpResult result) {
        if (config.isAuto_drive()) {
            DriverHelper.setSdkRunning(true);
            DriverHelper.startDriverService();
        }
        callBack.onSuccess(result);
    }
}
