/*
 * Holds one team member as seven string fields. All of them are set together by the constructor
 * and can be changed one at a time through the setters. There are no JSON annotations and no
 * Parcel support. Its values therefore come only from code that calls the constructor or the
 * setters.
 */
package com.dalbero.model.admin;

public class TeamModel {
    private String addoId;
    private String addoRole;
    private String userId;
    private String addoUserStatus;
    private String userName;
    private String name;
    private String uengagestatus;

    /**
     * All seven parameters are Strings in a fixed order. If addoId and userId, or userName and
     * name, are swapped at a call site, the compiler does not report it. The mistake shows up only
     * as wrong data.
     */
    public TeamModel(String addoId, String addoRole, String userId, String addoUserStatus, String userName, String name, String uengagestatus) {
        this.addoId = addoId;
        this.addoRole = addoRole;
        this.userId = userId;
        this.addoUserStatus = addoUserStatus;
        this.userName = userName;
        this.name = name;
        this.uengagestatus = uengagestatus;
    }

    public String getAddoId() {
        return addoId;
    }

    public void setAddoId(String addoId) {
        this.addoId = addoId;
    }

    public String getAddoRole() {
        return addoRole;
    }

    public void setAddoRole(String addoRole) {
        this.addoRole = addoRole;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAddoUserStatus() {
        return addoUserStatus;
    }

    public void setAddoUserStatus(String addoUserStatus) {
        this.addoUserStatus = addoUserStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUengagestatus() {
        return uengagestatus;
    }

    public void setUengagestatus(String uengagestatus) {
        this.uengagestatus = uengagestatus;
    }
}
