/*
 * Slides the content left by the drag distance from the touch-down point, never right; disabling
 * horizontal moving resets it.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the chat fork's swipeable dialog cell: when horizontal moving is on, a drag to the
 * left slides the content.
 */
public class EditDialogCell extends FrameLayout {
    private final FrameLayout contentView;
    private boolean horMovingEnabled;
    private float downX;

    public EditDialogCell(Context context) {
        super(context);
        contentView = new FrameLayout(context);
        addView(contentView);
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public void setHorMovingEnabled(boolean enabled) {
        horMovingEnabled = enabled;
        if (!enabled)
            contentView.setTranslationX(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!horMovingEnabled)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            downX = event.getX();
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
            contentView.setTranslationX(Math.min(0, event.getX() - downX));
        return true;
    }
}
