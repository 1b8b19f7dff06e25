/*
 * One no-argument callback, dismissAccountCallback, that an implementer handles for callers.
 */
package com.dalbero.helper.callbacks;

public interface ActivityCallback {
    public void dismissAccountCallback();
}
