package com.lorrilor.bletoy.view.util;

/**
 * Callback that ShakeDetector invokes when a reading passes its shake threshold.
 */
public interface ShakeListener {
    void onShake();
}
