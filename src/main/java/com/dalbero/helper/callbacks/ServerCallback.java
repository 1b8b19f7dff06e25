/*
 * Two no-argument callbacks report whether a server call succeeded or failed.
 */
package com.dalbero.helper.callbacks;

public interface ServerCallback {
    public void isSuccess();

    public void isFailure();
}
