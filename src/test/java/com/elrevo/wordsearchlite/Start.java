/*
 * Renders a screen of the game to a PNG file for viewing. The activity runs at a fixed 1024 by 600
 * landscape mdpi size with native graphics, so drawing produces real pixels. If `-Dscreen` is set,
 * every button whose text matches it (ignoring case) is clicked first. The decor view is then
 * drawn into a bitmap and written to `target`.
 */
package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game under Robolectric and saves its screen as target/start.png (and, with
 * -Dscreen=play or -Dscreen=help, that screen after pressing its button):
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class Start
{
	@Test
	public void start() throws Exception
	{
		WordSearchLite activity = Robolectric.buildActivity(WordSearchLite.class).setup().get();
		// Idling runs the posted setup work before anything is clicked or drawn.
		shadowOf(Looper.getMainLooper()).idle();
		String screen = System.getProperty("screen", "");
		if (!screen.isEmpty())
		{
			for (View v : activity.getWindow().getDecorView().getTouchables())
				if (v instanceof android.widget.Button && ((android.widget.Button)v).getText().toString().equalsIgnoreCase(screen))
					v.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "start" + (screen.isEmpty() ? "" : "-" + screen) + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// `compress` returns false if encoding fails. PNG ignores the quality argument.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
