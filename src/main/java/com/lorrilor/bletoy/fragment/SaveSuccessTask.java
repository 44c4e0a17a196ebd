/*
 * Runs on the UI thread after FileSaveTask wrote its file: clears the drawn points of the
 * fragment's wave view, shows the success toast and switches the activity to tab 0.
 */
package com.lorrilor.bletoy.fragment;

import com.lorrilor.bletoy.R;

class SaveSuccessTask implements Runnable {
    final FileSaveTask task;

    SaveSuccessTask(FileSaveTask fileSaveTask) {
        this.task = fileSaveTask;
    }

    @Override
    public void run() {
        this.task.fragment.waveView.clearPoints();
        this.task.fragment.activity.showToast(R.string.save_file_success);
        this.task.fragment.activity.selectTab(0);
    }
}
