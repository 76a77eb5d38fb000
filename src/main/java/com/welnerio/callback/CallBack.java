package com.welnerio.callback;

import com.welnerio.others.OKSetUpResult;

/**
 * The host app's answer to WelneRioSDK.setup.
 */
public interface CallBack {

    void onSuccess(OKSetUpResult result);

    void onFail(String msg);
}
