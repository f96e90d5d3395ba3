/*
 * Returning false lets the WebView load each clicked link itself instead of passing it to another
 * app.
 */
package app.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NoRedirectWebClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return false;
    }
}
