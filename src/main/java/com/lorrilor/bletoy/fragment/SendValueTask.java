/*
 * Carries a value to the UI thread for ToyFragment.setMode() when it is called from another
 * thread, and there passes it to the activity's setCustomProgress().
 */
package com.lorrilor.bletoy.fragment;

class SendValueTask implements Runnable {
    final ToyFragment fragment;
    private final int value;

    SendValueTask(ToyFragment toyFragment, int value) {
        this.fragment = toyFragment;
        this.value = value;
    }

    @Override
    public void run() {
        this.fragment.activity.setCustomProgress(this.value);
    }
}
