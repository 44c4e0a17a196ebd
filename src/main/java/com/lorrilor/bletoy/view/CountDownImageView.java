/*
 * Mirrors the application's countdown state as this image's selected state, read once each time
 * the view is attached to a window. While attached it listens for the two service start and stop
 * broadcast actions through a receiver that was built with this view, and it unregisters that
 * receiver on detach, so the two lifecycle callbacks must stay paired.
 */
package com.lorrilor.bletoy.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lorrilor.bletoy.BttoyApp;

public class CountDownImageView extends ImageView {
	Context context;
	BroadcastReceiver receiver = new ServiceStateReceiver(this);
	public CountDownImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	public CountDownImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public CountDownImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		BttoyApp application = (BttoyApp)this.context.getApplicationContext();
		boolean running = application.getCountDown().isRunning();
		 
		Log.e("CountDownImageView", "onAttachedToWindow is timer running ::"+running);
		// Selection reflects the countdown only as of attachment; after this, any change has to
		// come through the receiver registered below.
		this.setSelected(running);
		
		IntentFilter filters = new IntentFilter();
        filters.addAction("com.unm.trs.bttoy.action.servicestart");
        filters.addAction("com.unm.trs.bttoy.action.servicestop");
        // Registration uses the context stored by the constructor, and onDetachedFromWindow must
        // unregister it on that same context.
        this.context.registerReceiver(receiver, filters);
        
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Android throws IllegalArgumentException for a receiver that is not registered, so this
		// relies on onAttachedToWindow having run first.
		this.context.unregisterReceiver(receiver);
		
		BttoyApp application = (BttoyApp)this.context.getApplicationContext();
		boolean running = application.getCountDown().isRunning();
		
		Log.e("CountDownImageView", "onDetachedFromWindow is timer running ::"+running);
	}

}
