package com.lorrilor.bletoy.view.util;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 对倒计时控件提供毫秒的精确性<br>
 * 构建了简单的构造函数，仅给定倒计时间隔即可，同时增加了移除接口<br />
 * <b>使用例子：<b><br />
 * 
 * 
 * <pre>
 * CountdownTimer timer = new CountdownTimer(1000);
 * timer.setMillisInFuture(millisInFuture);
 * timer.setListener(listener);
 * timer.start();
 * </pre>

 *
 */
public class CountdownTimer 
{
	private long millisInFuture;
	final long interval;

	/**
	 * A no-argument Handler binds to the constructing thread's Looper. Build the timer on a thread
	 * that has one, and callbacks arrive there.
	 */
	private Handler mHandler = new CountdownHandler(this);
	
	CountdownListener listener;
	long stopTime;
	boolean running = false;
	/**
	 * Set only by the handler; it stays 0 until the first message runs.
	 */
	long remaining;

	/**
	 * @param interval 倒计时间隔时间
	 */
	public CountdownTimer(long interval) 
	{
		this.interval = interval;
	}
	
	/**
	 * 取消计时，只有在计时正在进行时取消才有效 
	 */
	public final void cancel() 
	{
		running = false;
		// Message 1 is the only one used, so removing it ends the tick chain.
		mHandler.removeMessages(1);
	}
	
	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
	}
	
	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}
	
	public long getMillisInFuture() {
		return millisInFuture;
	}

	/**
	 * 开始计时
	 * 
	 * @return 返回本对象，引用后可以cancel掉倒计时。
	 */
	public final synchronized CountdownTimer start() 
	{
		// A chain still running from an earlier start ends here, so only one runs.
		mHandler.removeMessages(1);
		// A zero or negative duration calls onFinish at once, synchronously, with no ticks.
		if (millisInFuture <= 0) 
		{
			running = false;
			if (listener != null) {
				listener.onFinish();
			}
		} 
		else 
		{
			// Uses elapsedRealtime, so wall-clock changes do not move the end time.
			stopTime = SystemClock.elapsedRealtime() + millisInFuture;
			running = true;
			// The first message is sent without delay, so the first onTick comes right away when
			// at least one interval remains.
			mHandler.sendMessage(mHandler.obtainMessage(1));
		}
		return this;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public long getRemaining() {
		return remaining;
	}
}
