package com.dalbero.model.dashboard;

/**
 * One figure of the dashboard: its name and its value as text.
 */
public class DashboadModel {

    private String key;
    private String value;

    public DashboadModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
