/*
 * Has the same layout as the in-trip GPS row but is kept in a separate store.
 * TripRecorder.recordIdleGps fills it for fixes taken while idle, and during busy listening before
 * a trip starts, and IdleGpsStore saves it for upload as IdleGpsPoint.
 */
package com.welnerio.Entry;

/**
 * A row of the IdleGPS table: a fix recorded while idle or busy.
 */
public class IdleGPSEntry {

    private int id;
    /**
     * Metres per second; the idle and busy checks compare this same speed against 2.235 and 10
     * before the fix is recorded.
     */
    private float rawSpeed;
    private float course;
    private float accuracy;
    private double altitude;
    private long timestamp;
    private double longitude;
    private double latitude;
    private String driverId;
    private String provider;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRawSpeed(float rawSpeed) {
        this.rawSpeed = rawSpeed;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
