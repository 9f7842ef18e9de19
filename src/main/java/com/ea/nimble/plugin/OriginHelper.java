/*
 * Overlays a view from the Origin component on the Unity player's view, and swaps it for a
 * full-size view when a mode-change notification says mode 3. displayView and hideView may be
 * called from any thread: each posts its work to the main looper, and the static helper makes
 * further display calls no-ops until hideView clears it. displayViewImpl finds the UnityPlayer by
 * reflection, sizes and places the view, adds it to the parent of the player's view and registers
 * the helper as a receiver. hideViewImpl undoes both.
 */
package com.ea.nimble.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.Utility;
import com.ea.nimble.origin.Origin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

public class OriginHelper extends BroadcastReceiver {
	/**
	 * Helper whose view is shown or pending, or null when there is none; it is also reset when
	 * display fails, so a later call can retry.
	 */
	private static OriginHelper s_currentHelper;
	
	private View m_originView;
	/**
	 * The parent of this player's view is the container the overlay is added to and removed from.
	 */
	private UnityPlayer m_unityPlayer;
	/**
	 * True while the full-size mode 3 view replaces the sized one.
	 */
	private boolean m_expandShown;

    /**
     * A width or height of 0 means keep or derive that size from the view's own layout, x and y
     * become margins, and position is a code mapped by convertPosition.
     */
    public static void displayView(final int mode, final int position, final int width, final int height, final int x, final int y)
    {
    	if (s_currentHelper == null)
    	{
    		// The runnable keeps its own reference, since hideView() may clear the field first.
    		final OriginHelper currentHelper = new OriginHelper();
    		s_currentHelper = currentHelper;
    		
    		// Views may only be changed on the main thread, so the work is posted there.
    		Handler handler = new Handler(Looper.getMainLooper());
    		handler.post(new Runnable() 
    		{
    		     @Override
    		     public void run() 
    		     {
    		         currentHelper.displayViewImpl(mode, position, width, height, x, y);
    		     }
    		});
    	}
    }
    
    public static void hideView()
    {
    	if (s_currentHelper != null)
    	{
    		final OriginHelper currentHelper = s_currentHelper;
    		// Cleared before posting, so a displayView made right after this creates a new helper
    		// instead of being ignored.
    		s_currentHelper = null;
    		
    		Handler handler = new Handler(Looper.getMainLooper());
    		handler.post(new Runnable() 
    		{
    		     @Override
    		     public void run() 
    		     {
    		         currentHelper.hideViewImpl();
    		     }
    		});
    	}
    }
    
    /**
     * Codes outside 0 to 5 give 0, so no gravity flags are set.
     */
    private static int convertPosition(int position)
    {
    	int result;
    	switch(position)
    	{
	    	case 0:  // Top Left
	    		result = Gravity.LEFT;
	    		break;
	    		
	    	case 1:  // Top Center
	    		result = Gravity.CENTER_HORIZONTAL;
	    		break;
	    		
	    	case 2:  // Top Right
	    		result = Gravity.RIGHT;
	    		break;
	    		
	    	case 3:  // Middle Left
	    		result = Gravity.CENTER_VERTICAL;
	    		break;
	    		
	    	case 4:  // Middle Center
	    		result = Gravity.CENTER;
	    		break;
	    		
	    	case 5:  // Bottom
	    		result = Gravity.BOTTOM;
	    		break;
    		default:
    			result = 0;
    			break;
    	}
    	return result;
    }
    
