/*
 * Static view helpers: dp-to-pixel conversion, time and duration formatting, reading a stream into
 * a string, building wave names, replacing pending Handler messages, and parsing comma-separated
 * floats.
 */
package com.lorrilor.bletoy.view.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Utils {
	// dp to px
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5, which becomes 5.
		return (int) (dp * scale + 0.5f);
	}
	
	public static String getCurrentTime() {
		java.util.Date dt = new java.util.Date();
		// kk is the hour of day from 1 to 24, and the default time zone and locale apply.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		String currentTime = sdf.format(dt);
		return currentTime;
	}
	
	public static String formatDuration(long duration) {
		StringBuilder builder = new StringBuilder();
		// Hours are taken modulo 24, so whole days do not show; 3,725,000 ms gives hour 1 and
		// recurses on 125,000 ms, which yields 01:02:05.
		int hour = (int) ((duration / (1000*60*60)) % 24);
		if (hour > 0) {
			if (hour < 10) {
				builder.append("0").append(hour);
			} else {
				builder.append(hour);
			}
			builder.append(":").append(formatDuration(duration - hour*1000*60*60));
		} else {
			// Formatted as a date in UTC, so no zone offset moves the minutes; mm:ss shows only
			// minutes and seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.format(duration);
		}
		return builder.toString();
	}

    // 将文件流转换为String
    public static String readStream(InputStream inStream) {
        String result = "";
        // Lines are joined without their line breaks, and the return in finally hands back
        // whatever was read before any exception.
        try {
            InputStreamReader reader = new InputStreamReader(inStream);
            BufferedReader buffReader = new BufferedReader(reader);
            String line = "";
            while ((line = buffReader.readLine()) != null)
                result += line;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return result;
        }
    }
    
    /**
     * Plain concatenation, so a null argument becomes "wave_null".
     */
    public static String toWaveName(String str) {
    	return "wave_" + str;
    }
    
    /**
     * Any queued messages with this what are removed before sending, so at most one stays pending;
     * a null handler is only logged.
     */
    public static void sendEmptyMessageOnce(Handler handler, int what) {
    	if (handler == null) {
    		Log.e("Utils", "handler is null!!!!");
    	} else {
	    	if (handler.hasMessages(what)) {
	    		handler.removeMessages(what);
	    	}
	    	handler.sendEmptyMessage(what);
    	}
    }    
        
    /**
     * Same replace-then-send rule keyed on msg.what, with a null handler or a null message only
     * logged.
     */
    public static void sendMessageOnce(Handler handler, Message msg) {
    	if (handler == null) {
    		Log.e("Utils", "handler is null!!!!");
    	} else if (msg == null) {
    		Log.e("Utils", "msg is null!!!!");
    	} else {
	    	if (handler.hasMessages(msg.what)) {
	    		handler.removeMessages(msg.what);
	    	}
	    	handler.sendMessage(msg);
    	}
    }
    
    /**
     * Truncates whole minutes, so 119,999 ms gives 1.
     */
    public static int toMinutes(long duration) {
    	return (int)(duration / 60000);
    }

    /**
     * Null or empty input gives null, not an empty array. Each comma-separated piece is trimmed
     * and parsed, so "1, 2.5" gives [1.0, 2.5], while an empty or non-numeric piece throws
     * NumberFormatException.
     */
    public static float[] parseFloats(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        String[] strings = str.split(",");
        float[] elements = new float[strings.length];
        for (int i = 0; i < strings.length; i++) {
            elements[i] = Float.parseFloat(strings[i].trim());
        }
        return elements;
    }
}
