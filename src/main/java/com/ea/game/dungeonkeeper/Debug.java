/*
 * Forwards debug, info, warning and error messages to android.util.Log only while the shared
 * static LogEnabled flag is true.
 */
package com.ea.game.dungeonkeeper;

public class Debug {

	/**
	 * Defaults to false, so every Log call is silent until some caller sets it.
	 */
	public static boolean LogEnabled ;

	public static class Log {
		public static void d(String tag, String msg){
			if(LogEnabled){
				android.util.Log.d(tag, msg);
			}
		}

		public static void i(String tag, String msg){
			if(LogEnabled){
				android.util.Log.i(tag, msg);
			}
		}

		public static void w(String tag, String msg){
			if(LogEnabled){
				android.util.Log.w(tag, msg);
			}
		}

		public static void e(String tag, String msg){
			if(LogEnabled){
				android.util.Log.e(tag, msg);
			}
		}

		public static void e(String tag, String msg, Throwable tr){
			if(LogEnabled){
				android.util.Log.e(tag, msg, tr);
			}
		}
	}
}
