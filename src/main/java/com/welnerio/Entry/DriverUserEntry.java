/*
 * Carries one driver-user record: TripRecorder fills it field by field each time a recorder is
 * built, then hands it to DriverHelper.saveDriverUser. Only id and userId have getters, so the
 * other values can be read back only through the fields, as Gson's field-based serialization does.
 */
package com.welnerio.Entry;

/**
 * A row of the DriverUser table.
 */
public class DriverUserEntry {

    private int id;
    private String userId;
    /**
     * The 32-digit MD5 hex of userId, so it changes only when userId changes.
     */
    private String installationId;
    private String driverId;
    private String applicationId;
    private String attributes;
    private String groupId;
    /**
     * Milliseconds since the epoch, taken when the record was built.
     */
    private long timestamp;
    private String deviceInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
