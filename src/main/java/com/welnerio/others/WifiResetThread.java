/*
 * A background thread that sleeps 5000 ms and then sets wifi_state back to true, reopening
 * WifiReceiver's gate. If it is interrupted, the gate stays closed.
 */
package com.welnerio.others;

final class WifiResetThread extends Thread {

	WifiResetThread(WifiReceiver wifiReceiver) {
	}

	@Override
	public final void run() {
        try {
            // 休眠5秒，再设为开启
            Thread.sleep(5000L);
            DriverHelper.getPrefs().edit().putBoolean("wifi_state", true).commit();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
