/*
 * No-op success and failure hooks for remote calls.
 */
package com.dalbero.data.callbacks;

import retrofit2.Response;

public abstract class RemoteCallback<T> {

	@SuppressWarnings("unused")
	public void onRemoteResponse(Response<T> response) {
	}

	public void onRemoteError() {

	}
}
