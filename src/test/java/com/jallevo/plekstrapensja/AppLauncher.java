package com.jallevo.plekstrapensja;

import drawdata.DrawDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the draw-data stand-in on this machine,
 * and prints what the screen shows. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        DrawDataServer server = TestSupport.startServer();
        try {
            MainActivityFragment activity = TestSupport.launch().get();
            System.out.println("Title: " + activity.getActionBarCompat().getTitle());
            System.out.println("Subtitle: " + activity.getActionBarCompat().getSubtitle());
            System.out.println("Screen:\n" + TestSupport.visibleText(activity.getContentView()));
        } finally {
            server.stop();
        }
    }
}
