/* Stand-in for NiceImageView (com.shehuan.niv), not that library: a plain image view, the only use the app makes of it. */
package com.shehuan.niv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class NiceImageView extends AppCompatImageView {
    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        // Attributes such as circle or corner radius are ignored here; NiceImageView draws them.
        super(context, attrs);
    }
}
