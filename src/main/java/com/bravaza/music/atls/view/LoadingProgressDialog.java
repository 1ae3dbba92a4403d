/*
 * Builds a dialog themed with R.style.ProgressDialog that shows the progress_dialog layout or, in
 * one constructor, a layout id the caller passes. Every constructor turns off cancelling by an
 * outside touch. The overloads differ only in whether cancelability is set and which message form
 * is passed to setMessage.
 */
package com.bravaza.music.atls.view;

import android.app.Dialog;
import android.content.Context;

import com.touch.player2.R;

public class LoadingProgressDialog extends Dialog 
{
	public LoadingProgressDialog(Context context)
	{	
		// Delegates with cancelable true, so the Back key dismisses the dialog unless a caller
		// asks otherwise.
		this(context, true);
	}
	
	public LoadingProgressDialog(Context context, boolean cancelable)
	{
		super(context, R.style.ProgressDialog);
		
		this.setContentView(R.layout.progress_dialog);
		
		this.setCancelable(cancelable);
		this.setCanceledOnTouchOutside(false);
	}
	
	public LoadingProgressDialog(Context context , String message)
	{
		// This overload never calls setCancelable, so cancelability stays at the Dialog default.
		super(context, R.style.ProgressDialog);
		
		this.setContentView(R.layout.progress_dialog);
		this.setCanceledOnTouchOutside(false);
		
		setMessage(message);
	}
	
	public LoadingProgressDialog(Context context , String message, boolean cancelable)
	{
		super(context, R.style.ProgressDialog);
		
		this.setContentView(R.layout.progress_dialog);
		this.setCancelable(cancelable);
		this.setCanceledOnTouchOutside(false);
		
		setMessage(message);
	}
	
	public LoadingProgressDialog(Context context , int message, boolean cancelable)
	{
		super(context, R.style.ProgressDialog);
		
		this.setContentView(R.layout.progress_dialog);
		this.setCancelable(cancelable);
		this.setCanceledOnTouchOutside(false);
		
		setMessage(message);
	}
	
	public LoadingProgressDialog(Context context , int customViewId, int message, boolean cancelable)
	{
		super(context, R.style.ProgressDialog);
		
		// customViewId replaces the progress_dialog layout entirely, under the same dialog style.
		this.setContentView(customViewId);
		this.setCancelable(cancelable);
		this.setCanceledOnTouchOutside(false);
		
		setMessage(message);
	}
	
	public void setMessage(int message)
	{
	}
	
	public void setMessage(String message)
	{
	}
	
	
}
