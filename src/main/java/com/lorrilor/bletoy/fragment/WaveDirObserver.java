/*
 * Watches a directory, which WaveFileLoader sets to its files directory, and on a file being
 * created or deleted calls the loader's onContentChanged(), so the loader reloads if started or
 * marks itself for a reload on its next start. Every event is logged with its code and path.
 */
package com.lorrilor.bletoy.fragment;

import android.os.FileObserver;
import android.util.Log;

class WaveDirObserver extends FileObserver {
    final WaveFileLoader loader;

    WaveDirObserver(WaveFileLoader waveFileLoader, String path) {
        super(path);
        this.loader = waveFileLoader;
    }

    @Override
    public void onEvent(int event, String path) {
        Log.i("WaveFileLoader", String.format("event[%d] path[%s]", event, path));
        // Only file creation and deletion call loader.onContentChanged(); every other event is just logged.
        switch (event) {
            case FileObserver.CREATE:
            case FileObserver.DELETE:
                loader.onContentChanged();
                // Logs the size of the list cached before the reload, or 0 when none is cached.
                Log.i("WaveFileLoader", "create & delete" + (loader.waves != null ? loader.waves.size() : 0));
        }
    }
}
