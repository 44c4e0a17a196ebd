/*
 * Loads the list of wave views in the background: built-in waves from the asset folders "wave" and
 * "kegal", built with false, then files from the app's files directory whose names start with
 * "wave_", built with true. The last list is cached in waves and handed out again on the next
 * start instead of being reloaded. While started, a WaveDirObserver on the files directory reports
 * created or deleted files through onContentChanged(), which leads to a fresh load. onReset()
 * drops both the cache and the observer, and onWavesLoaded() is an empty hook called with lists
 * passing through delivery, cancel or reset.
 */
package com.lorrilor.bletoy.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.FileObserver;
import android.util.Log;

import com.lorrilor.bletoy.view.WaveView;
import com.lorrilor.bletoy.view.util.Utils;
import com.lorrilor.bletoy.wave.WaveData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaveFileLoader extends android.support.v4.content.AsyncTaskLoader<ArrayList<WaveView>> {
    private Context context;
    private FileObserver observer;
    /**
     * Package-visible so WaveDirObserver can log its size; null until the first delivery and again
     * after a reset.
     */
    ArrayList<WaveView> waves;

    public WaveFileLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A result that arrives after cancellation goes through deliverWaves(), which passes it to the
     * superclass's onCanceled() and to onWavesLoaded().
     */
    @Override
    public void onCanceled(ArrayList<WaveView> waves) {
        deliverWaves(waves);
    }

    public void setWaves(ArrayList<WaveView> waves) {
        // The order is fixed: the hook runs for a result arriving after reset, the list is cached,
        // it is delivered only while started, and then the hook runs again for any non-null list.
        if (isReset() && waves != null) {
            this.onWavesLoaded(waves);
        }
        // Cached so that onStartLoading() can deliver it again without reloading.
        this.waves = waves;
        if (isStarted()) {
            super.deliverResult(waves);
        }
        if (waves != null) {
            this.onWavesLoaded(waves);
        }
    }

    protected void onWavesLoaded(List<WaveView> waves) {
    }

    /**
     * Routing the normal delivery through setWaves() keeps the cache in step with what was last
     * delivered.
     */
    public void deliverResult(ArrayList<WaveView> waves) {
        setWaves(waves);
    }

    public void deliverWaves(ArrayList<WaveView> waves) {
        super.onCanceled(waves);
        this.onWavesLoaded(waves);
    }

    /**
     * Runs on the loader's worker thread after forceLoad(); its result reaches deliverResult() or,
     * if cancelled, onCanceled().
     */
    public ArrayList<WaveView> loadInBackground() {
        return loadWaves();
    }

    public ArrayList<WaveView> getWaves() {
        return this.waves;
    }

    protected void onStartLoading() {
        // Redelivers the cached list at once, so a restarted consumer sees data before any reload
        // finishes.
        if (this.waves != null) {
            setWaves(this.waves);
        }
        if (this.observer == null) {
            // Watches the same directory that loadWaves() lists, and is created only once per
            // start-reset cycle.
            this.observer = new WaveDirObserver(this, getContext().getFilesDir().getAbsolutePath());
            this.observer.startWatching();
        }
        // Loads when takeContentChanged() is true or when nothing is cached yet.
        if (takeContentChanged() || this.waves == null) {
            forceLoad();
        }
    }

    protected void onStopLoading() {
        // Cancels any running load; its result then goes through onCanceled().
        cancelLoad();
    }

    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (this.waves != null) {
            // The hook gets the list one last time before the cache is cleared.
            this.onWavesLoaded(this.waves);
            // The cache is dropped, so the next onStartLoading() loads again.
            this.waves = null;
        }
        if (this.observer != null) {
            this.observer.stopWatching();
            // Cleared so the next onStartLoading() watches again.
            this.observer = null;
        }
    }

    /**
     * Order of the result: all files of "wave", then all of "kegal", then the saved files; with 2,
     * 1 and 1 files the list has 4 views and only the last was built with true.
     */
    public ArrayList<WaveView> loadWaves() {
        ArrayList<WaveView> loadedWaves = new ArrayList<WaveView>();
        AssetManager assets = getContext().getResources().getAssets();
        String readStream;
        float[] parseFloats;
        WaveData waveData;
        if (assets != null) {
            try {
                // An IOException from listing or reading assets ends this block: waves already
                // added stay, the remaining asset files are skipped, and the files directory is
                // still read.
                String[] list = assets.list("wave");
                Log.i("WaveFileLoader", "assetFileCount@@@" + list.length);
                for (String fileName : list) {
                    readStream = Utils.readStream(assets.open("wave/" + fileName));
                    parseFloats = Utils.parseFloats(readStream);
                    waveData = new WaveData(fileName, false, parseFloats);
                    loadedWaves.add(new WaveView(this.context, waveData));
                }
                list = assets.list("kegal");
                Log.i("WaveFileLoader", "assetFileCount@@@" + list.length);
                for (String fileName : list) {
                    readStream = Utils.readStream(assets.open("kegal/" + fileName));
                    parseFloats = Utils.parseFloats(readStream);
                    waveData = new WaveData(fileName, false, parseFloats);
                    loadedWaves.add(new WaveView(this.context, waveData));
                }
            } catch (IOException e) {
            }
        }
        String[] files = getContext().getFilesDir().list(new WaveFileFilter(this));
        Log.i("WaveFileLoader", "dirFileCount@@@" + files.length);
        for (String fileName : files) {
            readStream = null;
            try {
                readStream = Utils.readStream(getContext().openFileInput(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            parseFloats = Utils.parseFloats(readStream);
            waveData = new WaveData(fileName, true, parseFloats);
            loadedWaves.add(new WaveView(this.context, waveData));
        }
        return loadedWaves;
    }
}
