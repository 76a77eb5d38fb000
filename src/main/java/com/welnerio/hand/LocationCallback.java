/*
 * Takes each location fix from the manual-trip listener and adds the distance from the previous
 * fix to the shared mileage in HandDriveManager. It then saves the new total and the fix through
 * the manager's TripRecorder.
 */
package com.welnerio.hand;

import android.location.Location;

import com.welnerio.callback.DataCallback;
import com.welnerio.others.DriverHelper;

final class LocationCallback implements DataCallback {
    final HandDriveManager manager;

    LocationCallback(HandDriveManager driveManager) {
        this.manager = driveManager;
    }

    @Override
    public final void onResult(Object data) {
        // Any exception, such as data not being a Location, is logged and that fix is dropped.
        try {
            HandDriveManager driveManager = this.manager;
            Location location = (Location) data;

            // A null fix returns before the trip is updated, so nothing is recorded for it.
            if (location == null) {
            	DriverHelper.writeLog("handleLocationData中location为空");
                return;
            } else if (null != HandDriveManager.lastLocation) {
                // 上一次位置与当前位置距离
                float distance = location.distanceTo(HandDriveManager.lastLocation);
                // A step of 100 m or more is left out of the mileage but still becomes the new
                // reference point. For example, steps of 30 m and then 150 m add 30, not 180.
                if (distance < 100.0F) { // 距离小于100米才计入里程
                	HandDriveManager.mileage += distance;
                }
                HandDriveManager.lastLocation = location;
            } else {
                // 第一个位置，作为下次计算距离的起点
                HandDriveManager.lastLocation = location;
            }
            
            // 更新行程里程
            driveManager.tripRecorder.updateTrip(HandDriveManager.mileage);
            // 记录位置数据
            driveManager.tripRecorder.recordGps(location);
        } catch (Exception e) {
            DriverHelper.writeLog("处理定位数据异常->"+e.getMessage());
        }
    }
}
