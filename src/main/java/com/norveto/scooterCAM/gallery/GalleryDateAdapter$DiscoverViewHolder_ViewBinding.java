/*
 * Binds the date header TextView and the nested RecyclerView of a GalleryDateAdapter row into
 * holder fields. unbind nulls them once; a second call throws IllegalStateException.
 */
package com.norveto.scooterCAM.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.scooterCAM.R;

public class GalleryDateAdapter$DiscoverViewHolder_ViewBinding implements Unbinder {
  private GalleryDateAdapter.DiscoverViewHolder target;

  public GalleryDateAdapter$DiscoverViewHolder_ViewBinding(
      GalleryDateAdapter.DiscoverViewHolder target, View source) {
    this.target = target;

    // Fails with an error naming the quoted field if the id is missing or the view has another
    // type.
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.item_gallery_date, "field 'tv_date'", TextView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.gallery_item_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GalleryDateAdapter.DiscoverViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.rv_list = null;
  }
}
