/*
 * Connects CameraActivity's fields to views in its layout and routes clicks on fourteen of those
 * views to the activity's onViewClicked. Each view is looked up by id and cast to the field's
 * declared type; the description string passed with it names the field or method in the error that
 * Butter Knife's Utils raises when a view is missing or of the wrong type. Views that get a
 * listener are also kept in this object's own fields so unbind can detach them. Construct once
 * after the layout is set, and call unbind once when the views go away.
 */
package com.norveto.scooterCAM;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees that and throws.
   */
  private CameraActivity target;

  /**
   * Views holding a click listener, kept only so unbind can remove it; video_view,
   * camera_hor_piture and camera_ver_front have no matching field on the activity.
   */
  private View btnBackView;
  private View actionBar2View;
  private View actionBar3View;
  private View cameraVerPitureView;
  private View cameraVerTransverseView;
  private View cameraHorCameraSwitchView;
  private View cameraHorPhotographView;
  private View cameraVerCameraIconView;
  private View cameraVerAudioView;
  private View cameraVerCamerabuttonView;
  private View videoViewView;
  private View cameraHorPitureView;
  private View cameraVerFrontView;
  private View cameraHorTransverseView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found under source, so every bound view must
    // exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.btnback, "field 'mActionBar1' and method 'onViewClicked'");
    // castView checks the found view against the declared class; a mismatch throws instead of
    // assigning a wrong type.
    target.mActionBar1 = Utils.castView(view, R.id.btnback, "field 'mActionBar1'", ImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener ignores clicks arriving right after one it has just passed on, so
    // a quick double tap reaches onViewClicked once. Every listener passes the clicked view, so
    // onViewClicked has to tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Same steps as the back button: look up, cast, keep the view, attach a listener forwarding to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.action_bar_2, "field 'mActionBar2' and method 'onViewClicked'");
    target.mActionBar2 = Utils.castView(view, R.id.action_bar_2, "field 'mActionBar2'", TextView.class);
    actionBar2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_bar_3, "field 'mActionBar3' and method 'onViewClicked'");
    target.mActionBar3 = Utils.castView(view, R.id.action_bar_3, "field 'mActionBar3'", ImageView.class);
    actionBar3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Containers bound without a listener are not kept in this object, since unbind only has to
    // clear the activity field.
    target.mCameraBar = Utils.findRequiredViewAsType(source, R.id.camera_bar, "field 'mCameraBar'", RelativeLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
    // camera_ver_piture is cast to ImageView while the horizontal buttons below are ImageButton;
    // each cast must match the view class actually used in the layout.
    view = Utils.findRequiredView(source, R.id.camera_ver_piture, "field 'mCameraVerPiture' and method 'onViewClicked'");
    target.mCameraVerPiture = Utils.castView(view, R.id.camera_ver_piture, "field 'mCameraVerPiture'", ImageView.class);
    cameraVerPitureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_hor_transverse, "field 'mCameraHorTransverse' and method 'onViewClicked'");
    target.mCameraHorTransverse = Utils.castView(view, R.id.camera_hor_transverse, "field 'mCameraHorTransverse'", ImageButton.class);
    cameraHorTransverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_ver_transverse, "field 'mCameraVerTransverse' and method 'onViewClicked'");
    target.mCameraVerTransverse = Utils.castView(view, R.id.camera_ver_transverse, "field 'mCameraVerTransverse'", ImageView.class);
    cameraVerTransverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_hor_camera_switch, "field 'mCameraHorCameraSwitch' and method 'onViewClicked'");
    target.mCameraHorCameraSwitch = Utils.castView(view, R.id.camera_hor_camera_switch, "field 'mCameraHorCameraSwitch'", ImageButton.class);
    cameraHorCameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_hor_photograph, "field 'mCameraHorPhotograph' and method 'onViewClicked'");
    target.mCameraHorPhotograph = Utils.castView(view, R.id.camera_hor_photograph, "field 'mCameraHorPhotograph'", ImageButton.class);
    cameraHorPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step and attaches no listener.
    target.mCameraViewVer = Utils.findRequiredViewAsType(source, R.id.camera_view_ver, "field 'mCameraViewVer'", LinearLayout.class);
    target.mCameraViewShow = Utils.findRequiredViewAsType(source, R.id.camera_view_show, "field 'mCameraViewShow'", RelativeLayout.class);
    target.mCameraHorViewScene = Utils.findRequiredViewAsType(source, R.id.camera_hor_view_scene, "field 'mCameraHorViewScene'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.camera_ver_camera_icon, "field 'mCameraVerCameraIcon' and method 'onViewClicked'");
    target.mCameraVerCameraIcon = Utils.castView(view, R.id.camera_ver_camera_icon, "field 'mCameraVerCameraIcon'", ImageView.class);
    cameraVerCameraIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_ver_audio, "field 'mcameraVerAudio' and method 'onViewClicked'");
    target.mcameraVerAudio = Utils.castView(view, R.id.camera_ver_audio, "field 'mcameraVerAudio'", ImageView.class);
    cameraVerAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Status fields like this one get no listener, so unbind only nulls them.
    target.mCameraVerFlystate = Utils.findRequiredViewAsType(source, R.id.camera_ver_flystate, "field 'mCameraVerFlystate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.camera_ver_camerabutton, "field 'mCameraVerCamerabutton' and method 'onViewClicked'");
    target.mCameraVerCamerabutton = Utils.castView(view, R.id.camera_ver_camerabutton, "field 'mCameraVerCamerabutton'", ImageView.class);
    cameraVerCamerabuttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These three status views likewise get only a field.
    target.mSdStateImg = Utils.findRequiredViewAsType(source, R.id.camera_ver_sdstate, "field 'mSdStateImg'", ImageView.class);
    target.mSignalImg = Utils.findRequiredViewAsType(source, R.id.camera_ver_signal, "field 'mSignalImg'", ImageView.class);
    target.mRecordTime = Utils.findRequiredViewAsType(source, R.id.camera_ver_time, "field 'mRecordTime'", TextView.class);
    // From here on views get only a listener; the activity holds no field for them, so the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.video_view, "method 'onViewClicked'");
    videoViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_hor_piture, "method 'onViewClicked'");
    cameraHorPitureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_ver_front, "method 'onViewClicked'");
    cameraVerFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // Guards against a second call: target is cleared just below, so calling unbind again throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even if a later step throws, the binding already counts as
    // released.
    this.target = null;

    // Clearing the activity fields drops its references to the views, so code in the activity
    // running after unbind sees null.
    target.mActionBar1 = null;
    target.mActionBar2 = null;
    target.mActionBar3 = null;
    target.mCameraBar = null;
    target.layoutTitle = null;
    target.mCameraVerPiture = null;
    target.mCameraHorTransverse = null;
    target.mCameraVerTransverse = null;
    target.mCameraHorCameraSwitch = null;
    target.mCameraHorPhotograph = null;
    target.mCameraViewVer = null;
    target.mCameraViewShow = null;
    target.mCameraHorViewScene = null;
    target.mCameraVerCameraIcon = null;
    target.mcameraVerAudio = null;
    target.mCameraVerFlystate = null;
    target.mCameraVerCamerabutton = null;
    target.mSdStateImg = null;
    target.mSignalImg = null;
    target.mRecordTime = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that point back at the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    actionBar2View.setOnClickListener(null);
    actionBar2View = null;
    actionBar3View.setOnClickListener(null);
    actionBar3View = null;
    cameraVerPitureView.setOnClickListener(null);
    cameraVerPitureView = null;
    cameraHorTransverseView.setOnClickListener(null);
    cameraHorTransverseView = null;
    cameraVerTransverseView.setOnClickListener(null);
    cameraVerTransverseView = null;
    cameraHorCameraSwitchView.setOnClickListener(null);
    cameraHorCameraSwitchView = null;
    cameraHorPhotographView.setOnClickListener(null);
    cameraHorPhotographView = null;
    cameraVerCameraIconView.setOnClickListener(null);
    cameraVerCameraIconView = null;
    cameraVerAudioView.setOnClickListener(null);
    cameraVerAudioView = null;
    cameraVerCamerabuttonView.setOnClickListener(null);
    cameraVerCamerabuttonView = null;
    videoViewView.setOnClickListener(null);
    videoViewView = null;
    cameraHorPitureView.setOnClickListener(null);
    cameraHorPitureView = null;
    cameraVerFrontView.setOnClickListener(null);
    // After this every reference this object held is null, so it keeps no views alive.
    cameraVerFrontView = null;
  }
}
