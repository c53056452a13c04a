/*
 * Tests the list of word lists. A chosen row is marked by the alpha of its `ColorDrawable`
 * background, and choosing a row broadcasts the list name to the widget. Play then uses the words
 * of the chosen list.
 */
package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.elrevo.system.GListView;
import com.elrevo.system.GViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordListTest extends WordSearchTestBase
{
	static int markAlpha(View row)
	{
		// A nonzero alpha marks the chosen row and 0 leaves a row unmarked. The cast throws if a
		// row's background is not a `ColorDrawable`.
		return ((ColorDrawable)row.getBackground()).getAlpha();
	}

	@Test
	public void choosingAListMarksItTellsTheWidgetAndPlaysIt()
	{
		launch();
		GListView list = all(GListView.class).get(0);
		assertEquals(3, list.getChildCount());
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			names.add(((TextView)((GViewGroup)list.getChildAt(i)).getChildAt(0)).getText().toString());
		assertEquals(Arrays.asList("Animals", "Colors", "Fruits"), names);
		assertNotEquals(0, markAlpha(list.getChildAt(0)));

		View row = list.getChildAt(1);
		// This clicks position 1 with id 1, the Colors row.
		list.performItemClick(row, 1, 1);
		idle();
		// The rows are filled again, not made anew.
		assertEquals(row, list.getChildAt(1));
		assertNotEquals(0, markAlpha(list.getChildAt(1)));
		assertEquals(0, markAlpha(list.getChildAt(0)));

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent widget = sent.get(sent.size() - 1);
		// The last broadcast carries the widget's action, with the chosen list's name in the
		// `list` extra.
		assertEquals("com.elrevo.quizardWidget.ActionReceiverWidget", widget.getAction());
		assertEquals("Colors", widget.getStringExtra("list"));

		click("Play");
		List<String> words = new ArrayList<>();
		for (TextView label : wordLabels())
			words.add(label.getText().toString());
		assertEquals(Arrays.asList("RED", "BLUE", "GREEN", "YELLOW", "PURPLE", "ORANGE", "BROWN", "MAGENTA"), words);
	}
}
