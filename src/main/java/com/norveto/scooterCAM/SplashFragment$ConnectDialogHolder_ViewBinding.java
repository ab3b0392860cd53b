/*
 * Connects the two buttons of the connect dialog to a ConnectDialogHolder. The constructor finds
 * each button by id in the dialog's view, stores it in the holder's field and sends its clicks
 * through a debouncing listener to the holder's onViewClicked, which tells the buttons apart by
 * id. unbind undoes all of this once, and a second call throws IllegalStateException.
 */
package com.norveto.scooterCAM;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashFragment$ConnectDialogHolder_ViewBinding implements Unbinder {
  private SplashFragment.ConnectDialogHolder target;

  /**
   * Kept so unbind can still remove the click listener after the holder's button field has been
   * nulled.
   */
  private View dialogConnectCancleView;

  private View dialogConnectSettingView;

  public SplashFragment$ConnectDialogHolder_ViewBinding(final SplashFragment.ConnectDialogHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a dialog layout without this
    // button fails when it is bound, not later on a null field.
    view = Utils.findRequiredView(source, R.id.dialog_connect_cancle, "field 'mDialogConnectCancle' and method 'onViewClicked'");
    target.mDialogConnectCancle = Utils.castView(view, R.id.dialog_connect_cancle, "field 'mDialogConnectCancle'", Button.class);
    dialogConnectCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_connect_setting, "field 'mDialogConnectSetting' and method 'onViewClicked'");
    target.mDialogConnectSetting = Utils.castView(view, R.id.dialog_connect_setting, "field 'mDialogConnectSetting'", Button.class);
    dialogConnectSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SplashFragment.ConnectDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields below, so any later call stops at the guard above.
    this.target = null;

    target.mDialogConnectCancle = null;
    target.mDialogConnectSetting = null;

    dialogConnectCancleView.setOnClickListener(null);
    dialogConnectCancleView = null;
    dialogConnectSettingView.setOnClickListener(null);
    dialogConnectSettingView = null;
  }
}
