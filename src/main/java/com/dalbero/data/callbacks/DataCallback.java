/*
 * Caller-side callback whose four methods default to no-ops, so DataManager callers override only
 * the outcomes they need.
 */
package com.dalbero.data.callbacks;

import java.util.List;

import retrofit2.Response;

public abstract class DataCallback {

	@SuppressWarnings("unused")
	public <T> void onDataResponse(List<T> dataList) {
	}

	@SuppressWarnings("unused")
	public <T> void onRemoteResponse(Response<T> response) {
	}

	public void onLocalResponseObject(Object object) {

	}

	public void onDataError() {

	}
}
