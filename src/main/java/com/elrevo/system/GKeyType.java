/*
 * Maps Android key codes for back, enter and D-pad center to the small integer key types above,
 * and every other code to GKeyType_Unknown.
 */
package com.elrevo.system;

import android.view.KeyEvent;

/**
 * com.elrevo.system GKeyType classes.
 * 
 */
public class GKeyType
{
	/** key types */
    public final static int GKeyType_Unknown = 0;
    public final static int GKeyType_Return = 1;
    public final static int GKeyType_Back = 2;
    public final static int GKeyType_KeypadCenter = 3;
   
	/**
	 * Return the key type
	 */
    public static int GetKeyType(int keyCode)
    {
     	int keyType = GKeyType_Unknown;
     	if(keyCode == KeyEvent.KEYCODE_BACK)
     		keyType = GKeyType_Back;
     	else if(keyCode == KeyEvent.KEYCODE_ENTER)
     		keyType = GKeyType_Return;
     	else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
     		keyType = GKeyType_KeypadCenter;
        return keyType;
    }
    
}
