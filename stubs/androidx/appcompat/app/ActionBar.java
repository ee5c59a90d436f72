/*
 * Stand-in for androidx.appcompat's ActionBar (not served here), shown in a Toolbar.
 */
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

/**
 * Concrete here; androidx's ActionBar is abstract.
 */
public class ActionBar {
    private final Toolbar toolbar;

    ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public CharSequence getTitle() {
        return toolbar.getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    public CharSequence getSubtitle() {
        return toolbar.getSubtitle();
    }
}
