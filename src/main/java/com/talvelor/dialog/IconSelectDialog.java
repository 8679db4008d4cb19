/*
 * Reuses the parent dialog's grid and click handling and overrides only the item count and item
 * view, so the grid shows theme icon images instead of colour swatches. The reported index is a
 * position in the theme list.
 */
package com.talvelor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The same grid as BackgoundSelectDialog, of the application's theme icons.
 */
public class IconSelectDialog extends BackgoundSelectDialog {

    public IconSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected int count() {
        return mApp.getThemeList().length;
    }

    @Override
    protected View item(int position) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(mApp.getThemeList()[position]);
        return view;
    }
}
