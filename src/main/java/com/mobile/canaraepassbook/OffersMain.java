package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

/**
 * Shows one offer page in a WebView, using the URL passed in the launch Intent.
 */
public class OffersMain extends BaseEbookActivity {

    public static DatabaseHelper dbHelper = null;
    public static String url;
    public static ContentValues contentValues = new ContentValues();
    public Context context = null;
    public Activity activity = null;
    public ProgressBar progressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.offers_main);

            context = getApplicationContext();

            dbHelper = new DatabaseHelper(context);

            activity = this;

            // url is static and replaced on every launch. Without extras, getExtras() is null and
            // the catch below leaves the page unloaded.
            url = getIntent().getExtras().getString(getResources().getString(R.string.offersmain_str810));

            progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

            // The bar runs from 0 to 100. Nothing here advances it; it is only hidden when a page
            // finishes.
            progressBar.setMax(100);
            progressBar.setProgress(0);

            WebView browser = (WebView) findViewById(R.id.webview);

            browser.setWebViewClient(new OffersWebViewClient());

            browser.loadUrl(url);
        } catch (Exception e)
        {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Close the screen when no session data is present
        if(AppFonts.customerId == null || AppFonts.customerId.equalsIgnoreCase("")) {
            if(AppFonts.imeiNumber == null || AppFonts.imeiNumber.equalsIgnoreCase("")) {
                if(AppFonts.userName == null || AppFonts.userName.equalsIgnoreCase("")) {
                    if(AppFonts.sessionToken == null || AppFonts.sessionToken.equalsIgnoreCase("")) {
                        finish();
                    }
                }
            }
        }

        if (!isSessionActive()) {

            showErrorAndGoSplash(getResources().getString(R.string.offersmain_str819));
        }
    }

    @Override
    public ParamMap buildRequestPayload(String flag, ParamMap params) {
        return null;
    }

    @Override
    public void onResponse(String flag, ParamMap response)
    {

    }

    public class OffersWebViewClient extends WebViewClient implements DialogInterface.OnClickListener {
        public OffersWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing here makes the bar visible again, so later navigations show no progress.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this WebView. Returning true tells the WebView the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any certificate error the load is cancelled, and no prompt is offered to
            // continue.
            handler.cancel();
        }
    }
}
