/*
 * No-op defaults for the list, single-object and error results of local reads.
 */
package com.dalbero.data.callbacks;

import java.util.List;

public abstract class LocalCallback {

    @SuppressWarnings("unused")
    public <T> void onLocalResponse(List<T> dataList) {

    }

    public void onLocalResponseObject(Object object) {

    }

    public void onLocalError() {

    }
}
