/*
 * Wraps android.util.Log so that every call does nothing unless setLoggable(true) has been called.
 * The log tag is the simple class name of the calling code, and each message gets a
 * "method()::line::" prefix taken from the stack.
 */
package com.ca.mobile.riskminder;

import android.util.Log;

/**
 * RM specific debug log implementation.
 */
class RMDebugLog {
	/**
	 * Starts false, so nothing is logged until setLoggable(true) is called.
	 */
	private static boolean DEBUG = false;

	static void setLoggable(boolean isDebuggable) {
		DEBUG = isDebuggable;
	}

	static void d(String message) {
		if (DEBUG)
			Log.d(getClassName(), getMethodName() + message);
	}

	static void d(String message, Throwable throwable) {
		if (DEBUG)
			Log.d(getClassName(), getMethodName() + message, throwable);
	}

	static void i(String message) {
		if (DEBUG)
			Log.i(getClassName(), getMethodName() + message);
	}

	static void i(String message, Throwable throwable) {
		if (DEBUG)
			Log.i(getClassName(), getMethodName() + message, throwable);
	}

	static void e(String message) {
		if (DEBUG)
			Log.e(getClassName(), getMethodName() + message);
	}

	static void e(String message, Throwable throwable) {
		if (DEBUG)
			Log.e(getClassName(), getMethodName() + message, throwable);
	}

	static void v(String message) {
		if (DEBUG)
			Log.v(getClassName(), getMethodName() + message);
	}

	static void v(String message, Throwable throwable) {
		if (DEBUG)
			Log.v(getClassName(), getMethodName() + message, throwable);
	}

	static void w(String message) {
		if (DEBUG)
			Log.w(getClassName(), getMethodName() + message);
	}

	static void w(String message, Throwable throwable) {
		if (DEBUG)
			Log.w(getClassName(), getMethodName() + message, throwable);
	}

	private static String getClassName() {
		// Index 4 is taken to be the frame of the code that called the public logging method; this
		// holds only while these helpers are called directly from those methods, so adding another
		// layer would report the wrong frame.
		String className = Thread.currentThread().getStackTrace()[4]
				.getClassName();
		// Keeps the text after the last dot, e.g. "com.ca.mobile.riskminder.RMCameraDetails" gives
		// "RMCameraDetails"; with no dot the whole name is kept.
		return className.substring(className.lastIndexOf(".") + 1,
				className.length());
	}

	private static String getMethodName() {
		StackTraceElement stackTraceElement = Thread.currentThread()
				.getStackTrace()[4];
		return new StringBuilder(3)
				.append(stackTraceElement.getMethodName()).append("()::")
				.append(stackTraceElement.getLineNumber()).append("::")
				.toString();
	}
}
