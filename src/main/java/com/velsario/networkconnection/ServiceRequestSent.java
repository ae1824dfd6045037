/*
 * Starts a background NetworkConnection for a payload, taking the callback from the
 * RefrenceWrapper for the context.
 */
package com.velsario.networkconnection;

import android.content.Context;

import com.obbenix.RefrenceWrapper;

import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceRequestSent {

	public ServiceRequestSent() {

	}

	/**
	 * The request thread starts inside the constructor, so creating the object sends it.
	 */
	public ServiceRequestSent(Context context, List<BasicNameValuePair> data) {
		NetworkCallback callback = RefrenceWrapper
				.getRefrenceWrapper(context).getNetworkCallback();
		new NetworkConnection(context, data, callback).start();
	}

	public ServiceRequestSent(Context context, MultipartEntity data) {
		NetworkCallback callback = RefrenceWrapper
				.getRefrenceWrapper(context).getNetworkCallback();
		new NetworkConnection(context, data, callback).start();
	}

	/**
	 * JSON payloads go through this method, called on an instance from the no-argument
	 * constructor.
	 */
	public void ServiceRequestSentJSON(Context context, JSONObject data) {
		NetworkCallback callback = RefrenceWrapper
				.getRefrenceWrapper(context).getNetworkCallback();
		new NetworkConnection(context, data, callback).start();
	}
}
