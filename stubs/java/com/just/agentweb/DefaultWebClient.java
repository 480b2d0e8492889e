// Stand-in for AgentWeb's DefaultWebClient (not served here): keeps web pages in the WebView, asks before opening other apps.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays { ASK } // the only way offered: ask before opening another app

    private final Activity activity;

    DefaultWebClient(Activity activity) {
        this.activity = activity;
    }

    // Other schemes (intent:, mailto:, market:...) are never loaded in the page (AgentWeb's interceptUnkownUrl).
    @SuppressWarnings("deprecation") // the WebResourceRequest variant delegates here on every API level
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = String.valueOf(Uri.parse(url).getScheme());
        if (scheme.matches("https?|about|data|file|blob")) return false;
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(url)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException ignored) {
                            // no app handles it
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
        return true;
    }
}
