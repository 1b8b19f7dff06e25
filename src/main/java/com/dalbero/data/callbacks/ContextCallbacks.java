package com.dalbero.data.callbacks;

/**
 * Callback interface for Context related functions
 */

public interface ContextCallbacks {

    //For setting notification text
    void setNotificationTxt();
}
