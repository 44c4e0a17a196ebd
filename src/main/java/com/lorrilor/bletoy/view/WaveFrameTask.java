/*
 * Timer task that runs only while the WaveView is moving and not in a call. It steps startI
 * cyclically through points, derives an intensity from that point and the magnitude, passes it to
 * notifyListener if one is set, then posts a redraw.
 */
package com.lorrilor.bletoy.view;

import java.util.TimerTask;

class WaveFrameTask extends TimerTask {
    final WaveView view;

    WaveFrameTask(WaveView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.moving && !view.inCall) {
            view.startI++;
            if (view.startI >= view.points.length) {
                view.startI = 0;
            }
            // For example, point 1.5 with magnitude 2000 gives 50 * 1.5 * 2000 / 3000 = 50.
            int intensity = (int) (50f * view.points[view.startI] * view.magnitude / 3000);
            if (view.notifyListener != null) {
                view.notifyListener.setMode(intensity);
            }
            view.postInvalidate();
        }
    }

}
