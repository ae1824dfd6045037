/*
 * Appends a query string of device and request details to a base URL. getUrl stores the context,
 * screen size and call name, then getBasicParams calls setAdParams and concatenates everything.
 * setAdParams fills time zone, locale, country code and device id only while each is still null,
 * so one instance computes them once and reuses them on later calls. The context must be set
 * before setAdParams runs, because both the country code lookup and the device id read it, so
 * getUrl is the intended entry point.
 */
package com.velsario.networkconnection;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obbenix.helper.GetIMEINO;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ConnectionUrl {

    private Context context;

    private int scrWidth = 0;
    private int scrHeight = 0;
    private String url;

    public String mobileCountryCode = null;
    public String timeZone = null;
    public String locale = null;
    public String deviceId = null;
    public String deviceName = null;

    private String callName;

    /**
     * Removes every space from the parameters, including any inside values such as the device
     * model, but not from the base url.
     */
    public String getUrl(String url, Context context, int scrWidth, int scrHeight, String callName) {
        this.context = context;
        this.scrWidth = scrWidth;
        this.scrHeight = scrHeight;
        this.callName = callName;
        return url + getBasicParams().replace(" ", "");
    }

    public String getBasicParams() {
        // The result starts "?&sw=...", because the leading "&" is added after "?"; a field that
        // is still null is written as the text "null".
        String url = "?";
        setAdParams();
        url += "&sw=" + scrWidth + "&sh=" + scrHeight + "&mcc=" + mobileCountryCode
                + "&tz=" + timeZone + "&loc=" + locale + "&di=" + deviceId + "&dn=" + deviceName
                + "&cn=" + callName;
        return url;
    }

    private void setTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone timZone = cal.getTimeZone();
        timeZone = timZone.getID();
    }

    private void setLocale() {
        Locale loc = Locale.getDefault();
        locale = loc.toString();
    }

    /**
     * Takes the first three characters of the network operator string, e.g. "310260" gives 310; a
     * null operator returns -1.
     */
    private int getMCCFromIMSI() {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();
        int mcc = -1;
        if (networkOperator != null) {
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
        }
        return mcc;
    }

    public void setAdParams() {
        if (timeZone == null) {
            setTimeZone();
        }
        if (locale == null) {
            setLocale();
        }
        if (mobileCountryCode == null) {
            try {
                // A string shorter than three characters or one that is not numeric throws inside
                // getMCCFromIMSI and is stored as "-1".
                if (mobileCountryCode == null) {
                    int counCode = getMCCFromIMSI();
                    mobileCountryCode = counCode + "";
                }
            } catch (Exception e) {
                mobileCountryCode = "-1";
            }
        }
        // deviceName is only filled here, so it is set whenever deviceId is.
        if (deviceId == null){
            setDeviceId();
        }
    }

    public void setDeviceId() {
        deviceId = GetIMEINO.getIMEINO(context).toString();
        deviceName = Build.MODEL;
        if (deviceName == null) {
            deviceName = "NotFound";
        }
    }
}
