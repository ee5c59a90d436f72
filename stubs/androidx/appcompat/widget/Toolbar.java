/*
 * Stand-in for androidx.appcompat's Toolbar (not served here).
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Androidx's Toolbar is a ViewGroup with its own layout; this is a plain LinearLayout.
 */
public class Toolbar extends LinearLayout {
    private final Button navigationButton;
    private final TextView titleView;
    private final TextView subtitleView;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        navigationButton = new Button(context);
        navigationButton.setText("\u2630");
        navigationButton.setVisibility(GONE);
        addView(navigationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        subtitleView.setVisibility(GONE);
        column.addView(titleView);
        column.addView(subtitleView);
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public CharSequence getSubtitle() {
        return subtitleView.getText();
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationButton.setOnClickListener(listener);
    }

    /**
     * Not in androidx, which shows the button once a navigation icon is set.
     */
    public void setNavigationVisible(boolean visible) {
        navigationButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
