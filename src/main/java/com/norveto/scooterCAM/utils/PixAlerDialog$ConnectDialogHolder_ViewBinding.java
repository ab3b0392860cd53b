/*
 * Wires the views of the connect dialog layout into a PixAlerDialog.ConnectDialogHolder and
 * detaches them again. The constructor looks up each required view in source, stores it on the
 * target and routes clicks on both buttons to target.onViewClicked. unbind reverses this and may
 * run only once.
 */
package com.norveto.scooterCAM.utils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.scooterCAM.R;

public class PixAlerDialog$ConnectDialogHolder_ViewBinding implements Unbinder {
  private PixAlerDialog.ConnectDialogHolder target;

  private View dialogConnectCancleView;

  private View dialogConnectSettingView;

  /**
   * Each lookup throws if the layout lacks that id, so the layout and the holder's fields must
   * stay in step. Utils here is the imported library class, which takes precedence over the
   * package's own Utils.
   */
  public PixAlerDialog$ConnectDialogHolder_ViewBinding(PixAlerDialog.ConnectDialogHolder target,
      View source) {
    this.target = target;

    View view;
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    view = Utils.findRequiredView(source, R.id.dialog_connect_cancle, "field 'mDialogConnectCancle' and method 'onViewClicked'");
    target.mDialogConnectCancle = Utils.castView(view, R.id.dialog_connect_cancle, "field 'mDialogConnectCancle'", Button.class);
    dialogConnectCancleView = view;
    // The debouncing listener ignores a repeated click until the main thread has handled the
    // previous one, so a fast double tap does not run onViewClicked twice.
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
    target.mDialogConnectTitle = Utils.findRequiredViewAsType(source, R.id.dialog_connect_title, "field 'mDialogConnectTitle'", TextView.class);
    target.mDialogConnectMsg = Utils.findRequiredViewAsType(source, R.id.dialog_connect_msg, "field 'mDialogConnectMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    PixAlerDialog.ConnectDialogHolder target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_line = null;
    target.mDialogConnectCancle = null;
    target.mDialogConnectSetting = null;
    target.mDialogConnectTitle = null;
    target.mDialogConnectMsg = null;

    // Clearing the listeners stops the button views from holding the anonymous listeners, which
    // reference the target.
    dialogConnectCancleView.setOnClickListener(null);
    dialogConnectCancleView = null;
    dialogConnectSettingView.setOnClickListener(null);
    dialogConnectSettingView = null;
  }
}
