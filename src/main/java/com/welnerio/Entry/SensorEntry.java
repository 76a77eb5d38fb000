/*
 * Holds one motion sample that SensorCallback passes to MotionStore.saveEntry;
 * DataUploader.uploadSensors later writes stored samples one JSON line each under the Motion
 * object name. The readings are twelve floats, three axes for each of four sources, set one by
 * one; only id has a getter.
 */
package com.welnerio.Entry;

/**
 * A row of the Sensor table: one 200 ms sample.
 */
public class SensorEntry {

    private int id;
    private String R;
    private String driverId;
    private long timestamp;
    /**
     * With Gson, field names become the JSON keys, so renaming any field here, including these
     * gravtiy ones, changes the uploaded records.
     */
    private float gravtiyX;
    private float gravtiyY;
    private float gravtiyZ;
    private float magneticX;
    private float magneticY;
    private float magneticZ;
    private float accelerationX;
    private float accelerationY;
    private float accelerationZ;
    /**
     * Each axis has its own setter, so a sample built in steps keeps the default 0 on any axis
     * whose setter was not called.
     */
    private float gyroscopeX;
    private float gyroscopeY;
    private float gyroscopeZ;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setR(String R) {
        this.R = R;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGravtiyX(float gravtiyX) {
        this.gravtiyX = gravtiyX;
    }

    public void setGravtiyY(float gravtiyY) {
        this.gravtiyY = gravtiyY;
    }

    public void setGravtiyZ(float gravtiyZ) {
        this.gravtiyZ = gravtiyZ;
    }

    public void setMagneticX(float magneticX) {
        this.magneticX = magneticX;
    }

    public void setMagneticY(float magneticY) {
        this.magneticY = magneticY;
    }

    public void setMagneticZ(float magneticZ) {
        this.magneticZ = magneticZ;
    }

    public void setAccelerationX(float accelerationX) {
        this.accelerationX = accelerationX;
    }

    public void setAccelerationY(float accelerationY) {
        this.accelerationY = accelerationY;
    }

    public void setAccelerationZ(float accelerationZ) {
        this.accelerationZ = accelerationZ;
    }

    public void setGyroscopeX(float gyroscopeX) {
        this.gyroscopeX = gyroscopeX;
    }

    public void setGyroscopeY(float gyroscopeY) {
        this.gyroscopeY = gyroscopeY;
    }

    public void setGyroscopeZ(float gyroscopeZ) {
        this.gyroscopeZ = gyroscopeZ;
    }
}
