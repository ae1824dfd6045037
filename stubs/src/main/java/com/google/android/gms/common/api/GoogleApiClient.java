/*
 * Stand-in for GoogleApiClient of Google Play services, which no registry serves. It never signs
 * anyone in: connect() reports, on the main thread as the real client does, a failure that has no
 * resolution, and the client is never connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	/** Error code of a missing Google Play services. */
	private static final int SERVICE_MISSING = 1;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		/** The client never connects, so these callbacks are never called. */
		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(failedListeners);
		}
	}

	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;

	private final Runnable reportFailure = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			ConnectionResult result = new ConnectionResult(SERVICE_MISSING);
			for (OnConnectionFailedListener listener : failedListeners) {
				listener.onConnectionFailed(result);
			}
		}
	};

	private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
		this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
	}

	/** Starts an attempt, unless one is already under way; it always ends in onConnectionFailed. */
	public void connect() {
		if (connecting) {
			return;
		}
		connecting = true;
		handler.post(reportFailure);
	}

	/** Drops an attempt still under way, so no failure is reported for it. */
	public void disconnect() {
		handler.removeCallbacks(reportFailure);
		connecting = false;
	}

	/** The client never calls connection callbacks, so there is none to drop. */
	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}

	public boolean isConnected() {
		return false;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
