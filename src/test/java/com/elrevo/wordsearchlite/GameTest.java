/*
 * Tests the puzzle screen by drawing the board onto a recording canvas (`Drawn`), which records
 * each letter and where it was drawn. It then drags between the recorded positions. Sound is
 * observed through `ShadowMediaPlayer`: the `@Before` hook records every player created. The timer
 * tests rely on real sleeps followed by `idle()`, which delivers the ticks posted to the main
 * looper.
 */
package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elrevo.system.GAudio;
import com.elrevo.system.GCustomViewSurface;
import com.elrevo.system.GSlider;
import com.elrevo.system.GTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends WordSearchTestBase
{
	/**
	 * This is the text colour of a word's label once that word is found.
	 */
	static final int GREY = Color.rgb(140, 140, 140);

	/**
	 * The list is empty while no sound has been created, which the miss test relies on.
	 */
	List<MediaPlayer> m_players = new ArrayList<>();

	@Before
	public void sound()
	{
		// Each media source reports a duration of 200 ms and no preparation delay, so a shadow
		// player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_players.add(player));
	}

	/** Finds the word on the board as drawn, dragging from its first letter to its last. */
	void findWord(String word)
	{
		// `find` returns `{startRow, startCol, endRow, endCol}`, or null when the word is not on
		// the board.
		int[] line = drawBoard().find(word);
		assertNotNull(word, line);
		drag(drawBoard(), line[0], line[1], line[2], line[3]);
	}

	@Test
	public void playShowsTheListOnTheBoardAndAFindIsMarked()
	{
		launch();
		click("Play");
		List<TextView> labels = wordLabels();
		// There are 8 words, and 100 letters form a 10 by 10 grid.
		assertEquals(8, labels.size());
		assertEquals(100, drawBoard().m_texts.size());
		assertEquals("Time 0:00", label("Time").getText().toString());

		String word = labels.get(0).getText().toString();
		assertEquals("CAT", word);
		findWord(word);

		assertEquals(GREY, labels.get(0).getCurrentTextColor());
		assertNotEquals(GREY, labels.get(1).getCurrentTextColor());
		// One line marks the found word.
		assertEquals(1, drawBoard().m_lines);
		// The one player was created by the sound for the find.
		assertEquals(1, m_players.size());
		assertTrue(m_players.get(0).isPlaying());
	}

	@Test
	public void onlyAStraightLineSpellingAWordEitherWayIsAFind()
	{
		launch();
		click("Play");
		Drawn drawn = drawBoard();
		int[] line = drawn.find("ELEPHANT");
		int length = "ELEPHANT".length() - 1;

		// Not straight: one cell off the end of the word.
		int offRow = line[2] + (line[2] > 0 ? -1 : 1) * (line[0] == line[2] ? 1 : 0);
		int offCol = line[3] + (line[3] > 0 ? -1 : 1) * (line[0] == line[2] ? 0 : 1);
		drag(drawn, line[0], line[1], offRow, offCol);
		// Straight, but one letter short: a miss.
		drag(drawn, line[0], line[1], line[0] + (line[2] - line[0]) * (length - 1) / length,
				line[1] + (line[3] - line[1]) * (length - 1) / length);
		TextView label = label("ELEPHANT");
		assertNotEquals(GREY, label.getCurrentTextColor());
		// Neither miss leaves a line on the board, and neither creates a sound.
		assertEquals(0, drawBoard().m_lines);
		assertTrue(m_players.isEmpty());

		// Reversed: from the last letter to the first.
		drag(drawn, line[2], line[3], line[0], line[1]);
		assertEquals(GREY, label.getCurrentTextColor());
	}

	@Test
	public void selectionIsDrawnWhileDragging()
	{
		launch();
		click("Play");
		Drawn drawn = drawBoard();
		touch(board(), MotionEvent.ACTION_DOWN, drawn.m_at.get(0));
		touch(board(), MotionEvent.ACTION_MOVE, drawn.m_at.get(3));
		// While the finger is down, the selection is drawn as one line. Lifting the finger removes
		// the line.
		assertEquals(1, drawBoard().m_lines);
		touch(board(), MotionEvent.ACTION_UP, drawn.m_at.get(3));
		assertEquals(0, drawBoard().m_lines);
	}

	@Test
	public void solvingStopsTheTimerAndShowsThePulsingBannerThatStartsANewPuzzle() throws Exception
	{
		launch();
		click("Play");
		for (TextView label : wordLabels())
			findWord(label.getText().toString());

		GCustomViewSurface banner = all(GCustomViewSurface.class).get(0);
		Drawn drawn = new Drawn();
		// `onDraw` is called reflectively because it is not public; it draws the banner onto the
		// recording canvas.
		call(banner, "onDraw", drawn);
		assertTrue(drawn.m_texts.contains("Solved in 0:00"));

		// After 1.5 s the time still reads 0:00, which shows that solving stopped the timer.
		Thread.sleep(1500);
		idle();
		assertEquals("Time 0:00", label("Time").getText().toString());

		// `m_suspend` follows the activity: pausing sets it, and resuming clears it.
		Field suspended = GCustomViewSurface.class.getDeclaredField("m_suspend");
		suspended.setAccessible(true);
		m_controller.pause();
		assertTrue(suspended.getBoolean(banner));
		m_controller.resume();
		assertFalse(suspended.getBoolean(banner));

		// A tap on the banner removes it and starts a new puzzle: no label is grey and no line is
		// drawn.
		touch(banner, MotionEvent.ACTION_DOWN, new float[] {5, 5});
		touch(banner, MotionEvent.ACTION_UP, new float[] {5, 5});
		idle();
		assertTrue(all(GCustomViewSurface.class).isEmpty());
		for (TextView label : wordLabels())
			assertNotEquals(GREY, label.getCurrentTextColor());
		assertEquals(0, drawBoard().m_lines);
	}

	@Test
	public void timerCountsSecondsAndStopsWhilePaused() throws Exception
	{
		launch();
		click("Play");
		// 1.5 s of real time shows as one whole second. While paused the clock holds at 0:01, and
		// after resuming it reaches 0:02.
		Thread.sleep(1500);
		idle();
		assertEquals("Time 0:01", label("Time").getText().toString());

		m_controller.pause();
		Thread.sleep(1500);
		idle();
		assertEquals("Time 0:01", label("Time").getText().toString());

		m_controller.resume();
		Thread.sleep(1500);
		idle();
		assertEquals("Time 0:02", label("Time").getText().toString());
	}

	@Test
	public void aSecondStartLeavesOneTimerForStopToEnd() throws Exception
	{
		int[] ticks = {0};
		GTimer timer = new GTimer(0)
		{
			@Override
			public void GTimerTimeout(int pTimer)
			{
				ticks[0]++;
			}
		};
		// This starts the timer twice. After `Stop`, the 50 ms wait and `idle()` drain ticks
		// already posted. From then on the count must not change, so no timer may be left running
		// by either start.
		timer.Start(10, 10);
		timer.Start(10, 10);
		Thread.sleep(100);
		timer.Stop();
		Thread.sleep(50);
		idle();
		int stopped = ticks[0];
		Thread.sleep(100);
		idle();
		assertEquals(stopped, ticks[0]);
	}

	@Test
	public void aStoppedSoundPlaysAgain() throws Exception
	{
		launch();
		GAudio audio = new GAudio(m_activity);
		call(audio, "LoadFromResource", "found");
		// Fails as a device does when a call is not allowed in the player's state.
		shadowOf(m_players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		call(audio, "Play", 0);
		call(audio, "Stop");
		assertEquals(1, call(audio, "Play", 0));
		assertTrue(m_players.get(0).isPlaying());
	}

	@Test
	public void gridSizeComesFromTheSlider()
	{
		launch();
		GSlider slider = all(GSlider.class).get(0);
		// The slider's maximum gives a 12 by 12 grid (144 letters) and its minimum an 8 by 8 grid
		// (64 letters). The game shows 8 words at either size.
		slider.setProgress(slider.getMax());
		assertEquals("Grid size: 12", label("Grid size").getText().toString());
		click("Play");
		assertEquals(144, drawBoard().m_texts.size());

		click("Menu");
		slider.setProgress(0);
		assertEquals("Grid size: 8", label("Grid size").getText().toString());
		click("Play");
		assertEquals(64, drawBoard().m_texts.size());
		assertEquals(8, wordLabels().size());
	}

	@Test
	public void backKeyAndMenuButtonReturnToTheMenu()
	{
		launch();
		click("Play");
		// On the game screen the back key is handled and the activity stays open. `button` throws
		// unless the menu's Skin button is back.
		assertTrue(back());
		assertFalse(m_activity.isFinishing());
		button("Skin");

		click("Play");
		click("Menu");
		button("Skin");
	}
}
