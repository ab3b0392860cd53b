/*
 * Wires views from the activity's layout into fields on an UpgradActivity and sends clicks on five
 * of them (back, the two switches, the camera update button and the password confirm button) to
 * its single onViewClicked handler, in the ButterKnife binder style. The constructor looks up each
 * required view under a root view, casts it to the declared widget type and assigns it to the
 * target. Each clickable view is also kept in a private field so unbind can detach its listener
 * later. unbind clears the target's fields and those listeners, and may run only once per binder.
 */
package com.norveto.scooterCAM;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpgradActivity_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind, so a null here means the bindings are already
	 * cleared.
	 */
	private UpgradActivity target;

	/**
	 * Kept only so unbind can remove the click listener set on this view.
	 */
	private View viewBtnBack;

	private View viewSwitchAudio;

	private View viewSwitchTime;

	private View viewCameraUpdateButton;
	private View viewSureModifyPassword;


	/**
	 * Searches from the window's decor view, so the activity's content view must already be set
	 * before this binder is created.
	 */
	public UpgradActivity_ViewBinding(UpgradActivity target) {
		this(target, target.getWindow()
				.getDecorView());
	}

	public UpgradActivity_ViewBinding(final UpgradActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws IllegalStateException, quoting this description string, when the
		// id is absent under source; castView does the same when the view is not the requested
		// class.
		view = Utils.findRequiredView(source, R.id.btnback, "field 'mBtnBack' and method 'onViewClicked'");
		target.mBtnBack = Utils.castView(view, R.id.btnback, "field 'mBtnBack'", ImageView.class);
		viewBtnBack = view;
		// DebouncingOnClickListener ignores rapid repeat clicks; all five listeners call the same
		// onViewClicked, which must tell the views apart from the view it receives.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		// findRequiredViewAsType combines lookup and cast for views that need no click listener.
		target.mUavVersion = Utils.findRequiredViewAsType(source, R.id.uavversion, "field 'mUavVersion'", TextView.class);
		target.mCameraVersion = Utils.findRequiredViewAsType(source,
				R.id.cameraversion, "field 'mCameraVersion'", TextView.class);
		view = Utils.findRequiredView(source, R.id.audio_open_switch, "field 'mSwitchAudio' and method 'onViewClicked'");
		target.mSwitchAudio = Utils.castView(view, R.id.audio_open_switch, "field 'mSwitchAudio'", Switch.class);
		viewSwitchAudio = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.time_show_switch, "field 'mSwitchTime' and method 'onViewClicked'");
		target.mSwitchTime = Utils.castView(view, R.id.time_show_switch, "field 'mSwitchTime'", Switch.class);
		viewSwitchTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnUpdateCam, "field 'mCameraUpdateButton' and method 'onViewClicked'");
		target.mCameraUpdateButton = Utils.castView(view, R.id.btnUpdateCam, "field 'mCameraUpdateButton'", Button.class);
		viewCameraUpdateButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.mCameraVersionMsg = Utils.findRequiredViewAsType(source,
				R.id.currentversion, "field 'mCameraVersionMsg'", TextView.class);
		target.mProgressCameraBar = Utils.findRequiredViewAsType(source,
				R.id.test_camera_pb, "field 'mProgressCameraBar'", ProgressBar.class);

		view = Utils.findRequiredView(source, R.id.sure_modify_password_bt, "field 'sure_modify_password_bt' and method 'onViewClicked'");
		target.sure_modify_password_bt = Utils.castView(view, R.id.sure_modify_password_bt, "field 'sure_modify_password_bt'", Button.class);
		viewSureModifyPassword = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		// The three password fields are read-only bindings; only the confirm button reacts to
		// clicks.
		target.password_edittext = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'password_edittext'", EditText.class);
		target.old_password_edittext = Utils.findRequiredViewAsType(source, R.id.old_password_edittext, "field 'old_password_edittext'", EditText.class);
		target.confirm_password_edittext = Utils.findRequiredViewAsType(source, R.id.confirm_password_edittext, "field 'confirm_password_edittext'", EditText.class);

}

	@Override
	public void unbind() {
		UpgradActivity target = this.target;
		// A second unbind call finds target already null and throws instead of failing on the
		// nulled view fields below.
		if (target ==null) throw new IllegalStateException("Bindings already cleared.");
		this.target =  null;

		target.mBtnBack = null;
		target.mUavVersion = null;
		target.mCameraVersion = null;
		target.mSwitchAudio = null;
		target.mSwitchTime = null;
		target.mCameraUpdateButton = null;
		target.mCameraVersionMsg = null;
		target.mProgressCameraBar = null;

		target.sure_modify_password_bt = null;
		target.password_edittext = null;
		target.old_password_edittext = null;
		target.confirm_password_edittext = null;

		// Removing each listener releases the anonymous listener, which holds a reference to the
		// activity.
		viewBtnBack.setOnClickListener(null);
		viewBtnBack = null;
		viewSwitchAudio.setOnClickListener(null);
		viewSwitchAudio = null;
		viewSwitchTime.setOnClickListener(null);
		viewSwitchTime = null;
		viewCameraUpdateButton.setOnClickListener(null);
		viewCameraUpdateButton = null;
		viewSureModifyPassword.setOnClickListener(null);
		viewSureModifyPassword = null;
}
}
