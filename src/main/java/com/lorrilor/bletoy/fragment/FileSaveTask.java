/*
 * Writes a string to a private file in the app's files directory and reports the outcome: on
 * success it posts SaveSuccessTask to the UI thread, and on any exception it shows the failure
 * toast. The text is encoded with the platform's default charset by getBytes().
 */
package com.lorrilor.bletoy.fragment;

import android.content.Context;

import com.lorrilor.bletoy.R;

import java.io.FileOutputStream;

class FileSaveTask implements Runnable {
    final CustomWaveFragment fragment;
    private final String fileName;
    private final String content;

    FileSaveTask(CustomWaveFragment fragment, String fileName, String content) {
        this.fragment = fragment;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public void run() {
        // MODE_PRIVATE overwrites an existing file of the same name. The stream is closed on
        // failure too.
        try (FileOutputStream fos = fragment.activity.openFileOutput(this.fileName, Context.MODE_PRIVATE)) {
            fos.write(this.content.getBytes());
            fos.close();
            // Posted through runOnUiThread because SaveSuccessTask changes views, and it is
            // reached only after the write finished without an exception.
            fragment.activity.runOnUiThread(new SaveSuccessTask(this));
        } catch (Exception e) {
            fragment.activity.showToast(R.string.save_file_fail);
        }
    }
}
