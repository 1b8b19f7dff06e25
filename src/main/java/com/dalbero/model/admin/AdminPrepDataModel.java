/*
 * Holds one admin setting as six strings fixed at construction; there are no setters, so an edited
 * value needs a new instance.
 */
package com.dalbero.model.admin;

/**
 * One admin access setting. inputType says how its value is edited: "numeric", "time", "radio",
 * "text" or "file".
 */
public class AdminPrepDataModel {

    private String id;
    private String businessId;
    private String featureId;
    private String featureValue;
    private String featurename;
    private String inputType;

    public AdminPrepDataModel(String id, String businessId, String featureId, String featureValue, String featurename, String inputType) {
        this.id = id;
        this.businessId = businessId;
        this.featureId = featureId;
        this.featureValue = featureValue;
        this.featurename = featurename;
        this.inputType = inputType;
    }

    public String getFeatureId() {
        return featureId;
    }

    /**
     * Returned as raw text whatever inputType says, so a "numeric" or "time" setting must be
     * parsed by the caller.
     */
    public String getFeatureValue() {
        return featureValue;
    }

    public String getFeaturename() {
        return featurename;
    }

    public String getInputType() {
        return inputType;
    }
}
