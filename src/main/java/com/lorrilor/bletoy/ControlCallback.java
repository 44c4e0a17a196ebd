package com.lorrilor.bletoy;

/**
 * Value changes plus start and stop notifications, and an isActive query.
 */
public interface ControlCallback {
    void onValueChanged(int value);

    void onStart();

    void onStop();

    boolean isActive();
}
