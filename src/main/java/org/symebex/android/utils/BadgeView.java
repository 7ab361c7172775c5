package org.symebex.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge drawn over a target view. The target is moved into a FrameLayout that
 * takes its place, and the badge sits in that frame, hidden until show().
 */
public final class BadgeView extends TextView {

    public BadgeView(final Context context, final View target) {
        super(context);
        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        final int size = DimenUtils.dipToPx(16, context);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(View.GONE);

        final ViewGroup parent = (ViewGroup) target.getParent();
        final int index = parent.indexOfChild(target);
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        final FrameLayout frame = new FrameLayout(context);
        // the frame takes the target's id, so the parent's layout rules still place it
        frame.setId(target.getId());
        parent.addView(frame, index, params);
        target.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));
        frame.addView(target);
        frame.addView(this, new FrameLayout.LayoutParams(size, size));
    }

    /**
     * Puts the badge on the target's top-right corner.
     */
    public void resetPosition() {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Called once the day's check-in is done: the badge hides until MainActivity shows it again.
     */
    public void update() {
        setVisibility(View.GONE);
    }
}
