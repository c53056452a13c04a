package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevo.system.GButton;
import com.elrevo.system.GCustomView;
import com.elrevo.system.GViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Starts WordSearchLite and drives the views that its native half makes, as a person would. */
abstract class WordSearchTestBase
{
	ActivityController<WordSearchLite> m_controller;
	WordSearchLite m_activity;

	void launch()
	{
		// setup takes the activity through create, start and resume. idle then runs what they
		// posted.
		m_controller = Robolectric.buildActivity(WordSearchLite.class).setup();
		m_activity = m_controller.get();
		idle();
	}

	static void idle()
	{
		// Runs everything queued on the main looper. Each action is followed by it, so its effects
		// show.
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends View> List<T> all(Class<T> type)
	{
		List<T> found = new ArrayList<>();
		collect(m_activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found)
	{
		// The view itself counts, and the walk is depth-first, so get(0) is the first match in
		// tree order.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				collect(((ViewGroup)view).getChildAt(i), type, found);
	}

	GButton button(String text)
	{
		for (GButton b : all(GButton.class))
			if (b.getText().toString().equals(text))
				return b;
		// Throws instead of returning null, so button(name) also asserts that the screen shows
		// that button.
		throw new AssertionError("no button " + text);
	}

	void click(String text)
	{
		button(text).performClick();
		idle();
	}

	/** Presses the back key; answers whether it was handled. */
	boolean back()
	{
		boolean handled = m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	/** The first text view on the screen whose text starts with prefix. */
	TextView label(String prefix)
	{
		for (TextView t : all(TextView.class))
			if (!(t instanceof GButton) && t.getText().toString().startsWith(prefix))
				return t;
		throw new AssertionError("no label " + prefix);
	}

	/** Calls a method as native code does, found by its name and number of arguments. */
	static Object call(Object target, String name, Object... args) throws Exception
	{
		// Searches up through superclasses. The first method with the same name and argument count
		// wins, so overloads of equal count cannot be told apart.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
				{
					m.setAccessible(true);
					return m.invoke(target, args);
				}
		throw new AssertionError("no method " + name);
	}

	ViewGroup screen()
	{
		// The first GViewGroup is the top view, and its first child is the current screen.
		return (ViewGroup)all(GViewGroup.class).get(0).getChildAt(0);
	}

	/** The drawable resource that the image was loaded from. */
	static int resourceOf(Drawable drawable)
	{
		assertNotNull(drawable);
		return shadowOf(((BitmapDrawable)drawable).getBitmap()).getCreatedFromResId();
	}

	int backgroundResource()
	{
		return resourceOf(((ImageView)screen().getChildAt(0)).getDrawable());
	}

	/** What GPaint drew: the letters in the order drawn, where they were drawn, and the lines. */
	static class Drawn extends Canvas
	{
		List<String> m_texts = new ArrayList<>();
		List<float[]> m_at = new ArrayList<>();
		int m_lines = 0;

		@Override
		public void drawText(String text, float x, float y, Paint paint)
		{
			m_texts.add(text);
			m_at.add(new float[] {x, y});
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint)
		{
			m_lines++;
		}

		int size()
		{
			// The board is square, so its side is the square root of the letter count: 100 gives
			// 10. This holds only if nothing but the grid's letters is drawn.
			return (int)Math.round(Math.sqrt(m_texts.size()));
		}

		char cell(int row, int col)
		{
			// Letters are drawn row by row, so a cell's index is row * size + col.
			return m_texts.get(row * size() + col).charAt(0);
		}

		/** Start and end cell of word read in any of the 8 directions, or null. */
		int[] find(String word)
		{
			int n = size();
			for (int r = 0; r < n; r++)
				for (int c = 0; c < n; c++)
					for (int dr = -1; dr <= 1; dr++)
						for (int dc = -1; dc <= 1; dc++)
						{
							int i = 0;
							// The zero direction is skipped. Bounds are checked before the cell is
							// read, and the first match in scan order is returned.
							while ((dr != 0 || dc != 0) && i < word.length() && r + dr * i >= 0 && r + dr * i < n
									&& c + dc * i >= 0 && c + dc * i < n && cell(r + dr * i, c + dc * i) == word.charAt(i))
								i++;
							if (i == word.length())
								return new int[] {r, c, r + dr * (i - 1), c + dc * (i - 1)};
						}
			return null;
		}
	}

	GCustomView board()
	{
		return all(GCustomView.class).get(0);
	}

	Drawn drawBoard()
	{
		Drawn drawn = new Drawn();
		board().draw(drawn);
		return drawn;
	}

	static void touch(View view, int action, float[] at)
	{
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same, with no meta keys.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
	}

	/** Drags across the board from one cell to another, as drawn. */
	void drag(Drawn drawn, int row0, int col0, int row1, int col1)
	{
		float[] from = drawn.m_at.get(row0 * drawn.size() + col0);
		float[] to = drawn.m_at.get(row1 * drawn.size() + col1);
		// Down, a single move straight to the end, then up, with no steps in between.
		touch(board(), MotionEvent.ACTION_DOWN, from);
		touch(board(), MotionEvent.ACTION_MOVE, to);
		touch(board(), MotionEvent.ACTION_UP, to);
		idle();
	}

	/** Texts of the word labels beside the board. */
	List<TextView> wordLabels()
	{
		List<TextView> labels = new ArrayList<>();
		for (TextView t : all(TextView.class))
			if (!(t instanceof GButton) && t.getText().toString().matches("[A-Z]+"))
				labels.add(t);
		return labels;
	}
}
