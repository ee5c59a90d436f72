/*
 * Stand-in for androidx.appcompat's ActionBarDrawerToggle (not served here). The toolbar's
 * navigation button opens and closes the layout's start drawer.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;

    /**
     * The description ids are ignored; androidx sets them as the button's descriptions.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        toolbar.setNavigationOnClickListener(v -> toggle());
        setDrawerIndicatorEnabled(true);
    }

    private void toggle() {
        View drawer = drawerLayout.getStartDrawer();
        if (drawerLayout.isDrawerOpen(drawer))
            drawerLayout.closeDrawer(drawer);
        else
            drawerLayout.openDrawer(drawer);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        toolbar.setNavigationVisible(enabled);
    }

    /**
     * Empty here; androidx updates the indicator.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
