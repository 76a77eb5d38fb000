/*
 * Drives trip detection from each location fix, in three phases chosen by the tracker's flags. In
 * idle, a fix whose provider DriverHelper.isNonGpsWifi accepts stops the driver service. A speed
 * over 2.235 m/s starts a trip, and a move over 134.1 m from the last fix enters the busy phase
 * with sensors and the busy timer running. In busy, a fast enough fix starts the trip, dated from
 * when busy began. During a trip, fixes add distance, keep the stop timer alive and are saved as
 * GPS points, while null fixes arm the idle timer.
 */
package com.welnerio.others;

import android.location.Location;

import com.welnerio.callback.DataCallback;

final class LocationCallback implements DataCallback {
    private TripTracker tracker;

    LocationCallback(TripTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onResult(Object data) {
        try {
            // While the tracker switches phase, fixes are dropped entirely and add no distance.
            if (this.tracker.paused) {
                DriverHelper.writeLog("暂停中");
                return;
            }
            if (data == null) {
                // emptyRunning makes only the first null fix start the idle timer, so the five
                // minutes run from the first missing fix.
                if (this.tracker.tripActive && !TripTracker.emptyRunning) {
                    this.tracker.idleTimer.cancel();
                    this.tracker.idleTimer.start();
                    TripTracker.emptyRunning = true;
                }
                return;
            }
            // Any real fix cancels that countdown.
            if (TripTracker.emptyRunning) {
                this.tracker.idleTimer.cancel();
                TripTracker.emptyRunning = false;
            }
            Location curLocation = (Location) data;
            if (this.tracker.idle) {
                if (DriverHelper.isNonGpsWifi(curLocation.getProvider())) {
                    DriverHelper.writeLog("闲时在家，开始休眠");
                    DriverHelper.stopDriverService();
                    return;
                } else if (curLocation.getSpeed() > 2.235)// 5mph=2.235MPS
                {
                    this.tracker.startTrip(System.currentTimeMillis());
                    DriverHelper.writeLog("闲时速度满足，开启行程");
                } else if ((TripTracker.lastLocation != null)
                        && (curLocation.distanceTo(TripTracker.lastLocation) > 134.1)) {
                    DriverHelper.writeLog("距离满足，切换为忙时");
                    // Records when busy began, so a trip that starts during the busy window is
                    // dated from here and not from the fast fix.
                    this.tracker.pendingStartTime = System.currentTimeMillis();
                    this.tracker.sensorCollector.start();// 开启四大监听
                    this.tracker.busyTimer.start();
                    this.tracker.switchToBusy();// 关闭定位监听，开启忙时线程
                }
                // Updated in every idle case except the service stop, so the 134.1 m test compares
                // consecutive idle fixes.
                TripTracker.lastLocation = curLocation;
                this.tracker.tripRecorder.recordIdleGps(curLocation);// 闲时的定位信息存档
                return;
            }

            // Fixes from providers that isNonGpsWifi accepts need over 10 m/s, others over 2.235
            // m/s. Either way the busy timer is cancelled so it cannot send the tracker back to
            // idle.
            if (!this.tracker.tripActive) {// 此时为忙时监听
                TripTracker.lastLocation = curLocation;
                if (!DriverHelper.isNonGpsWifi(curLocation.getProvider())) {
                    if (curLocation.getSpeed() > 2.235) {
                        this.tracker.busyTimer.cancel();
                        this.tracker.startTrip(this.tracker.pendingStartTime);
                        DriverHelper.writeLog("室外忙时速度满足，开启行程");
                    }
                } else if (curLocation.getSpeed() > 10) {
                    this.tracker.busyTimer.cancel();
                    this.tracker.startTrip(this.tracker.pendingStartTime);
                    DriverHelper.writeLog("室内忙时速度满足，开启行程");
                }
                this.tracker.tripRecorder.recordIdleGps(curLocation);// 忙时的定位信息存档
                return;
            }

            if (TripTracker.lastLocation != null) {// 只要有定位信息，就计算里程
                float distanceGap = curLocation
                        .distanceTo(TripTracker.lastLocation);
                // For example, a 30 m gap adds 30 m, while a 250 m gap adds nothing but still
                // moves lastLocation forward.
                if (distanceGap < 100) {// 防止信号丢失后重新定位时里程骤增
                    TripTracker.distance += distanceGap;
                }
                TripTracker.lastLocation = curLocation;
            }
            // Each fix over 2.235 m/s restarts the five-minute stop timer. A slower fix from a
            // provider isNonGpsWifi accepts ends the trip at once.
            if (curLocation.getSpeed() > 2.235) {
                this.tracker.stopTimer.cancel();
                this.tracker.stopTimer.start();
            } else if ((TripTracker.lastLocation != null)
                    && (DriverHelper.isNonGpsWifi(TripTracker.lastLocation
                    .getProvider()))) {
                DriverHelper.writeLog("小速度内在家，结束行程");
                this.tracker.stopTrip();
                this.tracker.stopTimer.cancel();
            }
            // The trip entry is rewritten on every trip fix with the running distance.
            this.tracker.tripRecorder.updateTrip(TripTracker.distance);
            this.tracker.tripRecorder.recordGps(curLocation);// 行程中的定位信息存档
        } catch (Exception e) {
            // Exceptions are only logged, so one bad fix does not affect later callbacks.
            DriverHelper.writeLog("处理定位数据异常->" + e.getMessage());
        }
    }
}
