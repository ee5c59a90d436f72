/*
 * Stand-in for androidx.appcompat's AppCompatActivity (not served here).
 */
package androidx.appcompat.app;

import android.app.Activity;
import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        supportActionBar = toolbar == null ? null : new ActionBar(toolbar);
    }

    /**
     * Null without a Toolbar; androidx gives the theme's bar.
     */
    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
