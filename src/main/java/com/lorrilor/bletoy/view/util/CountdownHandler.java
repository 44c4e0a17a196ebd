package com.lorrilor.bletoy.view.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class CountdownHandler extends Handler {
	final CountdownTimer timer;

	CountdownHandler(CountdownTimer timer) {
		this.timer = timer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Locks on the timer, the same monitor start() holds.
		synchronized (timer) 
		{
			timer.remaining = timer.stopTime - SystemClock.elapsedRealtime();
			// Once the end is reached no further message is queued, so onFinish runs once.
			if (timer.remaining <= 0) 
			{
				timer.running = false;
				if (timer.listener != null) {
					timer.listener.onFinish();
				}
			} 
			else if (timer.remaining < timer.interval) 
			{
				// Under one interval left: no onTick, just wait out the rest. With interval 1000
				// and remaining 300, onFinish follows after 300ms.
				sendMessageDelayed(obtainMessage(1), timer.remaining);
			} 
			else 
			{
				long lastTickStart = SystemClock.elapsedRealtime();
				if (timer.listener != null) {
					timer.listener.onTick(timer.remaining);
				}

				// take into account user's onTick taking time to execute
				long delay = lastTickStart + timer.interval - SystemClock.elapsedRealtime();

				// special case: user's onTick took more than interval to
				// complete, skip to next interval
				while (delay < 0)
					delay += timer.interval;

				// With interval 1000 and an onTick that took 2500ms, delay goes -1500 to 500.
				sendMessageDelayed(obtainMessage(1), delay);
			}
		}
	}
}
