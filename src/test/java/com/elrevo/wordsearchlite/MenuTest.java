/*
 * Tests the menu screen and the activity around it: the icon beside the title, the skins, and the
 * back key. It also covers a fresh start after destroy, sizing a content view, and handling an
 * orientation change. Skins are checked by comparing the drawable resource ids that the background
 * and buttons were loaded from.
 */
package com.elrevo.wordsearchlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevo.system.GViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends WordSearchTestBase
{
	@Test
	public void startsOnTheMenuWithTitleButtonsAndBackground() throws Exception
	{
		launch();
		TextView title = label("Word Search Lite");
		ViewGroup screen = screen();
		// The icon is the `FrameLayout` placed just before the title in the screen group, and its
		// first child is the image.
		FrameLayout icon = (FrameLayout)screen.getChildAt(screen.indexOfChild(title) - 1);
		assertNotNull(((ImageView)icon.getChildAt(0)).getDrawable());
		assertEquals(View.VISIBLE, icon.getChildAt(0).getVisibility());
		// No image hides it; the next image shows in the same place.
		int views = screen.getChildCount();
		// This calls `GSetImage` by name and argument count as native code does. The
		// three-argument form with no image hides the icon, and the four-argument form loads an
		// image by name.
		call(title, "GSetImage", null, 0, 0);
		assertEquals(View.INVISIBLE, icon.getChildAt(0).getVisibility());
		call(title, "GSetImage", "iconlite", 1, 0x22, 0);
		assertEquals(View.VISIBLE, icon.getChildAt(0).getVisibility());
		// The child count is unchanged, so showing the new image added no views.
		assertEquals(views, screen.getChildCount());

		assertEquals(R.drawable.skins_tablet_dark_backgroundl, backgroundResource());
		for (String name : new String[] {"Play", "Skin", "Help"})
			assertEquals(R.drawable.skins_tablet_dark_button, resourceOf(button(name).getBackground().getCurrent()));
	}

	@Test
	public void skinCyclesDarkLightKidsOnEveryScreen()
	{
		launch();
		click("Skin");
		assertEquals(R.drawable.skins_tablet_light_backgroundl, backgroundResource());
		assertEquals(R.drawable.skins_tablet_light_button, resourceOf(button("Play").getBackground().getCurrent()));

		click("Skin");
		assertEquals(R.drawable.skins_tablet_kids_backgroundl, backgroundResource());
		assertEquals(R.drawable.skins_tablet_kids_mainmenubutton, resourceOf(button("Help").getBackground().getCurrent()));
		// `getCurrent()` gives the drawable for the button's present state, so pressing the button
		// switches it to the `h` image.
		button("Play").setPressed(true);
		assertEquals(R.drawable.skins_tablet_kids_mainmenubuttonh, resourceOf(button("Play").getBackground().getCurrent()));

		// Off the menu, kids buttons take the plain button images.
		click("Play");
		assertEquals(R.drawable.skins_tablet_kids_backgroundl, backgroundResource());
		assertEquals(R.drawable.skins_tablet_kids_button, resourceOf(button("Menu").getBackground().getCurrent()));

		click("Menu");
		click("Skin");
		// A third Skin click wraps back to dark, and the game screen keeps that skin.
		assertEquals(R.drawable.skins_tablet_dark_backgroundl, backgroundResource());
		click("Play");
		assertEquals(R.drawable.skins_tablet_dark_backgroundl, backgroundResource());
	}

	@Test
	public void backKeyOnTheMenuLetsTheActivityFinish()
	{
		launch();
		// A full down and up pair is sent: the menu leaves the back key to the activity, and the
		// platform finishes an activity on the key up.
		m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(m_activity.isFinishing());
	}

	@Test
	public void nextCreateAfterDestroyStartsClean()
	{
		launch();
		click("Skin");
		click("Play");
		// The second `launch()` builds a new activity, which must show the default dark skin, grid
		// size 10 and a zero time.
		m_controller.pause().stop().destroy();

		launch();
		assertEquals(R.drawable.skins_tablet_dark_backgroundl, backgroundResource());
		assertEquals("Grid size: 10", label("Grid size").getText().toString());
		click("Play");
		assertEquals("Time 0:00", label("Time").getText().toString());
	}

	@Test
	public void aViewOfNoSizeFillsItsScaledGroup() throws Exception
	{
		launch();
		GViewGroup group = new GViewGroup(m_activity, 0, false, false, false, false);
		GViewGroup content = new GViewGroup(m_activity, 0, false, false, false, false);
		call(group, "SetSize", 0, 0, 100, 100);
		call(group, "SetContentView", content, 0, 0);
		group.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// The content was given no size of its own, and it fills the whole 200 by 300 measured
		// area.
		assertEquals(200, content.getMeasuredWidth());
		assertEquals(300, content.getMeasuredHeight());
	}

	@Test
	public void orientationChangeLaysTheScreenOutAgain() throws Exception
	{
		launch();
		int portraitWidth = button("Play").getWidth();
		GViewGroup top = all(GViewGroup.class).get(0);

		RuntimeEnvironment.setQualifiers("+land");
		m_controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idle();

		assertSame(m_activity, m_controller.get());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, m_activity.getResources().getConfiguration().orientation);
		java.lang.reflect.Field landscape = GViewGroup.class.getDeclaredField("m_landscape");
		landscape.setAccessible(true);
		// `GSystem.SetOrientation` sets this flag and requests a layout. After `idle()` that
		// layout has run, and the Play button is wider.
		assertTrue(landscape.getBoolean(top));
		assertFalse(top.isLayoutRequested());
		assertTrue(button("Play").getWidth() > portraitWidth);
	}
}
