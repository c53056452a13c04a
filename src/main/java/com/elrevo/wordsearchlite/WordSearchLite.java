/*
 * Hosts the game as an Android activity. It loads the native library when the class loads, sets an
 * empty FrameLayout as its content, and hands that layout and the activity to a GSystem, which
 * then receives the lifecycle, orientation and back-key events. m_system is created only in
 * onCreate and cleared in onDestroy, so the other callbacks depend on running between those two.
 */
package com.elrevo.wordsearchlite;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elrevo.system.GActivity;
import com.elrevo.system.GSystem;

public class WordSearchLite extends GActivity
{
    // We load our native lib.
    static {
        // Runs once, when the class is first loaded, so the library is available before onCreate
        // builds GSystem.
        System.loadLibrary("wordsearch-jni");
    }

    GSystem     m_system = null;
    View        m_view = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes true only for landscape; portrait and every other orientation pass false.
        m_system.SetOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
    
	public void UpdateWidget (String title) {
		Intent intent = new Intent();
		intent.setAction("com.elrevo.quizardWidget.ActionReceiverWidget");
		intent.putExtra("list", title);
		sendBroadcast(intent);
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        // Hooking system.
        m_system = new GSystem(this,layout);
        m_system.onCreate();
    }

	protected void finalize() { 
	      Log.d("ElreVo", "Quizard::finalize()"); 
	      try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	} 

    @Override
    public void onPause() {
        // GSystem pauses before the superclass does, the reverse of the order in onResume.
        m_system.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_system.onResume();
    }

    @Override
    public void onDestroy() {
        m_system.onDestroy();
        m_view = null;
        m_system = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only a first, non-repeated back press is offered to GSystem. If it returns false, or
            // the key is repeating, the default handling runs.
            if (m_system.onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
