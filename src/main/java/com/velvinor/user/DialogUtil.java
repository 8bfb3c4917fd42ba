/*
 * Static helpers that build and show alert and progress dialogs. Each one keeps the latest dialog
 * in a static field so that listeners and later calls can close it. Every show call replaces the
 * stored reference, so only the most recent alert, progress or return dialog can be dismissed
 * through these fields.
 */
package com.velvinor.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.velvinor.util.net.NetRequestQueue;

public class DialogUtil
{
	public static Dialog alertDialog;
	public static ProgressDialog progressDialog; 
	public static boolean isLoading = false;
	
	public static Dialog returnDialog;
	
	public static void showAlert(Context context, String title, String message)
	{
		// The positive button's listener dismisses alertDialog itself, so the field must still
		// point at this dialog when the button is pressed.
		alertDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message + "\n")
				.setPositiveButton("确定", new AlertDismissListener())
				.create();
		alertDialog.show();
	}
	
	public static void showProgress(Context context, String title, String message, NetRequestQueue queue)
	{
		try
		{
			// 关闭之前的进度框（可能为空）
			progressDialog.dismiss();
		}
		catch (Exception e)
		{
		}
		progressDialog = null;
		progressDialog = new ProgressCancelDialog(context, queue);
		// Not cancelable, so the dialog closes through dismiss calls, or through
		// ProgressCancelDialog's key handling, which also cancels the queue.
		progressDialog.setCancelable(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	public static void showReturnAlert(Context context, String title, String message)
	{
		alertDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message + "\n")
				.setPositiveButton("返回", new ReturnDismissListener())
				.create();
		alertDialog.show();
	}
	
	public static void showReturnDialog(Context context, String title, String message, NetRequestQueue queue)
	{
		try{
			if(returnDialog != null)
				returnDialog.dismiss();
		}catch(Exception e){}
		
		returnDialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message + "\n")
				.setPositiveButton("返回", new DismissDialogListener())
				.create();
		returnDialog.show();
	}
	
}
