package com.dalbero.model;

/**
 * One dashboard period offered in the dashboard's spinner; its id is sent to fetch that period's
 * figures.
 */
public class DashboardPrepDataModel {

    private String id;
    private String item;
    private String status;

    public DashboardPrepDataModel(String id, String item, String status) {
        this.id = id;
        this.item = item;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    /**
     * The spinner's ArrayAdapter shows this text, so it is the period's name.
     */
    @Override
    public String toString() {
        return item;
    }
}
