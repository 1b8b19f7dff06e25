// Stand-in for the OtpView library (com.mukesh), written from the app's callers.
package com.mukesh;

/**
 * Told with the whole code once an OtpView holds as many characters as it has items.
 */
public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
