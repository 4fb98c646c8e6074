package jmo.fdn;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.net.URLDecoder;

import org.tortera.AppStrFn;
import org.tortera.AppSupport;

/**
 * The page of a menu entry: shows the server page named by linkValue, under contextPath, in a
 * WebView. linkValue is URL-encoded for menu items and plain for contentPage and the header
 * pages; decoding leaves a plain link as it is.
 */
public class FFDN0001T01 extends Fragment {
    // true from the start of a page load until it has finished; the screens refuse a new page
    // meanwhile
    public static boolean pageloading = false;
    /**
     * Static so that the screens can call canGoBack and goBack without holding the fragment. It is
     * cleared only by the fragment whose view it still is.
     */
    private static WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResources().getIdentifier("ffdn0001t01", "layout", getContext().getPackageName()), container, false);
        webView = view.findViewById(getResources().getIdentifier("webView", "id", getContext().getPackageName()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageloading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageloading = false;
            }
        });
        Bundle bundle = getArguments();
        // replaceNull turns a missing linkValue into "", so decode never gets null.
        String link = URLDecoder.decode(AppStrFn.replaceNull(bundle.getString("linkValue")));
        // A slash is added only when the link lacks one, so both "jsp/T01.CTLSAL0102.View.jmo" and
        // "/jsp/T01.CTLSAL0102.View.jmo" join as contextPath + "/jsp/...".
        String url = AppSupport.urlFormat(bundle.getString("contextPath") + (link.startsWith("/") ? "" : "/") + link,
                "orgUrl=" + AppStrFn.UrlEncode(bundle.getString("orgUrl")) + "&usrlhCode=" + AppStrFn.UrlEncode(bundle.getString("usrlhCode")));
        // Set before loadUrl, so the flag is already up before onPageStarted arrives.
        pageloading = true;
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onDestroyView() {
        // a replacing page may already have set its own WebView
        if (webView == getView()) {
            webView = null;
            pageloading = false;
        }
        super.onDestroyView();
    }

    public static boolean canGoBack() {
        // False while no page view exists.
        return webView != null && webView.canGoBack();
    }

    public static void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }
}
