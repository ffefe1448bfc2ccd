/*
 * A dialog without a title bar whose content is a single given view.
 */
package org.garvivo.android.manekinekkostamp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title whose content is a given view.
 */
public class DialogBuilder extends Dialog {

    public DialogBuilder(Context context) {
        super(context);
        // A window feature must be requested before any content is set, so it is done in the
        // constructor, ahead of any setContentLayout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setContentLayout(View view) {
        setContentView(view);
    }
}
