/*
 * Welcome screen that fades the welcome image from transparent to opaque. At the end of the fade,
 * WelcomeAnimationListener chooses the next screen and finishes this one.
 */
package com.lorrilor.bletoy;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class MainActivity extends BaseActivity {
    ImageView welcomeImage;

    // Back is ignored while the welcome screen is shown.
    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        welcomeImage = (ImageView) findViewById(R.id.welcome);
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        // The 1500 ms fade is the only delay before navigation; its end, not a timer, moves the
        // app on.
        animation.setDuration(1500L);
        welcomeImage.setAnimation(animation);
        animation.setAnimationListener(new WelcomeAnimationListener(this));
    }
}
