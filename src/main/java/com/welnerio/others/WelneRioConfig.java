/*
 * Plain mutable holder for the three values that setup reads (app key, user id, auto-drive flag).
 * Nothing is checked here, so null or empty strings reach setup unchanged.
 */
package com.welnerio.others;

/**
 * The host app's settings for WelneRioSDK.setup.
 */
public class WelneRioConfig {

    private String app_key;
    private String user_id;
    private boolean auto_drive;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isAuto_drive() {
        return auto_drive;
    }

    public void setAuto_drive(boolean auto_drive) {
        this.auto_drive = auto_drive;
    }
}
