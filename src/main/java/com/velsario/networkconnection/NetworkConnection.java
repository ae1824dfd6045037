/*
 * Sends one HTTP POST to a backend on its own thread and passes the JSON reply to a callback. The
 * constructor used fixes requestType, and run() picks the path: multipart bodies go to the login
 * server, JSON objects are wrapped as form fields and sent to the data URL, and name-value lists
 * go to the data URL unless their first value names an account or app-lock call. Every path adds a
 * PRO=true field, reads the whole response body as text, and calls connectionInterrupt only when
 * that body is non-empty and parses as JSON. Error messages cast the context to Activity, so
 * callers must pass one. The form and JSON paths clear static flags in NetworkConstants for
 * certain method names in a finally block, on success or failure.
 */
package com.velsario.networkconnection;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;

import com.obbenix.RefrenceWrapper;
import com.obbenix.helper.ExceptionToastHandler;

import in.velsario.ExpenseManager.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConnection extends Thread {

	/**
	 * Default endpoint for form-list and JSON requests; form requests may switch to URL_LOGIN by
	 * method name.
	 */
	String URL = serverUrl("http://203.0.113.10/DemMobile/DemService/ServiceData/");
	private String URL_LOGIN = serverUrl("http://203.0.113.20/DemMobile/");

	/**
	 * With the system property dem.server set (e.g. http://127.0.0.1:8080), a URL on one of the
	 * two fixed server hosts goes to that server instead, keeping its path.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("dem.server");
		return server == null || server.length() == 0 ? url
				: url.replaceFirst("^http://203\\.0\\.113\\.(10|20)(?=/|$)", server.replaceAll("/+$", ""));
	}

	/**
	 * Only one payload field is set per instance, by the constructor that also sets requestType.
	 */
	private List<BasicNameValuePair> postData;
	private MultipartEntity postDataOther;
	private JSONObject postDatajson;

	private Context context;
	private NetworkCallbackInterface networkCallback;
	/**
	 * 0 means form list, 1 multipart, 2 JSON; any other value falls through to the form-list path
	 * in run().
	 */
	private int requestType = 0;
	public HttpClient client;

	public NetworkConnection(Context context, List<BasicNameValuePair> postData,
			NetworkCallbackInterface networkCallback) {

		this.context = context;
		this.postData = postData;
		this.networkCallback = networkCallback;
		requestType = 0;
	}

	public NetworkConnection(Context context, MultipartEntity postData,
			NetworkCallbackInterface networkCallback) {

		this.context = context;
		postDataOther = postData;
		this.networkCallback = networkCallback;
		requestType = 1;
	}

	public NetworkConnection(Context context, JSONObject postData,
			NetworkCallbackInterface networkCallback) {

		this.context = context;
		postDatajson = postData;
		this.networkCallback = networkCallback;
		requestType = 2;
	}

	@Override
	public void run() {
		// The String results are discarded here, and any Throwable escaping the chosen method,
		// such as an empty pair list, ends in the network error message.
		try {
			if (requestType == 1) {
				hitNetwork(postDataOther, URL_LOGIN);
			} else if (requestType == 2) {
				setDataSyncJSON(postDatajson, URL);
			} else {
				hitNetwork(postData, URL);
			}
		} catch (Throwable t) {
			ExceptionToastHandler.printToast_NetworkException(
					(Activity) context, context.getResources().getString(
							R.string.networkException));
			t.printStackTrace();
		}

	}

	public String hitNetwork(List<BasicNameValuePair> pairs, String url) {
		String result = null;
		// The first pair's value is the method name, so the list must be non-empty; an empty list
		// throws here, before the try, and reaches run()'s catch.
		String methodName = pairs.get(0).getValue();

		try {

			// account and app-lock calls are served by the login server
			if (methodName.equals("noti_analysis") || methodName.equals("ref")
					|| methodName.equals("checkLogin")
					|| methodName.equals("ApplockRegister")
					|| methodName.equals("RetrieveCode")
					|| methodName.equals("ApplockResetSecurityCode")
					|| methodName.equals("ApplockSecurityCode")
					|| methodName.equals("guestEmailId")
					|| methodName.equals("Logout") || methodName.equals("Login")
					|| methodName.equals("forceLogin")
					|| methodName.equals("ForgotPass")
					|| methodName.equals("ForgotPassForcefull")
					|| methodName.equals("UpdatePass")) {
				url = URL_LOGIN;
			}

			Log.e("NETWORK HIT1", "" + methodName);
Log.e("URL", "" + url);
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(url);
			post.addHeader("User-Agent", "Android");
			// This adds to the caller's own list, so reusing that list for a second request would
			// send PRO twice.
			pairs.add(new BasicNameValuePair("PRO", "true"));
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The body is read whatever the HTTP status code, so an error page only differs by
			// failing the JSON parse below.
			result = EntityUtils.toString(response.getEntity());
			
			Log.e("responseEntity", "=" + result);

			if (result != null && result.length() > 0) {
				try {
					networkCallback.connectionInterrupt(new JSONObject(result),
							context);
				} catch (JSONException e) {
					// A reply to "ref" that is not JSON is logged without any message to the user.
					if (!methodName.equals("ref")) {
						ExceptionToastHandler.printToast_NetworkException(
								(Activity) context,
								context.getResources().getString(
										R.string.networkException));
					}
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			// guestEmailId failures show nothing, the six getAll fetches use printLoginError,
			// "ref" stays silent and every other method gets the network error message.
			if (!methodName.equals("guestEmailId")) {
				if (methodName.equals("getAllTransfer")
						|| methodName.equals("getAllTrans")
						|| methodName.equals("getAllReminders")
						|| methodName.equals("getAllModes")
						|| methodName.equals("getAllCategories")
						|| methodName.equals("getAllBudget")) {
					ExceptionToastHandler.printLoginError((Activity) context,
							context.getResources().getString(
									R.string.networkException));
				} else {
					if (!methodName.equals("ref")) {
						ExceptionToastHandler.printToast_NetworkException(
								(Activity) context,
								context.getResources().getString(
										R.string.networkException));
					}
				}
			}
			e.printStackTrace();
		} finally {

			// Runs after success or failure and clears the NetworkConstants flag matching the
			// method name; other names leave all flags as they were.
			if (pairs.get(0).getValue().equals("editCurrency")) {
				NetworkConstants.CURRENCY_SET_REQUEST = false;
			} else if (pairs.get(0).getValue().equals("editMainAccount")) {
				NetworkConstants.EDITING_MAIN_ACCOUNT_REQUEST = false;
			} else if (pairs.get(0).getValue().equals("editSubaccount")) {
				NetworkConstants.EDITING_SUB_ACCOUNT_REQUEST = false;
			} else if (pairs.get(0).getValue().equals("addSubaccount")) {
				NetworkConstants.ADD_SUB_ACCOUNT_REQUEST = false;
			} else if (pairs.get(0).getValue().equals("deleteSubaccount")) {
				NetworkConstants.DELETE_SUB_ACCOUNT_REQUEST = false;
			}

		}

		return result;
	}

	/**
	 * The URL comes from the caller; run() always passes URL_LOGIN. Specific failures replace the
	 * result with the exception's class name, while other runtime exceptions propagate to run().
	 */
	public String hitNetwork(MultipartEntity pairs, String url) {
		String result = null;

		try {

			Log.e("URL2", "" + url);
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(url);
			post.addHeader("User-Agent", "Android");
			// The Accept-Language value comes from the locale held by RefrenceWrapper for this
			// context.
			post.addHeader("Accept-Language",
					RefrenceWrapper.getRefrenceWrapper((Activity) context)
							.locale);
			StringBody ProBody = new StringBody("true");
			// addPart adds to the caller's entity, as the form path does with its list.
			pairs.addPart("PRO", ProBody);
			Log.e("pairs", "pairs" + pairs);
			post.setEntity(pairs);
			HttpResponse response = client.execute(post);
			result = EntityUtils.toString(response.getEntity());
			Log.e("responseEntity", "=" + result);

			if (result != null && result.length() > 0) {
				try {
					networkCallback.connectionInterrupt(new JSONObject(result),
							context);
				} catch (JSONException e) {

					ExceptionToastHandler.printToast_NetworkException(
							(Activity) context,
							context.getResources().getString(
									R.string.networkException));
					e.printStackTrace();
				}
			}

		} catch (UnsupportedEncodingException e) {
			result = "UnsupportedEncodingException";
			ExceptionToastHandler.printToast_NetworkException(
					(Activity) context, context.getResources().getString(
							R.string.networkException));
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			result = "ClientProtocolException";
			ExceptionToastHandler.printToast_NetworkException(
					(Activity) context, context.getResources().getString(
							R.string.networkException));
			e.printStackTrace();

		} catch (IOException e) {
			result = "IOException";
			ExceptionToastHandler.printToast_NetworkException(
					(Activity) context, context.getResources().getString(
							R.string.networkException));
			e.printStackTrace();

		} catch (ParseException e) {
			result = "ParseException";
			ExceptionToastHandler.printToast_NetworkException(
					(Activity) context, context.getResources().getString(
							R.string.networkException));
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * The object must hold a "cn" string. It is sent as three form fields: cn, the whole object
	 * serialized as data, and PRO. Unlike the other paths, no User-Agent header is added, and
	 * outer failures set only the result string without any message.
	 */
	public String setDataSyncJSON(JSONObject pairs, String url) {
		String result = null;
		// Starts empty so the finally block can compare it even when "cn" is missing and getString
		// throws.
		String methodeName = "";

		try {
			methodeName = pairs.getString("cn");
			Log.e("URL3", "" + url);
			List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
			postData.add(new BasicNameValuePair("cn", methodeName));
			postData.add(new BasicNameValuePair("data", pairs.toString()));
			postData.add(new BasicNameValuePair("PRO", "true"));
			Log.e("NETWORK HIT3", methodeName + pairs.toString());
			HttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			HttpResponse response = client.execute(post);
			result = EntityUtils.toString(response.getEntity());
			Log.e("responseEntity", "Transaction Sync " + result);

			if (result != null && result.length() > 0) {
				try {
					networkCallback.connectionInterrupt(new JSONObject(result),
							context);
				} catch (JSONException e) {
					ExceptionToastHandler.printToast_NetworkException(
							(Activity) context,
							context.getResources().getString(
									R.string.networkException));
					e.printStackTrace();
				}
			}

		} catch (UnsupportedEncodingException e) {
			result = "UnsupportedEncodingException";
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			result = "ClientProtocolException";
			e.printStackTrace();

		} catch (IOException e) {
			result = "IOException";
			e.printStackTrace();

		} catch (ParseException e) {
			result = "ParseException";
			e.printStackTrace();

		} catch (Exception e) {
			result = "Exception";
			e.printStackTrace();

		} finally {

			if (methodeName.equals("addDataUpgrade")) {
				NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST = false;
			} else if (methodeName.equals("editDataUpgrade")) {
				// editDataUpgrade clears the add flag as well as its own edit flag.
				NetworkConstants.ADD_ALL_DATA_TO_SERVER_REQUEST = false;
				NetworkConstants.EDIT_ALL_DATA_TO_SERVER_REQUEST = false;
			} else if (methodeName.equals("deleteDataUpgrade")) {
				NetworkConstants.DELETE_ALL_DATA_TO_SERVER_REQUEST = false;
			}

		}

		return result;
	}

}
