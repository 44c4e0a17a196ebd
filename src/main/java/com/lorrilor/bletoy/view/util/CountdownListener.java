package com.lorrilor.bletoy.view.util;

/**
 * Both callbacks run on the thread whose Looper the timer's handler uses.
 */
public interface CountdownListener 
{

	/**
	 * 倒计时运行过程中的回调
	 * 
	 * @param millisUntilFinished 距离结束的时间
	 */
	void onTick(long millisUntilFinished);
	
	/**
	 * 倒计时结束后的回调
	 */
    void onFinish(); 
}
