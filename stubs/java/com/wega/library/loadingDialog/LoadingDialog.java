/*
 * Stand-in for the loading-dialog library, which no registry here serves: GalleryFragment only
 * constructs it, so it is a plain dialog.
 */
package com.wega.library.loadingDialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
