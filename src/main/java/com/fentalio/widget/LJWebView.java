/*
 * WebView subclass on the X5 SDK that installs its own page and file-chooser clients in the
 * constructor and forwards their events to two optional listeners set later. A loadError flag is
 * cleared when a page starts and set by onReceivedError, so onPageFinished can tell listeners
 * whether the load succeeded. Each settings setter writes straight to getSettings(). Calling
 * setWebViewClient or setWebChromeClient from outside would replace these clients and end the
 * listener callbacks.
 */
package com.fentalio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebView that takes its settings directly and reports page loads and the page's file input to
 * its listeners.
 */
public class LJWebView extends WebView {

    /**
     * Until it is set, file-chooser requests from the page are not passed on.
     */
    private OpenFileChooserCallBack openFileChooserCallBack;
    private PageListener pageListener;
    /**
     * Shared by the three page callbacks of one load and reset when the next page starts.
     */
    private boolean loadError;

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Clearing here keeps an error from an earlier page from marking this one failed.
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadError = true;
                // The error is recorded even with no listener, so a listener set before
                // onPageFinished still sees the failure.
                if (pageListener != null) {
                    pageListener.onReceivedError();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageListener != null) {
                    // onPageFinished fires for every finished load, then onPageLoadSuccess only if
                    // no error arrived since the page started; a load with one error gives
                    // onReceivedError and onPageFinished but no success.
                    pageListener.onPageFinished();
                    if (!loadError) {
                        pageListener.onPageLoadSuccess();
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (openFileChooserCallBack != null) {
                    // Older single-file path; the capture argument is not passed on, and with no
                    // callback nothing is done.
                    openFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false, when no callback is set or the callback declines, tells the
                // WebView the chooser was not handled.
                return openFileChooserCallBack != null
                        && openFileChooserCallBack.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    public void setJavaScriptEnabled(boolean flag) {
        getSettings().setJavaScriptEnabled(flag);
    }

    public void setBuiltInZoomControls(boolean flag) {
        getSettings().setBuiltInZoomControls(flag);
    }

    public void setSupportZoom(boolean flag) {
        getSettings().setSupportZoom(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setLoadWithOverviewMode(boolean flag) {
        getSettings().setLoadWithOverviewMode(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        getSettings().setUseWideViewPort(flag);
    }

    public void setSupportMultipleWindows(boolean flag) {
        getSettings().setSupportMultipleWindows(flag);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        getSettings().setLoadsImagesAutomatically(flag);
    }

    public void setLightTouchEnabled(boolean flag) {
        getSettings().setLightTouchEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        getSettings().setDomStorageEnabled(flag);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        getSettings().setMediaPlaybackRequiresUserGesture(flag);
    }

    public void setOpenFileChooserCallBack(OpenFileChooserCallBack callBack) {
        this.openFileChooserCallBack = callBack;
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Both forms of the page's file input.
     */
    public interface OpenFileChooserCallBack {
        /**
         * Single-file form: one Uri per upload, with the accept type the page asked for.
         */
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        /**
         * Return true only if filePathCallback will be called later, as WebChromeClient requires.
         */
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * onPageLoadSuccess always comes right after onPageFinished in the same callback, and never
     * for a load that reported an error.
     */
    public interface PageListener {
        void onPageFinished();

        void onPageLoadSuccess();

        void onReceivedError();
    }
}
