/*
 * Owns a countdown timer driven by messages on a background HandlerThread. Code -1 with a Long in
 * obj restarts the countdown, posts a notification and broadcasts a start action. Code -2 cancels
 * the notification, sets the duration to zero, cancels the timer and broadcasts a stop action. The
 * class also caches the chosen Locale after serializing it to a private file, and reads the
 * store_history preference.
 */
package com.lorrilor.bletoy;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorrilor.bletoy.view.util.CountdownTimer;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

public class BttoyApp extends Application implements Handler.Callback {
    private Locale locale;
    /**
     * Created in onCreate with 1000 ms. getRemainingTime and getElapsedTime return 0 while it is
     * null.
     */
    CountdownTimer countDown;
    Handler handler = null;
    private boolean enabled = true;

    /**
     * Writes one Java-serialized object to a private file, replacing earlier content, and returns
     * false if any exception occurs. The close calls swallow their own failures, including when a
     * stream was never opened.
     */
    private boolean writeObjectToFile(Serializable object, String filename) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean succeed = false;
        try {
            fos = openFileOutput(filename, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return succeed;
    }

    /**
     * The notification is posted under the resource id R.string.alarm_service_started, the same id
     * that stopAlarmService cancels. Tapping it opens AlarmActivity.
     */
    private void showAlarmNotification() {
        CharSequence text = this.getText(R.string.alarm_service_started);
        Notification notification = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
        Intent intent = new Intent(this, AlarmActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this, getText(R.string.alarm_service_label), text, contentIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.string.alarm_service_started, notification);
        Toast.makeText(this, R.string.alarm_service_started, Toast.LENGTH_SHORT).show();
    }

    private void stopAlarmService() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.alarm_service_started);
        Toast.makeText(this, R.string.alarm_service_finished, Toast.LENGTH_SHORT).show();
        if (countDown != null) {
            countDown.setMillisInFuture(0L);
            countDown.cancel();
        }
        sendBroadcast(new Intent("com.unm.trs.bttoy.action.servicestop"));
    }

    public void startCountDown(long millisInFuture) {
        // A running countdown is cancelled before the new duration is set, so a second start
        // restarts the countdown.
        if (countDown != null) {
            countDown.cancel();
        }
        countDown.setMillisInFuture(millisInFuture);
        countDown.start();
        showAlarmNotification();
        sendBroadcast(new Intent("com.unm.trs.bttoy.action.servicestart"));
    }

    public void setLocale(Locale currentLocale) {
        // The cached locale changes only after the file write succeeds. An equal locale is not
        // written again, and a failed write keeps the old value so the next call retries.
        if (locale == null || !locale.equals(currentLocale)) {
            if (saveLocale(currentLocale)) {
                locale = currentLocale;
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHistoryStored() {
        // Reads store_history from preferences named after the package, defaulting to true.
        return getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getBoolean("store_history", true);
    }

    public boolean saveLocale(Serializable locale) {
        return writeObjectToFile(locale, "key_cache_locale");
    }

    public Handler getHandler() {
        return handler;
    }

    public CountdownTimer getCountDown() {
        return countDown;
    }

    public long getRemainingTime() {
        return countDown != null ? countDown.getRemaining() : 0;
    }

    public long getElapsedTime() {
        // Returns the duration last set on the timer, which is 0 after stopAlarmService.
        return countDown != null ? countDown.getMillisInFuture() : 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                startCountDown((Long) msg.obj);
                break;
            case -2:
                stopAlarmService();
                break;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("BttoyApp", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        Log.i("BttoyApp", "onCreate");
        super.onCreate();
        HandlerThread countDownThread = new HandlerThread("CountDownThread");
        // The thread must be started before getLooper, which waits for the looper to exist.
        countDownThread.start();
        handler = new Handler(countDownThread.getLooper(), this);
        if (countDown == null) {
            countDown = new CountdownTimer(1000L);
        }
    }

    @Override
    public void onTerminate() {
        Log.i("BttoyApp", "onTerminate");
        super.onTerminate();
    }
}
