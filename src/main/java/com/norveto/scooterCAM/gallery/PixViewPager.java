/*
 * ViewPager that adds no behavior; its two constructors allow creation in code and inflation from
 * layout XML.
 */
package com.norveto.scooterCAM.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PixViewPager extends ViewPager {
    public PixViewPager(Context context) {
        super(context);
    }

    public PixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
