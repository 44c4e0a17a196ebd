package com.lorrilor.bletoy;

import android.content.Context;
import java.io.FileOutputStream;

class FileWriteRunnable implements Runnable {
         
         final BtToyActivity activity;
	private final String fileName;
	private final String content;


	FileWriteRunnable(BtToyActivity activity, String fileName, String content) {
		this.activity = activity;
		this.fileName = fileName;
		this.content = content;
	}

	@Override
	public void run() {
		// MODE_PRIVATE replaces any file of that name; content is written in the platform
		// default charset. Any failure shows the failure toast, and the stream is closed either way.
		try (FileOutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			fos.write(content.getBytes());
			fos.close();
			activity.showToast(R.string.save_file_success);
		} catch (Exception e) {
			activity.showToast(R.string.save_file_fail);
		}
	}
}
