package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrevo.system.GWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends WordSearchTestBase
{
	static final String HELP = "file:///android_asset/help.html";
	static final String TIPS = "file:///android_asset/tips.html";

	/** What the host does when a page loads; a new page also goes into the history. */
	static void load(GWebView web, String url, boolean newPage)
	{
		// Back and Forward revisit pages already in the shadow history, so they must not push
		// again.
		if (newPage)
			shadowOf(web).pushEntryToHistory(url);
		web.GOnPageStarted(url);
		web.GOnPageFinished();
		idle();
	}

	@Test
	public void helpShowsItsPagesAndFollowsTheirHistory()
	{
		launch();
		click("Help");
		GWebView web = all(GWebView.class).get(0);
		assertEquals(HELP, shadowOf(web).getLastLoadedUrl());
		assertFalse(button("Back").isEnabled());
		load(web, HELP, true);
		assertFalse(button("Back").isEnabled());
		assertFalse(button("Forward").isEnabled());

		// The link to the second page.
		web.loadUrl(TIPS);
		shadowOf(web).pushEntryToHistory(TIPS);
		web.GOnPageStarted(TIPS);
		// The buttons change only when a page finishes, not when it starts.
		assertFalse(button("Back").isEnabled());
		web.GOnPageFinished();
		assertTrue(button("Back").isEnabled());
		assertFalse(button("Forward").isEnabled());

		click("Back");
		load(web, HELP, false);
		assertFalse(button("Back").isEnabled());
		assertTrue(button("Forward").isEnabled());

		click("Forward");
		load(web, TIPS, false);
		assertTrue(button("Back").isEnabled());

		click("Menu");
		button("Play");

		// Help again starts a new history. A WebView keeps its current page through a clear, so the
		// clear waits until the new page is the current one.
		click("Help");
		assertFalse(shadowOf(web).wasClearHistoryCalled());
		// Acts as the WebView would when HELP finishes loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, HELP);
		assertTrue(shadowOf(web).wasClearHistoryCalled());
	}

	@Test
	public void backKeyGoesBackInTheHistoryThenToTheMenu()
	{
		launch();
		click("Help");
		GWebView web = all(GWebView.class).get(0);
		load(web, HELP, true);
		web.loadUrl(TIPS);
		load(web, TIPS, true);

		assertTrue(back());
		// The first back goes back in the page history.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		button("Forward");

		assertTrue(back());
		// On the first page, back returns to the menu without another goBack.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		button("Play");
	}
}
