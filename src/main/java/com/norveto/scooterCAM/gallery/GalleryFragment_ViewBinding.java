/*
 * Binds GalleryFragment's views by resource id and routes their clicks, in the shape ButterKnife's
 * Unbinder expects. The constructor finds each required view, casts it into the matching fragment
 * field and, for the four clickable views, installs a debouncing listener that forwards to
 * onViewClicked. unbind reverses all of this. The constructor must run on the inflated root before
 * any bound field is read, and unbind may succeed only once.
 */
package com.norveto.scooterCAM.gallery;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.scooterCAM.R;

public class GalleryFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; null means the bindings are already cleared.
   */
  private GalleryFragment target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View btnBackView;
  private View cameraSelectView;
  private View deleteView;
  private View downloadView;

  public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the description string names the
    // field in the error.
    target.mActionBar2 = Utils.findRequiredViewAsType(source, R.id.action_bar_2, "field 'mActionBar2'", TextView.class);
    // Clickable views are found once, cast into their field and given a listener on that same
    // view.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'mBtnBack' and method 'onViewClicked'");
    target.mBtnBack = Utils.castView(view, R.id.btnback, "field 'mBtnBack'", ImageView.class);
    btnBackView = view;
    // A debouncing listener drops rapid repeat clicks, so a double tap on delete or download opens
    // only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_camera_select, "field 'mGalleryCameraSelect' and method 'onViewClicked'");
    target.mGalleryCameraSelect = Utils.castView(view, R.id.gallery_camera_select, "field 'mGalleryCameraSelect'", Button.class);
    cameraSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mCameraBar = Utils.findRequiredViewAsType(source, R.id.camera_bar, "field 'mCameraBar'", RelativeLayout.class);
    target.mGalleryCameraPicture = Utils.findRequiredViewAsType(source, R.id.gallery_camera_picture, "field 'mGalleryCameraPicture'", Button.class);
    target.mGalleryCameraVideo = Utils.findRequiredViewAsType(source, R.id.gallery_camera_video, "field 'mGalleryCameraVideo'", Button.class);
    target.mGalleryLocalPicture = Utils.findRequiredViewAsType(source, R.id.gallery_local_picture, "field 'mGalleryLocalPicture'", Button.class);
    target.mGalleryLocalVideo = Utils.findRequiredViewAsType(source, R.id.gallery_local_video, "field 'mGalleryLocalVideo'", Button.class);
    target.mGalleryLv = Utils.findRequiredViewAsType(source, R.id.gallery_lv, "field 'mGalleryLv'", RecyclerView.class);
    target.mGallerySelectAll = Utils.findRequiredViewAsType(source, R.id.gallery_select_all, "field 'mGallerySelectAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.gallery_delete, "field 'mGalleryDelete' and method 'onViewClicked'");
    target.mGalleryDelete = Utils.castView(view, R.id.gallery_delete, "field 'mGalleryDelete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_downlaod, "field 'mGalleryDownlaod' and method 'onViewClicked'");
    target.mGalleryDownlaod = Utils.castView(view, R.id.gallery_downlaod, "field 'mGalleryDownlaod'", Button.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mGalleryRadio = Utils.findRequiredViewAsType(source, R.id.gallery_radio, "field 'mGalleryRadio'", RadioGroup.class);
    target.mGalleryViewControl = Utils.findRequiredViewAsType(source, R.id.gallery_view_control, "field 'mGalleryViewControl'", RelativeLayout.class);
    target.mGalleryDownlaodstate = Utils.findRequiredViewAsType(source, R.id.gallery_downlaodstate, "field 'mGalleryDownlaodstate'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // A second call fails here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so a repeated call fails fast instead of clearing the
    // fields again.
    this.target = null;

    target.mActionBar2 = null;
    target.mBtnBack = null;
    target.mGalleryCameraSelect = null;
    target.mCameraBar = null;
    target.mGalleryCameraPicture = null;
    target.mGalleryCameraVideo = null;
    target.mGalleryLocalPicture = null;
    target.mGalleryLocalVideo = null;
    target.mGalleryLv = null;
    target.mGallerySelectAll = null;
    target.mGalleryDelete = null;
    target.mGalleryDownlaod = null;
    target.mGalleryRadio = null;
    target.mGalleryViewControl = null;
    target.mGalleryDownlaodstate = null;

    // Removing the listeners drops the views' references to the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    cameraSelectView.setOnClickListener(null);
    cameraSelectView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
