/*
 * Links SplashFragment's fields to views in its inflated layout. The text view and pager are only
 * looked up and cast, while the select and gallery buttons also get debouncing click listeners
 * that both call the fragment's onViewClicked, which tells them apart by id. unbind may run only
 * once: it nulls the four fields, removes both listeners, and throws IllegalStateException on a
 * second call.
 */
package com.norveto.scooterCAM;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  /**
   * Only the two clickable buttons are kept, so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View btHomeSelectView;

  private View btHomeGrallryView;

  public SplashFragment_ViewBinding(final SplashFragment target, View source) {
    this.target = target;

    View view;
    target.mTextHome = Utils.findRequiredViewAsType(source, R.id.text_home, "field 'mTextHome'", TextView.class);
    // findRequiredView throws when the id is missing from source, so a layout lacking this button
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.bt_home_select, "field 'mBtHomeSelect' and method 'onViewClicked'");
    target.mBtHomeSelect = Utils.castView(view, R.id.bt_home_select, "field 'mBtHomeSelect'", Button.class);
    btHomeSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_home_grallry, "field 'mBthomeGrallry' and method 'onViewClicked'");
    target.mBthomeGrallry = Utils.castView(view, R.id.bt_home_grallry, "field 'mBthomeGrallry'", Button.class);
    btHomeGrallryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so a repeat call hits the guard above.
    this.target = null;

    target.mTextHome = null;
    target.mBtHomeSelect = null;
    target.mBthomeGrallry = null;
    target.mViewPager = null;

    btHomeSelectView.setOnClickListener(null);
    btHomeSelectView = null;
    btHomeGrallryView.setOnClickListener(null);
    btHomeGrallryView = null;
  }
}
