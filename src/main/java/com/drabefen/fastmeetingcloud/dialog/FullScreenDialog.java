/*
 * Base of the full-screen dialogs. It sets the given layout, puts the title into the toolbar and
 * makes the back arrow dismiss. The toolbar height is taken from a portrait or landscape
 * dimension; the caller passes the orientation at construction, and setToolBarHeight() re-reads it
 * later. The layout must contain title_textview, back_imageview and toolbar_dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 全屏对话框 with the toolbar of the More panel: a title, and a back arrow that closes it.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, boolean portrait, int layoutId, int titleId) {
        super(context, R.style.AppTheme);
        setContentView(layoutId);
        ((TextView) findViewById(R.id.title_textview)).setText(titleId);
        findViewById(R.id.back_imageview).setOnClickListener(v -> dismiss());
        // Uses the orientation the caller passed, not the one measured now.
        setToolBarHeight(portrait);
    }

    /** Sets the toolbar's height for the current orientation. */
    public void setToolBarHeight() {
        setToolBarHeight(ScreenUtils.isPortrait(getContext()));
    }

    private void setToolBarHeight(boolean portrait) {
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.toolbar_dialog).getLayoutParams();
        layoutParams.height = (int) getContext().getResources()
                .getDimension(portrait ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand);
        // Setting the params back makes the view lay out again with the new height.
        findViewById(R.id.toolbar_dialog).setLayoutParams(layoutParams);
    }
}
