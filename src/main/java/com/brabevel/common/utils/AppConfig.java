package com.brabevel.common.utils;

/**
 * Holds the app's run state (SplashActivity sets 1 when the app starts).
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private int state;

    public static AppConfig getInstance() {
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
