/*
 * Caches one recommend row's image and two text views as the row's tag.
 */
package com.lorrilor.bletoy;

import android.widget.ImageView;
import android.widget.TextView;

public class RecommendViewHolder {
    ImageView image;
    TextView title;
    TextView content;
}
