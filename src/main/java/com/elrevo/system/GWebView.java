/*
 * A WebView that reports page start and finish to native methods through an int handle, and loads
 * app assets, local files or URLs. JavaScript and built-in zoom are enabled at construction. A
 * load may ask for the history to be cleared once that page finishes. After GReleaseWebView sets
 * the handle to 0, page events are no longer forwarded.
 */
package com.elrevo.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GWebView extends WebView
    {
    int m_pWebView;
    Context m_context;
    // Set by a load that clears the history; the clear waits until that page is the current one.
    boolean m_clearHistory;

    /**
     * Both receive the int handle, so native code can tell which web view the event belongs to.
     */
    public native void GPageStarted (int pWebView, String pageUrl);
    public native void GPageFinished (int pWebView);
//-------------------------------------------------------------------
private class GWebViewClient extends WebViewClient
	{
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon)
		{
		GOnPageStarted (url);
		}
	@Override
	public void onPageFinished(WebView view, String url)
		{
		// The history is cleared before GOnPageFinished runs, so it is already empty when the
		// finish is reported.
		if (m_clearHistory)
			{
			m_clearHistory = false;
			clearHistory();
			}
		GOnPageFinished();
		}
	}
//-------------------------------------------------------------------
    private void GReleaseWebView()
        {
		// A zero handle makes GOnPageStarted and GOnPageFinished drop later events instead of
		// forwarding them.
		m_pWebView = 0;
        }
//--------------------------------------------------------------
public void GOnPageStarted (String url)
	{
	if (m_pWebView != 0)
		GPageStarted (m_pWebView, url);
	}
//--------------------------------------------------------------
public void GOnPageFinished ()
	{
	if (m_pWebView != 0)
		GPageFinished (m_pWebView);
	}
//-------------------------------------------------------------------
    public GWebView(Context context, int pWebView)
        {
        super(context);
        m_pWebView = pWebView;
        m_context = context;

        setWebViewClient(new GWebViewClient());

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        }
//-------------------------------------------------------------------
    private void GSetAsset(String path, int clear)
        {
        if (clear != 0)
            m_clearHistory = true;
        // The android_asset scheme reads from the app's assets, so a path such as help/index.html
        // is relative to them.
        loadUrl("file:///android_asset/" + path);
        }
//-------------------------------------------------------------------
    private void GSetFile(String path, int clear)
        {
        if (clear != 0)
            m_clearHistory = true;
        loadUrl("file://" + path);
        }
//-------------------------------------------------------------------
    private void GSetUrl(String url, int clear)
        {
        // History is cleared once the new page has finished loading, so the page being left is
        // dropped along with the rest and back navigation starts at the new page.
        if (clear != 0)
            m_clearHistory = true;
        loadUrl(url);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        requestFocus(View.FOCUS_DOWN);
        }
//-------------------------------------------------------------------
    private int GCanGoBack()
        {
        // Results come back as 1 or 0 rather than boolean.
        return canGoBack() ? 1 : 0;
        }
//-------------------------------------------------------------------
    private int GCanGoForward()
        {
        return canGoForward() ? 1 : 0;
        }
//-------------------------------------------------------------------
    private void GGoForward()
        {
        goForward();
        }
//-------------------------------------------------------------------
    private void GGoBack()
        {
        goBack();
        }

    }
