/*
 * Sends one form-encoded POST per call to the server's request servlet and keeps the reply, status
 * text and a request trace in instance fields. Callers set methodName, call sendRequest with the
 * input map, then read getResponseBody or statusMessage. The HTTP client lives in a static field
 * built on first use with a key store from AppFonts, so all instances share it and its connection
 * pool. Outcomes are also reported through the global AppFonts flags validAppResponse and
 * updateRequired.
 */
package unnamed;

import java.security.KeyStore;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class ServerRequestClient {
    public static HttpClient httpClient;
    /**
     * DecimalFormat keeps only the interval after the last grouping comma, so 1234567.5 formats as
     * "1,234,567.50".
     */
    public static final NumberFormat amountFormat = new DecimalFormat("####,##,##0.00");
    public static ServerRequestClient instance = null;
    public String methodName, userId, deviceId, responseBody, statusMessage;
    public Document xmlDocument;
    public Header[] responseHeaders;
    public HttpEntity responseEntity;
    public HttpPost postRequest;
    /**
     * Set back to 0 only after a peer verification failure.
     */
    public int retryCount = 0;

    public HttpParams httpParams;
    public UrlEncodedFormEntity formEntity;
    public HttpResponse httpResponse;
    /**
     * requestLog collects the sent pairs as "|key=value" text; requestUrl keeps the last URL used.
     */
    public String requestLog = null, requestUrl = null;

    /**
     * resetDefaults leaves methodName at the default value, so it must be assigned before
     * sendRequest.
     */
    public ServerRequestClient() {
        super();
        resetDefaults();
    }


    /**
     * Puts METHOD_NAME into the caller's own map, so the map is changed by the call. statusMessage
     * is not cleared here, so after a success it still holds any message from an earlier failure.
     */
    public void sendRequest(SerializableMap inputData) {

        try {
            requestLog = "";
            // No reply of an earlier request stays behind when this one fails.
            setResponseBody(DefaultValues.DEFAULT_VALUE);
            inputData.put("METHOD_NAME", getMethodName());


            HttpEntity resEntity = null;


            Iterator<String> iterator;
            iterator = inputData.keys().iterator();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            String key, value;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = inputData.get(key);
                // Each pair appends "|key=value", so two keys give text such as "|A=1|B=2", in the
                // order the map returns its keys.
                requestLog = requestLog + "|" + key + "=" + value;
                nameValuePairs.add(new BasicNameValuePair(key, value));
            }

            formEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            // The current time in milliseconds is added as ts, so requests made at different
            // milliseconds use different URLs.
            requestUrl = AppFonts.baseUrl + "servlet/ReachProcessor?ts=" + System.currentTimeMillis();
            postRequest = new HttpPost(requestUrl);
            postRequest.setEntity(formEntity);
            //
            if (httpClient == null) {
                // Built once and kept in the static field; only the SSL failure branch below
                // resets it, so the next call rebuilds it with a freshly loaded key store.
                httpParams = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, HTTP.ISO_8859_1);
                HttpProtocolParams.setUseExpectContinue(httpParams, true);
                HttpConnectionParams.setSoTimeout(httpParams, AppFonts.socketTimeout);
                HttpConnectionParams.setConnectionTimeout(httpParams, AppFonts.connectionTimeout);
                SchemeRegistry schemeRegistry = new SchemeRegistry();

                AppFonts.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                AppFonts.keyStore.load(AppFonts.keyStoreStream, AppFonts.keyStorePassword.toCharArray());
                if (AppFonts.serverCertificate != null)
                    AppFonts.keyStore.setCertificateEntry("myServer", AppFonts.serverCertificate);
                else
                    AppFonts.keyStore.setCertificateEntry("myServer", null);
                // Only https on port 443 is registered, so baseUrl must use https for execute to
                // find a scheme.
                schemeRegistry.register(new Scheme("https", new KeyStoreSocketFactory(AppFonts.keyStore), 443));
                ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                httpClient = new DefaultHttpClient(cm, httpParams);
            }
            {
                httpResponse = null;
                this.responseEntity = null;
                // Instances share the static client, and this lock lets only one of them execute
                // and read headers at a time.
                synchronized (httpClient) {
                    httpResponse = httpClient.execute(postRequest);
                    // check the FRM_APP header of the response
                    try {
                        responseHeaders = null;
                        responseHeaders = httpResponse.getHeaders("FRM_APP");
                        // The flag is cleared when there is no FRM_APP header, more than one, or a
                        // single one whose value is not "1"; this method never sets it back to
                        // true.
                        if (responseHeaders.length == 1) {
                            if (responseHeaders[0].getValue() != null && !responseHeaders[0].getValue().equalsIgnoreCase("1"))
                                AppFonts.validAppResponse = false;
                        } else {
                            AppFonts.validAppResponse = false;
                        }
                    } catch (Exception ignored) {
                    }
                    resEntity = httpResponse.getEntity();
                    this.responseEntity = resEntity;
                }
                //
                if (resEntity != null) {
                    try {
                        // If reading fails, responseBody stays empty, as set at the start.
                        setResponseBody(EntityUtils.toString(resEntity));
                    } catch (Exception e) {
                        // A failed read, such as a timeout while streaming, keeps the default body
                        // and reports a timeout message.
                        setStatusMessage("Request timed out, Please try again");
                    }

                }
            }
        } catch (SSLPeerUnverifiedException e) {
            // Dropping the shared client forces the key store and socket factory to be built again
            // on the next request.
            if (httpClient != null) {
                httpClient = null;
            }
            retryCount = 0;
            AppFonts.validAppResponse = false;
            setStatusMessage("Request timed out, Please try again");

        } catch (Exception e) {

            AppFonts.validAppResponse = false;
            AppFonts.updateRequired = false;
            String errorCause = e.getLocalizedMessage();
            // Certificate or request rejection messages are taken to mean an outdated app:
            // updateRequired is set and the user is told to update, while other failures count as
            // a timeout.
            if (errorCause != null && (errorCause.contains("CertPathValidatorException") || errorCause.contains("Invalid Request") || errorCause.contains("Unacceptable certificate"))) {
                AppFonts.updateRequired = true;
                setStatusMessage("Please download latest app from playStore");
            } else {

                setStatusMessage("Request timed out, Please try again");
            }
        }

    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Sets every string field, methodName included, to the default value and drops the parsed
     * document.
     */
    public void resetDefaults() {

        methodName = userId = deviceId = responseBody = statusMessage = DefaultValues.DEFAULT_VALUE;
        xmlDocument = null;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

}
