/*
 * Shows the history layout and sets its shared title view to the history string, passing this
 * activity to the back button's listener.
 */
package com.lorrilor.bletoy;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * A titled screen whose back button is handled by HistoryBackClickListener.
 */
public class HistoryActivity extends BaseActivity {
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_history);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new HistoryBackClickListener(this));
    }
}
