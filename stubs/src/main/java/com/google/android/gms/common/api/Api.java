/*
 * Stand-in for Api of Google Play services, which no registry serves: only a token handed to
 * GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {

	public Api() {
	}
}
