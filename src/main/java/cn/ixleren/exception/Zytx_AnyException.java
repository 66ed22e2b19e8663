/*
 * Installs a process-wide uncaught-exception handler that logs each crash under the zytx tag and
 * then passes it on to the handler that was in place before init. getInstance creates one shared
 * instance on first use, and crashes are logged only after init has run.
 */
package cn.ixleren.exception;

import android.content.Context;
import android.util.Log;

/* 全局异常捕获：记录崩溃后交给原来的处理器 */
public class Zytx_AnyException implements Thread.UncaughtExceptionHandler {
	private static Zytx_AnyException instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static Zytx_AnyException getInstance() {
		if (instance == null) {
			instance = new Zytx_AnyException();
		}
		return instance;
	}

	public void init(Context context) {
		// Skipping this when already installed keeps a repeated init from saving this handler as
		// its own predecessor, which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("zytx", "Zytx_AnyException|uncaughtException|" + thread.getName(), ex);
		// With no earlier handler, the crash is only logged here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
