/*
 * Shows a four-column grid of equal square items in a dialog. Tapping one reports its index to the
 * listener and then dismisses the dialog. onCreate asks count() for the number of items and item()
 * for each view, so a subclass changes the content by overriding those two methods while the grid,
 * sizing and click handling stay here. The listener must be set before any item is tapped.
 */
package com.talvelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import com.talvelor.datamodel.DialogSelectListener;
import com.talvelor.easytouchv.EasyTouchApplication;

/**
 * A grid of the application's pad colours. A tap reports its position and closes the dialog.
 */
public class BackgoundSelectDialog extends Dialog {
    private DialogSelectListener listener;
    protected EasyTouchApplication mApp;

    public BackgoundSelectDialog(Context context, int theme) {
        super(context, theme);
        // The application object supplies the lists that count() and item() read.
        mApp = (EasyTouchApplication) context.getApplicationContext();
    }

    public void setDialogSelectListener(DialogSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        // 56 dp converted to pixels, so items have the same physical size on every screen; at
        // density 2 that is 112 px.
        int size = (int) (56 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < count(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int selected = i;
            View item = item(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelected(selected);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // These margins are raw pixels, not dp.
            params.setMargins(8, 8, 8, 8);
            grid.addView(item, params);
        }
        setContentView(grid);
    }

    /**
     * Must agree with the positions item() accepts, since every index below it is passed there.
     */
    protected int count() {
        return mApp.getColorList().length;
    }

    protected View item(int position) {
        View view = new View(getContext());
        view.setBackgroundColor(mApp.getColorList()[position]);
        return view;
    }
}
