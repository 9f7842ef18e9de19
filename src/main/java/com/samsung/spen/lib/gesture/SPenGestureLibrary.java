package com.samsung.spen.lib.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.samsung.spen.engine.gesture.GestureEngine;

import java.io.File;
import java.util.ArrayList;

public class SPenGestureLibrary {
	
	/**
	 * This stays null until openSPenGestureEngine is called.
	 */
	private GestureEngine engine;	
	private Context context = null;
	
	public final static int GESTURE_MAX_GESTURE_POINT	= 1000;
	public final static int GESTURE_MIN_GESTURE_POINT	= 2;
	public final static int GESTURE_MAX_GESTURE_STROKE	= 10;
	public final static int GESTURE_MAX_GESTURE			= 50;
	/**
	 * This is the side of the square that gestures are normalized into, and also the drawing size
	 * in tempMakeBitmapFromPoint.
	 */
	public static final int GESTURE_NORMALIZE_WIDTH_HEIGHT 	= 220;
	
	/**
	 * Class constructor, stores the context used to locate the gesture data directory.
	 * 
	 * @param	context	Process context.
	 */
	public SPenGestureLibrary(Context context)
	{		
		this.context = context;
	}

	/**
	 * Returns the "SPenGesture" directory inside the app data directory, creating it if needed,
	 * or null if it cannot be created.
	 */
	private static String getGestureDirectoryPath(Context context) {
		// The parent of the files directory is the app's data directory.
		String packageName 		= context.getFilesDir().getParent();
		String directoryPath 	= packageName + "/SPenGesture/";	
		File file = new File(directoryPath);
		
		if (file.isDirectory() == false) {
			if(file.mkdirs() == false) {
				return null;
			}
		}
		
		// The trailing slash lets file names be appended directly.
		return file.getAbsolutePath() + "/";
	}
	
	/**
	 * Create and initialize gesture engine
	 * 
	 * @return	<code>true</code> if successfully opened gesture engine, <code>false</code> otherwise.
	 * @see #closeSPenGestureEngine()
	 */	
	public boolean openSPenGestureEngine() {
		
		// This is null when the SPenGesture directory cannot be created, and it is passed to
		// initialize as it is.
		String directoryPath = getGestureDirectoryPath(this.context);
		
		// engine is assigned before initialize is called, so after a failed open it stays non-null
		// and the null checks in the other methods only detect that open was never called.
		engine = new GestureEngine();
		if (engine.initialize(directoryPath) == false) {
			return false;
		}
		
		// The limits are applied only after a successful initialize.
		engine.maxPointCount = GESTURE_MAX_GESTURE_POINT;			///< Max gesture point count. 
		engine.minPointCount = GESTURE_MIN_GESTURE_POINT;			///< Min gesture point count.
		engine.maxStrokeCount = GESTURE_MAX_GESTURE_STROKE;			///< Max gesture stroke count.
		engine.normalizeSize = GESTURE_NORMALIZE_WIDTH_HEIGHT;	///< Normalize size of gesture.

		return true;
	}
	
	
	/**
	 * Close and clean up gesture engine.
	 * 
	 * @return		<code>true</code> if successfully closed gesture engine, <code>false</code> otherwise.
	 * @see	#openSPenGestureEngine()
	 */		
	public boolean closeSPenGestureEngine() {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture Engine is not Opened!");
			return false;
		}
			
		// engine is not cleared after close, so the null checks elsewhere still pass afterwards.
		if (engine.close() == false) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Recognize gesture from gesture data.
	 * 
	 * @param	points		Gesture point data.
	 * @return				Gesture information result, or <code>null</code> if the engine is not opened.
	 * @see #normalizePosition(PointF[][])
	 */		
	public ArrayList<SPenGestureInfo> recognizeSPenGesture(PointF[][] points) {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return null;
		}
			
