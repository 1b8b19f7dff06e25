package com.dalbero.model;

/**
 * The merchant account signed in to Trideal redemption. It is built from the Trideal login reply,
 * plus the password the user typed, and kept in UenPreferences.
 */
public class TridealMerchantModel {

    private String roleId;
    private String userId;
    private String displayName;
    private String userName;
    private String roleName;
    private String password;

    public TridealMerchantModel() {
    }

    /**
     * The password is not part of the login reply and is set separately.
     */
    public TridealMerchantModel(String roleId, String userId, String displayName, String userName,
                                String roleName) {
        this.roleId = roleId;
        this.userId = userId;
        this.displayName = displayName;
        this.userName = userName;
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
