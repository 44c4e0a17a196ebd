/*
 * Shows the language layout and sets its shared title view to the language string, passing this
 * activity to the back button's listener.
 */
package com.lorrilor.bletoy;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * A titled screen whose back button is handled by LanguageBackClickListener.
 */
public class LanguageActivity extends BaseActivity {
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_language);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new LanguageBackClickListener(this));
    }
}
