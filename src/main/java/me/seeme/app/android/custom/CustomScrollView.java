/*
 * A nested scroll view whose only addition is a click override that keeps the parent's behaviour.
 */
package me.seeme.app.android.custom;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class CustomScrollView extends NestedScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        // Delegates unchanged, so clicks behave exactly as in NestedScrollView.
        return super.performClick();
    }
}
