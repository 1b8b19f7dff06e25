/*
 * Two callbacks a fragment implements: one for becoming visible and one for reloading its data.
 */
package com.dalbero.helper;

public interface MyFragmentInterface {

    void fragmentBecameVisible();
    void refreshData();
}
