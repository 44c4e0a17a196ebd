/*
 * Accepts only names that start with "wave_", rejecting null; WaveFileLoader uses it to pick the
 * saved wave files out of the files directory.
 */
package com.lorrilor.bletoy.fragment;

import java.io.File;
import java.io.FilenameFilter;

class WaveFileFilter implements FilenameFilter {
    final WaveFileLoader loader;

    WaveFileFilter(WaveFileLoader waveFileLoader) {
        this.loader = waveFileLoader;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.startsWith("wave_");
    }
}
