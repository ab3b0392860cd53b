/*
 * Looks up the photo screen's views in source, assigns them to PhotoActivity's fields and wires
 * one shared click listener to the clickable ones; unbind later undoes all of it. The constructor
 * must run after the layout is set, because each required lookup throws when its view is missing
 * or has another type. clickViews keeps the views that got the listener so unbind can detach it.
 */
package com.norveto.scooterCAM.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.scooterCAM.R;

/**
 * Binds the views of activity_photo to PhotoActivity fields and routes the clickable views to
 * onViewClicked. The two numeric ids of the @OnClick list are bound only when the layout has them.
 */
public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  private View[] clickViews;

  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    this.target = target;

    // The quoted field description appears in the exception message when the lookup fails.
    target.mActionBar1 = Utils.findRequiredViewAsType(source, R.id.btnback, "field 'mActionBar1'", ImageView.class);
    target.mActionBar2 = Utils.findRequiredViewAsType(source, R.id.action_bar_2, "field 'mActionBar2'", TextView.class);
    target.mActionBarDownload = Utils.findRequiredViewAsType(source, R.id.action_bar_download, "field 'mActionBarDownload'", ImageView.class);
    target.mActionBarEdit = Utils.findRequiredViewAsType(source, R.id.action_bar_edit, "field 'mActionBarEdit'", ImageView.class);
    target.mActionBarShare = Utils.findRequiredViewAsType(source, R.id.action_bar_share, "field 'mActionBarShare'", ImageView.class);
    target.mActionBarDelete = Utils.findRequiredViewAsType(source, R.id.action_bar_delete, "field 'mActionBarDelete'", ImageView.class);
    target.mCameraBar = Utils.findRequiredViewAsType(source, R.id.camera_bar, "field 'mCameraBar'", LinearLayout.class);
    target.mPhotoVp = Utils.findRequiredViewAsType(source, R.id.photo_vp, "field 'mPhotoVp'", PixViewPager.class);

    // mActionBar2, mCameraBar and mPhotoVp are bound but get no click listener.
    clickViews = new View[] {target.mActionBar1, target.mActionBarDownload, target.mActionBarEdit,
        target.mActionBarShare, target.mActionBarDelete, source.findViewById(2131361843), source.findViewById(2131362284)};
    // Debouncing drops a second click until the main thread has handled the first.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    };
    for (View view : clickViews) {
      // Null only for the two ids the layout may lack; the required views are never null here.
      if (view != null) view.setOnClickListener(listener);
    }
  }

  @Override
  public void unbind() {
    PhotoActivity target = this.target;
    // A second unbind is an error, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners lets the activity's views be released once the screen is
    // gone.
    target.mActionBar1 = null;
    target.mActionBar2 = null;
    target.mActionBarDownload = null;
    target.mActionBarEdit = null;
    target.mActionBarShare = null;
    target.mActionBarDelete = null;
    target.mCameraBar = null;
    target.mPhotoVp = null;

    for (View view : clickViews) {
      if (view != null) view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
