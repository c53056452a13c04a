/*
 * Tests downloading a word list from a URL typed into the menu's field, against an HTTP server on
 * the loopback address. `serve` starts a server that returns a fixed body and gives back its URL.
 * `download` records each text the status label shows until the download stops showing
 * "Downloading". The tests cover a body with accepted and rejected words, a body with no usable
 * words, and a refused connection. The `@After` method stops any server a test started.
 */
package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elrevo.system.GEditText;
import com.elrevo.system.GListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends WordSearchTestBase
{
	HttpServer m_server;

	/** A word list served on this machine; returns its URL. */
	String serve(String body) throws Exception
	{
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/words.txt", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The Content-Length is the UTF-8 byte count, and every response is sent in full with
			// status 200.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		m_server.start();
		return "http://127.0.0.1:" + m_server.getAddress().getPort() + "/words.txt";
	}

	@After
	public void stop()
	{
		// The server is null in a test that never called `serve`, such as the refused-connection
		// test.
		if (m_server != null)
			m_server.stop(0);
	}

	/** Status texts shown from start until the download ends (bounded to 10 s). */
	List<String> download(Runnable start) throws Exception
	{
		List<String> shown = new ArrayList<>();
		// The label is found by its starting text before the download replaces that text, so the
		// watcher must be attached before `start` runs.
		label("Word list URL").addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { shown.add(s.toString()); }
		});
		start.run();
		// The loop waits while nothing has been shown or the last text still starts with
		// "Downloading", and stops after 200 rounds of 50 ms, which is 10 s. Each `idle()` runs
		// the main looper so that results posted from the download reach the label.
		for (int i = 0; i < 200 && (shown.isEmpty() || shown.get(shown.size() - 1).startsWith("Downloading")); i++)
		{
			Thread.sleep(50);
			idle();
		}
		return shown;
	}

	@Test
	public void downloadedWordsBecomeASelectedList() throws Exception
	{
		launch();
		GEditText edit = all(GEditText.class).get(0);
		assertFalse(button("Download").isEnabled());
		String body = "apple, Kiwi\nMELON grape1 ok,toolonger\r\nkiwi";
		edit.setText(serve(body));
		assertTrue(button("Download").isEnabled());

		List<String> shown = download(() -> click("Download"));
		assertTrue(shown.toString(), shown.contains("Downloading: " + body.length() + " bytes"));
		assertEquals("Downloaded 3 words", shown.get(shown.size() - 1));

		GListView list = all(GListView.class).get(0);
		assertEquals(4, list.getAdapter().getCount());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("Downloaded", sent.get(sent.size() - 1).getStringExtra("list"));

		click("Play");
		List<String> words = new ArrayList<>();
		for (TextView label : wordLabels())
			words.add(label.getText().toString());
		assertEquals(Arrays.asList("APPLE", "KIWI", "MELON"), words);
	}

	@Test
	public void returnInTheFieldDownloadsAndABodyWithoutWordsAddsNoList() throws Exception
	{
		launch();
		GEditText edit = all(GEditText.class).get(0);
		edit.setText(serve("1 2 ok x-ray"));
		List<String> shown = download(() ->
				assertTrue(edit.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))));
		assertEquals("No words in the download", shown.get(shown.size() - 1));
		// A body with no usable words leaves the list at the three built-in rows.
		assertEquals(3, all(GListView.class).get(0).getAdapter().getCount());

		edit.setText("");
		assertFalse(button("Download").isEnabled());

		// Editable again after being read-only, the field takes focus from a touch once more.
		call(edit, "GSetReadOnly", 1);
		call(edit, "GSetReadOnly", 0);
		assertTrue(edit.isFocusableInTouchMode());
	}

	@Test
	public void aFailedRequestIsReported() throws Exception
	{
		launch();
		int port;
		// The port is bound and then closed at once, so nothing listens on it and the connection
		// is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
		{
			port = closed.getLocalPort();
		}
		all(GEditText.class).get(0).setText("http://127.0.0.1:" + port + "/words.txt");
		List<String> shown = download(() -> click("Download"));
		assertEquals("Download failed (error -1007)", shown.get(shown.size() - 1));
		assertEquals(3, all(GListView.class).get(0).getAdapter().getCount());
	}
}
