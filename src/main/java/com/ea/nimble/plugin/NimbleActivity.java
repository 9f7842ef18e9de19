package com.ea.nimble.plugin;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of the game's activity. It tells the plugin code where the activity is in its life and
 * where the Unity player renders.
 */
public class NimbleActivity extends UnityPlayerActivity {
	public enum State {
		PAUSED, RUNNING, FINISHING
	}

	private boolean m_resumed;

	@Override
	protected void onResume() {
		super.onResume();
		m_resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_resumed = false;
	}

	/**
	 * RUNNING while resumed, FINISHING once the activity finishes, PAUSED otherwise.
	 */
	public State getState() {
		if (isFinishing()) {
			return State.FINISHING;
		}
		return m_resumed ? State.RUNNING : State.PAUSED;
	}

	/**
	 * The GLSurfaceView that the Unity player renders into, or null where it has none.
	 */
	public GLSurfaceView getSurfaceView() {
		return findSurfaceView(mUnityPlayer);
	}

	private static GLSurfaceView findSurfaceView(View view) {
		if (view instanceof GLSurfaceView) {
			return (GLSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				GLSurfaceView surfaceView = findSurfaceView(group.getChildAt(i));
				if (surfaceView != null) {
					return surfaceView;
				}
			}
		}
		return null;
	}
}
