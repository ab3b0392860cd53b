/*
 * An alert dialog whose content is the connect layout: the constructor inflates it, sets it as the
 * dialog view and binds it into a ConnectDialogHolder. Callers set the title, message and button
 * labels through setters that forward to the holder, and register an OnButtonClickLisener. A click
 * on either button notifies that listener and then cancels the dialog.
 */
package com.norveto.scooterCAM.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norveto.scooterCAM.R;

public class PixAlerDialog extends AlertDialog {

    public final ConnectDialogHolder mConnectDialogHolder;
    /**
     * May stay null; clicks then only cancel the dialog.
     */
    OnButtonClickLisener mOnButtonClickLisener;

    public PixAlerDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_connect, null);
        setView(view);
        mConnectDialogHolder = new ConnectDialogHolder(view);
    }

    public void setTitle(String string) {
        mConnectDialogHolder.setTitle(string);
    }

    public void setMsg(String string) {
        mConnectDialogHolder.setMsg(string);
    }

    public void setButtonConfir(String string) {
        mConnectDialogHolder.setButtonConfir(string);
    }

    public void setButtonCancle(String string) {
        mConnectDialogHolder.setButtonCancle(string);
    }

    public void setOnclikLisener(OnButtonClickLisener lisener) {
        this.mOnButtonClickLisener = lisener;
    }

    public interface OnButtonClickLisener {
        void OnCancleButtonClick();
        void OnConfirmButtonClick();
    }

    /**
     * Non-static so that its click handler can reach the outer dialog's listener and its cancel().
     */
    class ConnectDialogHolder {
        @BindView(R.id.dialog_connect_cancle)
        Button mDialogConnectCancle;
        @BindView(R.id.dialog_connect_setting)
        Button mDialogConnectSetting;
        @BindView(R.id.dialog_connect_title)
        TextView mDialogConnectTitle;
        @BindView(R.id.dialog_connect_msg)
        TextView mDialogConnectMsg;
        @BindView(R.id.view_line)
        View view_line;
        AlertDialog alertDialog;

        ConnectDialogHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.dialog_connect_cancle, R.id.dialog_connect_setting})
        public void onViewClicked(View view) {
            // The listener is called before cancel(), so it runs while the dialog is still
            // showing; ids other than the two buttons are ignored.
            switch (view.getId()) {
                case R.id.dialog_connect_cancle:
                    if (mOnButtonClickLisener != null)
                        mOnButtonClickLisener.OnCancleButtonClick();
                    cancel();
                    break;
                case R.id.dialog_connect_setting:
                    if (mOnButtonClickLisener != null)
                        mOnButtonClickLisener.OnConfirmButtonClick();
                    cancel();
                    break;
            }
        }

        public void setTitle(String title) {
            mDialogConnectTitle.setText(title);
        }

        public void setMsg(String msg) {
            mDialogConnectMsg.setText(msg);
            mDialogConnectMsg.setGravity(Gravity.CENTER);
        }

        /**
         * A null label hides the confirm button together with view_line. A non-null label shows
         * the button but leaves view_line as it is, so a line hidden by an earlier null stays
         * hidden.
         */
        public void setButtonConfir(String msg) {

            if (msg == null) {
                mDialogConnectSetting.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            } else {
                mDialogConnectSetting.setVisibility(View.VISIBLE);

                mDialogConnectSetting.setText(msg);
            }

        }

        /**
         * Same rule as setButtonConfir, applied to the cancel button; the two share view_line, so
         * a null on either side hides the divider.
         */
        public void setButtonCancle(String msg) {

            if (msg == null) {
                mDialogConnectCancle.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            } else {
                mDialogConnectCancle.setVisibility(View.VISIBLE);

                mDialogConnectCancle.setText(msg);
            }
        }
    }
}
