/*
 * Package-level holder with an image and two text views; each adapter's own nested ViewHolder
 * hides it inside that adapter.
 */
package com.sm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView typeView;
    TextView nameView;
    TextView size;
}
