/*
 * Reports whether an HTTP proxy is configured by writing a "reason" entry into the caller-supplied
 * JSONObject, which is returned either way.
 */
package com.jalnolin.shield.proxydetect;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;

public class ProxyDetector
{
  public JSONObject result = new JSONObject();
  public final Activity activity;

    public ProxyDetector(JSONObject res, Activity activity)
    {
     this.result = res;
     this.activity = activity;

    }

    /**
     * On API 23 and above the proxy comes from ConnectivityManager's default proxy. Below that it
     * comes from the http.proxyHost and http.proxyPort system properties. A proxy counts only when
     * both host and port are non-null and non-empty.
     */
    public final JSONObject isProxyOn() {


        try {
            String PROXY_ADDRESS_KEY;
            String PROXY_PORT_KEY;
            String proxyAddress;
            String proxyPort;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                ConnectivityManager cm = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.ProxyInfo proxyInfo = cm.getDefaultProxy();
                if (proxyInfo != null) {
                    proxyAddress = proxyInfo.getHost();
                    // String.valueOf of an int is never empty, so once a ProxyInfo exists only the
                    // host decides the outcome.
                    proxyPort = String.valueOf(proxyInfo.getPort());
                } else {
                    proxyAddress = null;
                    proxyPort = null;

                }

            } else {

                PROXY_ADDRESS_KEY = "http.proxyHost";
                PROXY_PORT_KEY = "http.proxyPort";
                proxyAddress = System.getProperty(PROXY_ADDRESS_KEY);
                proxyPort = System.getProperty(PROXY_PORT_KEY);

            }

            if (!(proxyAddress == null || proxyAddress.isEmpty()) && !(proxyPort == null || proxyPort.isEmpty())) {

                result.put("reason", "Please disable the proxy settings");
                return result;

            }

        } catch (Exception s) {
        }

        return result;

    }


}
