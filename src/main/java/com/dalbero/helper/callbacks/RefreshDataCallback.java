/*
 * One no-argument callback, refresh, that implementers run when asked.
 */
package com.dalbero.helper.callbacks;

public interface RefreshDataCallback {
    public void refresh();
}
