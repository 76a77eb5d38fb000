/*
 * Describes one trip through its life. TripRecorder.beginTrip creates it with the start time and
 * fixed device details, updateTrip rewrites the end time, drive time, distance and average speed
 * on each in-trip fix, and endTrip marks it stopped. Each change is saved through TripStore, and
 * uploadTrips sends stored trips as JSON lines.
 */
package com.welnerio.Entry;

/**
 * A row of the Trip table.
 */
public class TripEntry {

    private int id;
    private String timezone;
    private String sessionId;
    private String deviceMode;
    private String buildNumber;
    private String tripType;
    /**
     * Build.MODEL, next to deviceVersion, which holds Build.VERSION.RELEASE.
     */
    private String deviceType;
    /**
     * 1 when DriverHelper.isAutoDrive was true at trip start, else 0.
     */
    private int autoStart;
    /**
     * beginTrip sets this and maxIdleTimeSeconds to 0.
     */
    private int minDriveSpeedMPS;
    private int maxIdleTimeSeconds;
    private String driverId;
    private String trackingId;
    /**
     * Stays 0 until the first updateTrip; endTrip takes 0 to mean no update ran and then fills the
     * end time, drive time and zero distance itself.
     */
    private long timestampEnd;
    private String deviceVersion;
    /**
     * 0 while the trip runs and 1 once endTrip has saved it; updateTrip sets it back to 0 on each
     * fix.
     */
    private int stoped;
    private int accelerometerFrequency;
    /**
     * Metres per second, distance over driveTime, or 0 while driveTime is 0; for example, a trip
     * 800 ms old has driveTime 0 and so speed 0.
     */
    private double averageSpeed;
    /**
     * Metres, summed from distanceTo gaps under 100 m.
     */
    private double distance;
    private long driveTime;
    /**
     * Start time in milliseconds; it can be earlier than the beginTrip call, since the busy path
     * passes pendingStartTime, the moment movement was first seen.
     */
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(int autoStart) {
        this.autoStart = autoStart;
    }

    public int getMinDriveSpeedMPS() {
        return minDriveSpeedMPS;
    }

    public void setMinDriveSpeedMPS(int minDriveSpeedMPS) {
        this.minDriveSpeedMPS = minDriveSpeedMPS;
    }

    public int getMaxIdleTimeSeconds() {
        return maxIdleTimeSeconds;
    }

    public void setMaxIdleTimeSeconds(int maxIdleTimeSeconds) {
        this.maxIdleTimeSeconds = maxIdleTimeSeconds;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public long getTimestampEnd() {
        return timestampEnd;
    }

    public void setTimestampEnd(long timestampEnd) {
        this.timestampEnd = timestampEnd;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getStoped() {
        return stoped;
    }

    public void setStoped(int stoped) {
        this.stoped = stoped;
    }

    public int getAccelerometerFrequency() {
        return accelerometerFrequency;
    }

    public void setAccelerometerFrequency(int accelerometerFrequency) {
        this.accelerometerFrequency = accelerometerFrequency;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(long driveTime) {
        this.driveTime = driveTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
