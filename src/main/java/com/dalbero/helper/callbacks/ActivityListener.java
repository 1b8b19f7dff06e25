/*
 * One no-argument hook, fromAdapter, that implementers receive from a caller.
 */
package com.dalbero.helper.callbacks;

public interface ActivityListener {

    public void fromAdapter();

}
