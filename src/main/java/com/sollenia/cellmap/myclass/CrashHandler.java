/*
 * Keeps one shared handler as the process-wide default for uncaught exceptions: it logs each crash
 * with the thread name and stack trace, then passes it on to whichever default handler existed
 * when init ran.
 */
package com.sollenia.cellmap.myclass;

import android.content.Context;
import android.util.Log;

/**
 * 程序崩溃时记录异常，然后交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler mInstance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return mInstance;
	}

	// 再次调用时不把自己当作原来的处理器
	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "程序崩溃，线程：" + thread.getName(), ex);
		// Null if none was installed, and then the crash is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
