/*
 * Drives the app from launch to its hall screen, then checks that the screen shows the "hall"
 * React page and that the page registry holds a page under that key.
 */
package com.zenteza.game_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactRootView;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() throws Exception {
        // Launching registers pages in the process-wide ReactPageManager, so state is reset after
        // each test.
        AppTestSupport.resetProcessState();
    }

    @Test
    public void launcherEndsOnTheHallPageOfTheShippedBundle() throws Exception {
        Home1Activity home = AppTestSupport.launchToHall();

        ReactRootView page = (ReactRootView) AppTestSupport.contentOf(home);
        assertEquals("hall", page.getJSModuleName());
        assertTrue(ReactPageManager.getInstance().getPages().containsKey("hall"));
    }
}
