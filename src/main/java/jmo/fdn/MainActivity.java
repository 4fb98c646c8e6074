package jmo.fdn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import org.tortera.AppStrFn;
import org.tortera.AppSupport;

/**
 * The launcher: shows the server's sign-in page in a WebView. The sign-in sends the page to a URL
 * that carries screenType, orgUrl, contextPath and orgdbVisible, which opens the matching menu
 * screen. AppSupport.errorHandle reopens it with contextPath and appOrgUrl, and with
 * invalidateSess "Y" on logout, which the sign-in page passes on so that the server ends the
 * session.
 */
public class MainActivity extends AppCompatActivity {
    AppSupport appSupport = new AppSupport();
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(getResources().getIdentifier("jmoAppTheme", "style", getPackageName()));
        // Uses the same layout as the page fragment: one WebView.
        setContentView(getResources().getIdentifier("ffdn0001t01", "layout", getPackageName()));
        webView = findViewById(getResources().getIdentifier("webView", "id", getPackageName()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // the WebResourceRequest form hands its URL on to this one
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openScreen(url);
            }
        });
        Intent intent = getIntent();
        // The configured sign-in page, used when no contextPath is passed.
        String url = getString(getResources().getIdentifier("signin_url", "string", getPackageName()));
        String contextPath = AppStrFn.replaceNull(intent.getStringExtra("contextPath"));
        if (!AppStrFn.isNull(contextPath)) {
            url = contextPath + "/" + AppStrFn.replaceNull(intent.getStringExtra("appOrgUrl"));
        }
        if (AppStrFn.replaceNull(intent.getStringExtra("invalidateSess")).equals("Y")) {
            url = AppSupport.urlFormat(url, "invalidateSess=Y");
        }
        webView.loadUrl(url);
    }

    /**
     * A URL that carries screenType is the end of the sign-in: it opens FWEB0901T01 for WEB, else
     * FFDN0601T01. Any other URL stays in the WebView.
     */
    private boolean openScreen(String url) {
        Uri uri = Uri.parse(url);
        String screenType = AppStrFn.replaceNull(uri.getQueryParameter("screenType"));
        if (AppStrFn.isNull(screenType)) {
            // False lets the WebView load the URL itself.
            return false;
        }
        // Any screenType other than "WEB" opens FFDN0601T01.
        Intent intent = new Intent(this, screenType.equals("WEB") ? FWEB0901T01.class : FFDN0601T01.class);
        appSupport.addSessIntentValue(intent, url, uri);
        startActivity(intent);
        // True keeps the WebView from loading the URL. This activity is not finished, so it stays
        // below the new screen.
        return true;
    }
}
