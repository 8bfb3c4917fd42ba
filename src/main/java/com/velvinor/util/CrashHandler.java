/*
 * Uncaught-exception handler that turns a crash into a report. The stack trace is printed to
 * stderr, prefixed with device model, brand and SDK level, and passed to BugReportActivity. Then
 * the ReaderActivity and shujia instances are finished and the process is killed.
 */
package com.velvinor.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velvinor.bookcity.shujia;
import com.velvinor.reader.ReaderActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 异常崩溃捕捉回调。
 * 应用出现异常时，捕捉异常信息，然后调用{@link BugReportActivity BugReportActivity}进入到异常信息提交页面，并结束进程。
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;

	public CrashHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		System.err.println(result);

		// The report header looks like "MODEL=X\nBRAND=Y\nVERSION.SDK=Z\n". It is followed by a
		// blank line and the trace, all under the "reader.stacktrace" extra.
		String s = "MODEL=" + Build.MODEL + '\n' + "BRAND=" + Build.BRAND
				+ '\n' + "VERSION.SDK=" + Build.VERSION.SDK + '\n';

		Intent intent = new Intent(context, BugReportActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("reader.stacktrace", s + "\n" + result.toString());

		context.startActivity(intent);

		try {
			if(ReaderActivity.instance != null){
				ReaderActivity.instance.finish();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Each finish sits in its own try, so a failure there cannot stop the process kill below.
		try {
			shujia.instance.finish();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);

	}

}
