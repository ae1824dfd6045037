/*
 * Stand-in for Scope of Google Play services, which no registry serves: the name of an OAuth scope
 * handed to GoogleApiClient.Builder.addScope.
 */
package com.google.android.gms.common.api;

public final class Scope {

	/**
	 * The uri is dropped here, unlike the real Scope, which keeps it.
	 */
	public Scope(String uri) {
	}
}