		return engine.recognize(points);
	}
	
	
	/**
	 * Get a specific gesture ID.
	 * 
	 * @param	index	Index of the gesture list.
	 * @return			The id value of the gesture.
	 * @see #getRegisteredSPenGestureNumber()
	 * @see #getRegisteredSPenGestureName(int)
	 */	
	public int getRegisteredSPenGestureID(int index) {
		
		// engine is not checked here, so calling this before openSPenGestureEngine throws a
		// NullPointerException. The same holds for the other getters and for normalizePosition.
		return engine.getGestureId(index);
	}
	
	
	/**
	 * Get a specific gesture name.
	 * 
	 * @param	index	Index of the list.
	 * @return			The name of the gesture.
	 * @see #getRegisteredSPenGestureNumber()
	 * @see #getRegisteredSPenGestureID(int)
	 * @see #getRegisteredSPenGesturePosition(int)
	 */
	public String getRegisteredSPenGestureName(int index) {
		
		return engine.getGestureName(index);
	}
	
	
	/**
	 * Get a specific gesture position.
	 * 
	 * @param	index	Index of list.
	 * @return			The gesture point data of every stroke.
	 * @see #getRegisteredSPenGestureNumber()
	 * @see #getRegisteredSPenGestureName(int)
	 * @see #getRegisteredSPenGestureID(int)
	 */		
	public PointF[][] getRegisteredSPenGesturePosition(int index) {
		
		return engine.getGesturePosition(index);
	}

	
	/**
	 * Normalize gesture position before registering or recognizing.
	 * 	
	 * @param	points		Position data of the gesture points.
	 * @return				Normalized gesture point data of every stroke.
	 * @see #getRegisteredSPenGesturePosition(int)
	 */		
	public PointF[][] normalizePosition(PointF[][] points) {		
		return engine.normalize(points);
	}
	
	
	/**
	 * Get the registered gesture number.
	 * 
	 * @return			The registered Gesture number.
	 * @see #getRegisteredSPenGestureName(int)
	 * @see #getRegisteredSPenGestureID(int)
	 * @see #getRegisteredSPenGesturePosition(int)
	 */	
	public int getRegisteredSPenGestureNumber() {
		
		return engine.getGestureCount();
	}
		
	
	/**
	 * Register a Gesture.
	 * 
	 * <p>Registration fails once {@link #GESTURE_MAX_GESTURE} gestures are registered.</p>
	 * 
	 * @param	name		The name of the gesture.
	 * @param	points		The gesture point data of every stroke.
	 * @return				<code>true</code> when the gesture was successfully registered, <code>false</code> otherwise.
	 * @see #getRegisteredSPenGestureNumber()
	 * @see #getRegisteredSPenGestureName(int)
	 * @see #getRegisteredSPenGesturePosition(int)
	 * @see #deleteSPenGesture(int)
	 * @see #deleteAllSPenGesture()
	 */	
	public boolean registerSPenGesture(String name, PointF[][] points) {
		
		// An empty or null name and null points are rejected too, but they log the same message as
		// an unopened engine.
		if(engine == null || name == null || name.compareTo("") == 0 || points == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return false;
		}
		
		// Compares against the engine's own count, so the 51st registration fails and 50 is the
		// most allowed.
		if (GESTURE_MAX_GESTURE <= engine.registeredCount) {
			return false;
		}
		
		if (engine.register(name, points) == false) {
			return false;
		}
		
		return true;
	}
	

	/**
	 * Delete a selected gesture.
	 * 
	 * @param	index			Index of the gesture list.
	 * @return					<code>true</code> when the gesture was successfully deleted, <code>false</code> otherwise.
	 * @see #deleteAllSPenGesture()
	 */	
	public boolean deleteSPenGesture(int index) {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return false;
		}
			
		return engine.delete(index);
	}

	/**
	 * Delete all gestures.
	 * 
	 * @return					<code>true</code> when all gestures were successfully deleted, <code>false</code> otherwise.
	 * @see #deleteSPenGesture(int)
	 */	
	public boolean deleteAllSPenGesture() {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return false;
		}
			
		return engine.deleteAll();
	}

	
	/**
	 * Load user's gesture data from a file.
	 * 
	 * @param	path			File name / path the data will be loaded from.
	 * @return					<code>true</code> when the data was successfully loaded, <code>false</code> otherwise.
	 * @see #saveUserSPenGestureData(String)
	 * @see #loadDefaultSPenGestureData()
	 */	
	public boolean loadUserSPenGestureData(String path) {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return false;
		}
		
		// Paths of 260 characters or more are rejected before reaching the engine. A null path
		// throws here, since only engine is checked.
		if (path.length() >= 260) {
			return false;
		}
		
		return engine.loadUserData(path);
	}
	
	
	/**
	 * Save user's gesture data to a file.
	 * 
	 * @param	path			File name / path where the data will be saved.
	 * @return					<code>true</code> when the data was successfully saved, <code>false</code> otherwise.
	 * @see #loadUserSPenGestureData(String)
	 * @see #loadDefaultSPenGestureData()
	 */
	public boolean saveUserSPenGestureData(String path) {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return false;
		}
		
		if (path.length() >= 260) {
			return false;
		}
		
		return engine.saveUserData(path);
	}
	

	/**
	 * Load default gesture data.
	 * 
	 * @return					<code>true</code> if the default data was successfully loaded, <code>false</code> otherwise.
	 * @see #loadUserSPenGestureData(String)
	 * @see #saveUserSPenGestureData(String)
	 */
	public boolean loadDefaultSPenGestureData() {
		
		if(engine == null) {
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
			return false;
		}
		
		return engine.loadDefaultData();
	}
	
	public Bitmap tempMakeBitmapFromPoint(PointF[][] points) {
		if (points == null) {
			return null;
		}
		// Points are drawn unscaled, so they are expected in the 0..220 normalized space. Anything
		// outside that square is clipped.
		final Bitmap bitmap = Bitmap.createBitmap(GESTURE_NORMALIZE_WIDTH_HEIGHT, GESTURE_NORMALIZE_WIDTH_HEIGHT, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		final Paint paint;
		paint = new Paint();
		paint.setColor(0xFF68E23A);
		paint.setStrokeWidth(4.0f);
		// The circle marks where the first stroke starts. It reads points[0][0], so an empty outer
		// array or an empty first stroke throws an index exception.
		canvas.drawCircle(points[0][0].x, points[0][0].y, 6.0f, paint);
		
		for (int _index = 0; _index < points.length; _index++)
		{
			// Starting at 1 joins each point to the previous one within a stroke. Separate strokes
			// are never joined, and a single-point stroke draws no line.
			for (int i = 1; i < points[_index].length; i++)
			{
				canvas.drawLine(points[_index][i-1].x, points[_index][i-1].y, points[_index][i].x, points[_index][i].y,
						paint);
			}
		}
		
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		// Reduces the 220x220 canvas to 100x100, a factor of about 0.4545. For example, a point at
		// (110, 110) ends up at about (50, 50).
		return Bitmap.createScaledBitmap(bitmap, 100, 100, true);
	}
	
	
	public ArrayList<SPenGestureInfo> getRegisteredSPenGesture() {
		return engine.getRegisteredGestures();
	}
}
