/*
 * Stand-in for androidx.drawerlayout's DrawerLayout (not served here). Children laid out with
 * gravity start/left or end/right are drawers, shown over the content when open and gone when
 * closed (no sliding).
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (side(child) != 0)
            child.setVisibility(GONE);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(View drawer) {
        if (drawer.getVisibility() == VISIBLE)
            return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        for (DrawerListener listener : listeners)
            listener.onDrawerOpened(drawer);
    }

    public void closeDrawer(View drawer) {
        if (drawer.getVisibility() != VISIBLE)
            return;
        drawer.setVisibility(GONE);
        for (DrawerListener listener : listeners)
            listener.onDrawerClosed(drawer);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    /** The drawer on the left side, or null if there is none. */
    public View getStartDrawer() {
        for (int i = 0; i < getChildCount(); i++)
            if (side(getChildAt(i)) == Gravity.LEFT)
                return getChildAt(i);
        return null;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for any other child. */
    private int side(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        int horizontal = (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) ? 0
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT) ? horizontal : 0;
    }
}
