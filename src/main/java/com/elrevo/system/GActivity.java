/*
 * Activity base whose UpdateWidget hook accepts a name and does nothing.
 */
package com.elrevo.system;

import android.app.Activity;

public class GActivity extends Activity
{
	public void UpdateWidget(String name)
	{
	}
}
