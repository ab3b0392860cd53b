/*
 * Binds the five views of a gallery thumbnail row into the fields of a
 * GalleryAdapter.DiscoverViewHolder, and clears them again. The constructor looks up each view by
 * id in the given root view and casts it. unbind nulls the same fields and can succeed only once
 * per instance.
 */
package com.norveto.scooterCAM.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.scooterCAM.R;

public class GalleryAdapter$DiscoverViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind is detected.
   */
  private GalleryAdapter.DiscoverViewHolder target;

  public GalleryAdapter$DiscoverViewHolder_ViewBinding(GalleryAdapter.DiscoverViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from the layout
    // or the view has a different type.
    target.mItemConnectDisIv = Utils.findRequiredViewAsType(source, R.id.item_gallery_iv, "field 'mItemConnectDisIv'", ImageView.class);
    target.mItemConnectDisTv = Utils.findRequiredViewAsType(source, R.id.item_gallery_tv, "field 'mItemConnectDisTv'", TextView.class);
    target.mItemPlay = Utils.findRequiredViewAsType(source, R.id.gallery_item_play, "field 'mItemPlay'", ImageView.class);
    target.mItemSelect = Utils.findRequiredViewAsType(source, R.id.gallery_item_select, "field 'mItemSelect'", ImageView.class);
    target.mItemDownload = Utils.findRequiredViewAsType(source, R.id.gallery_item_download, "field 'mItemDownload'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryAdapter.DiscoverViewHolder target = this.target;
    // A second unbind throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemConnectDisIv = null;
    target.mItemConnectDisTv = null;
    target.mItemPlay = null;
    target.mItemSelect = null;
    target.mItemDownload = null;
  }
}
