/*
 * Base for toy views that runs an optional background loop and tracks phone calls.
 * enterBackgroundMode posts a tick to loopHandler. handleMessage then calls onBackgroundTick and
 * posts the next tick 50 ms later while background mode is on and isForegroundRunning holds.
 * exitBackgroundMode drops pending ticks and posts an exit message. Attaching registers a
 * PhoneCallListener, which sets inCall and calls onCallActiveChanged, and detaching unregisters
 * it; subclasses send toy levels through notifyListener.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorrilor.bletoy.ToyControl;

public abstract class BaseToyView extends View implements Handler.Callback {

	public BaseToyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public BaseToyView(Context context) {
		super(context);
		this.mContext = context;
	}

	public BaseToyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	Context mContext;

	protected Handler loopHandler;

	protected boolean allowBackground = true;

	private boolean mBgMode = false;

	ToyControl notifyListener;

	/**
	 * Needs loopHandler, which onAttachedToWindow creates on the thread that attaches the view, so
	 * call this only after attach. A subclass that keeps the default isForegroundRunning never
	 * enters the loop.
	 */
	public void enterBackgroundMode() {
		if (allowBackground && isForegroundRunning()) {
			mBgMode = true;
			loopHandler.sendEmptyMessage(MSG_BG_TICK);
		} else {
			Log.w("BaseToyView", "don't allow background mode,enter:isFgRunning " + isForegroundRunning());
		}
	}

	public void exitBackgroundMode() {
		if (allowBackground && isForegroundRunning()) {
			mBgMode = false;
			loopHandler.removeMessages(MSG_BG_TICK);
			loopHandler.sendEmptyMessage(MSG_BG_EXIT);
		} else {
			Log.w("BaseToyView", "don't allow background mode,exit:isFgRunning " + isForegroundRunning());
		}
	}

	protected abstract void onExitBackgroundMode();

	protected abstract void onBackgroundTick();

	/**
	 * Returning false by default keeps both mode changes and the tick loop off; subclasses
	 * override it.
	 */
	protected boolean isForegroundRunning() {
		return false;
	}

	private static final int MSG_BG_TICK = -1;

	private static final int MSG_BG_EXIT = -2;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_BG_EXIT:
			onExitBackgroundMode();
			break;
		case MSG_BG_TICK:
			onBackgroundTick();
			// This is checked after each tick, so clearing the mode or losing foreground ends the
			// loop once the current tick has already run.
			if (mBgMode && isForegroundRunning()) {
				loopHandler.sendEmptyMessageDelayed(MSG_BG_TICK, 50);
			} else {
				Log.w("BaseToyView", "exit bgmode loop");
			}
			break;
		}

		return true;
	}

	TelephonyManager telephonyManager;

	/**
	 * Volatile because the VoiceView record loop reads it on its own thread.
	 */
	volatile boolean inCall = false;

	PhoneCallListener phoneListener;

	protected void onCallActiveChanged(boolean active) {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		listenPhoneState(mContext);

		// Handler(Callback) binds to the attaching thread's looper and routes messages to
		// handleMessage. It is created once and kept across detach and reattach.
		if (loopHandler == null)
			loopHandler = new Handler(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching unregisters the listener; the next attach registers a new one.
		if (phoneListener != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			phoneListener = null;
		}
	}

	private void listenPhoneState(Context context) {
		// Registers only while none is registered, so re-attaching adds no second listener.
		if (phoneListener == null) {
			phoneListener = new PhoneCallListener(this);
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public void setNotifyListener(ToyControl notifyListener) {
		this.notifyListener = notifyListener;
	}
}