    private void displayViewImpl(int mode, int position, int width, int height, int x, int y) 
    {
    	try
    	{
			Activity activity = ApplicationEnvironment.getCurrentActivity();
			// Takes the first declared field of type UnityPlayer instead of looking one up by
			// name, then reads it from the current activity.
			Field[] fields = UnityPlayerActivity.class.getDeclaredFields();
			Field unityPlayerField = null;
			for (Field field : fields)
			{
				if (field.getType() == UnityPlayer.class)
				{
					unityPlayerField = field;
					field.setAccessible(true);
					break;
				}
			}
			
			if (unityPlayerField == null)
			{
				Log.Helper.LOGE("BRIDGE: No field of UnityPlayer type found on UnityPlayerActivity class");
				s_currentHelper = null;
				return;
			}
			
			m_unityPlayer = (UnityPlayer)unityPlayerField.get(activity);
		} 
    	catch (IllegalAccessException e) 
		{
			e.printStackTrace();
			s_currentHelper = null;
			return;
		}
    	
    	m_originView = Origin.getComponent().getView(mode);
		// When no view is returned nothing is added, but the receiver is still registered below.
		if (m_originView != null)
		{
            FrameLayout.LayoutParams params;
            
            // Scale the view if have to
            if (width == 0 && height == 0)
            {
            	ViewGroup.LayoutParams oldParams = m_originView.getLayoutParams();
            	width = oldParams.width;
            	height = oldParams.height;
            }
            else if (width == 0)
            {
            	ViewGroup.LayoutParams oldParams = m_originView.getLayoutParams();
				// Keeps the view's aspect ratio: an old size of 200 by 100 with height 50 gives
				// 200 * 50 / 100 = 100, computed in double and then truncated.
				width = (int)((double)oldParams.width * height / oldParams.height);
            }
            else if (height == 0)
            {
            	ViewGroup.LayoutParams oldParams = m_originView.getLayoutParams();
            	height = (int)((double)oldParams.height * width / oldParams.width);
            }
            
            params = new FrameLayout.LayoutParams(width, height, convertPosition(position));
            
            // Margins offset the view from the edge chosen by the gravity; for right and bottom
            // gravity the frame layout reads the right and bottom margins.
            params.leftMargin = x;
            params.topMargin = y;
            // Gravity is compared for equality, so only codes 2 and 5 set these margins.
            if (params.gravity == Gravity.RIGHT)
            	params.rightMargin = x;
            if (params.gravity == Gravity.BOTTOM)
            	params.bottomMargin = y;
            
		    ViewGroup parent = (ViewGroup)m_unityPlayer.getView().getParent();
		    m_originView.setLayoutParams(params);
            parent.addView(m_originView);
		}
		
		//Expand mode
		m_expandShown = false;
		Utility.registerReceiver("nimble.notification.origin.modeChange", this);
    }

    /**
     * Removes the added view, if any, and stops receiving mode changes.
     */
    private void hideViewImpl() 
    {
    	if (m_originView != null)
    	{
            ViewGroup parent = (ViewGroup)m_unityPlayer.getView().getParent();
            parent.removeView(m_originView);
    	}
    	
    	Utility.unregisterReceiver(this);
    }
    
    @Override
	public void onReceive(Context context, Intent intent) {
    	// The mode arrives as a decimal string in the MODE extra, and a missing extra ends the
    	// call.
    	String messageIntentKey = "MODE";   	
    	String strMode = intent.getExtras().getString(messageIntentKey);
    	
    	if (strMode == null)
    		return;
    	
        ViewGroup parent = (ViewGroup)m_unityPlayer.getView().getParent();
    	int mode = Integer.parseInt(strMode);
    	
    	// currently only mode 3 is expand mode
    	if (mode == 3)
    	{
    		// Further mode 3 notifications are ignored while the full-size view is already shown.
    		if (m_expandShown == false)
    		{
    			if (m_originView != null)
    				parent.removeView(m_originView);
    			m_originView = Origin.getComponent().getView(3);
    			// The expand view fills the parent.
    			parent.addView(m_originView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    			
    			m_expandShown = true;
    		}
    	}
    	else
    	{
    		if (m_expandShown)
    		{
    			// Leaving expand mode swaps the full-size view for the view of the new mode, added
    			// with default layout parameters and not the size given to displayView. Other
    			// modes are ignored when not expanded.
    			parent.removeView(m_originView);

    			m_originView = Origin.getComponent().getView(mode);
    			if (m_originView != null)
    			{
        			parent.addView(m_originView);
    			}
    		    m_expandShown = false;
    		}
    	}
	}
}
