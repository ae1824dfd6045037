/*
 * Stand-in for PlusClient of Google Play services, which no registry serves. Like the stand-in
 * GoogleApiClient it never connects: connect() reports a failure with no resolution on the main
 * thread.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {

	/** Error code of a missing Google Play services. */
	private static final int SERVICE_MISSING = 1;

	public static class Builder {
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.failedListener = failedListener;
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(failedListener);
		}
	}

	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable reportFailure = new Runnable() {
		@Override
		public void run() {
			failedListener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
		}
	};

	private PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	/**
	 * Unlike Play services, which connects when it can, this always reports a failure once the
	 * post runs.
	 */
	public void connect() {
		handler.removeCallbacks(reportFailure);
		handler.post(reportFailure);
	}

	public void disconnect() {
		handler.removeCallbacks(reportFailure);
	}
}
