/*
 * Shows microphone loudness as a partly clipped mic icon and sends it to the toy as a level from 0
 * to 50. initialize opens an 8 kHz mono 16-bit AudioRecord and starts a HandlerThread.
 * startRecording posts MSG_START_RECORD there, and recordAudio reads until recording is cleared or
 * a call starts. Levels are posted to loopHandler, so the view must be attached while recording.
 * releaseThread ends the thread and frees the recorder.
 */
package com.lorrilor.bletoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.view.util.Utils;

public class VoiceView extends BaseToyView implements Handler.Callback {

	private static final int MSG_START_RECORD = -1;

	public VoiceView(Context context) {
		super(context);
		initialize();
	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	void initialize() {
		padding = Utils.dpToPx(getContext(), 40f);
		this.micBaseIcon = getResources().getDrawable(R.drawable.tooltip_mic_2);
		this.micLevelIcon = getResources().getDrawable(R.drawable.tooltip_mic_1);

		bufferSize = AudioRecord.getMinBufferSize(8 * 1000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8 * 1000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);

		if (recordThread == null) {
			recordThread = new HandlerThread("RecordThread");
			recordThread.start();
			looper = recordThread.getLooper();
			handler = new Handler(looper, this);
		}
	}

	private Drawable micBaseIcon;
	private Drawable micLevelIcon;
	private Rect spareBounds = new Rect();
	private Rect iconBounds = new Rect();
	private Rect levelBounds = new Rect();
	private Rect levelClipBounds = new Rect();
	private int maxLevel = 20;

	/**
	 * progress is the number of pixels of levelBounds to hide from the bottom. Only the top
	 * height-progress pixels of the level icon show, and none once progress exceeds the height.
	 * E.g. height 100 and level 5 of 20 give progress 25, showing the top 75.
	 */
	final void setProgress(int progress) {
		int visibleHeight = progress > levelBounds.height() ? 0 : levelBounds
				.height() - progress;
		levelClipBounds.set(levelBounds.left, levelBounds.top, levelBounds.right,
				levelBounds.top + visibleHeight);
		invalidate();
	}

	public void setLevel(int level) {
		int progress = levelBounds.height() * level / maxLevel;
		loopHandler.post(new ProgressRunnable(this, progress));
	}

	int padding = 0;

	int bufferSize;

	AudioRecord audioRecord;

	HandlerThread recordThread;
	Looper looper;
	Handler handler;

	@Override
	public void onExitBackgroundMode() {
		Log.i("VoiceView", "doExitBackgroundMode");
	}

	@Override
	public void onBackgroundTick() {
		Log.i("VoiceView", "doEnterBackgroundMode");
	}

	@Override
	protected boolean isForegroundRunning() {
		return false;
	}

	volatile boolean recording = false;

	void recordAudio() {
		try {
			short[] recordBuffer = new short[bufferSize];
			int v = 0;
			audioRecord.startRecording();
			while (recording && !inCall) {
				int r = audioRecord.read(recordBuffer, 0, bufferSize);
				long sum = 0;
				for (int i = 0; i < recordBuffer.length; i++)
				{
					sum += recordBuffer[i] * recordBuffer[i];
				}
				// Error codes are skipped before they reach the division below.
				if (r == AudioRecord.ERROR_INVALID_OPERATION
						|| r == AudioRecord.ERROR_BAD_VALUE)
					continue;
				// Mean square of the samples read. E.g. 1,000,000 divided by 10000 gives 100,
				// halved to 50; level is then 25 of 50, and the icon gets 20*25/50 = 10 of
				// maxLevel.
				v = (int) ((float) sum / r);
				v = Math.abs(v / 10000)>>1;
				if (v >= 100)
					v = 100;
				int level = (v*50) / 100;
				setLevel(getMaxLevel() * level / 50);
				if (notifyListener != null)
					notifyListener.setMode(level);
			}
			// Once the loop ends, by stop or by a call, the toy is set back to 0 before the
			// recorder stops.
			if (notifyListener != null)
				notifyListener.setMode(0);

			audioRecord.stop();
		} catch (Throwable t) {
			Log.e("VoiceView", "startRecord error!!!", t);
			if (notifyListener != null)
				notifyListener.setMode(0);
		}
	}

	/**
	 * Clears recording first so the read loop can end, then quits the looper, waits for the
	 * thread and releases the recorder.
	 */
	public void releaseThread() {
		recording = false;
		looper.quit();
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioRecord.release();
	}

	/**
	 * @return the maxLevel
	 */
	public int getMaxLevel() {
		return maxLevel;
	}

	public void startRecording() {
		recording = true;
		if (handler != null) {
			// Keeps at most one start queued. The record thread runs one message at a time, so a
			// start sent during a loop waits for that loop to end.
			if (handler.hasMessages(MSG_START_RECORD)) {
				handler.removeMessages(MSG_START_RECORD);
			}
			handler.sendEmptyMessage(MSG_START_RECORD);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_RECORD:
			recordAudio();
			break;
		}
		return false;
	}

	public void stopRecording() {
		recording = false;
	}

	/**
	 * @param maxLevel
	 *            the maxLevel to set
	 */
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		micBaseIcon.draw(canvas);
		canvas.save();
		canvas.clipRect(levelBounds);
		// REPLACE makes levelClipBounds the clip in place of levelBounds.
		canvas.clipRect(levelClipBounds, Region.Op.REPLACE);
		micLevelIcon.draw(canvas);
		canvas.restore();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

		// Centers the icon, then insets it by padding (40 dp) on every side. E.g. a 400x400 view,
		// a 200x200 icon and 40 px padding give bounds 140,140 to 260,260.
		int w = (getMeasuredWidth() - micBaseIcon.getIntrinsicWidth()) / 2;
		int h = (getMeasuredHeight() - micBaseIcon.getIntrinsicHeight()) / 2;
		iconBounds.set(w + padding, h + padding, w + micBaseIcon.getIntrinsicWidth()
				- padding, h + micBaseIcon.getIntrinsicHeight() - padding);
		micBaseIcon.setBounds(iconBounds);

		levelBounds.set(iconBounds);
		micLevelIcon.setBounds(levelBounds);

		// Full clip, so the whole level icon shows until the first setLevel.
		levelClipBounds.set(iconBounds);
	}
}
