/*
 * Callback interface notified with a boolean when a switch changes.
 */
package com.lorrilor.bletoy.view;

public interface OnSwitchListener {
    public void onSwitchChanged(boolean off);
}
