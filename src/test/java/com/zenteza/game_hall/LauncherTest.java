package com.zenteza.game_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.facebook.react.ReactRootView;
import com.game_hall1.r3.R;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcessState();
    }

    @Test
    public void launcherEndsOnTheHallPageOfTheShippedBundle() throws Exception {
        Home1Activity home = Robolectric.buildActivity(Home1Activity.class).setup().get();

        VideoView video = home.findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        AppTestSupport.waitUntil(() -> AppTestSupport.contentOf(home) instanceof ReactRootView);

        ReactRootView page = (ReactRootView) AppTestSupport.contentOf(home);
        assertEquals("hall", page.getJSModuleName());
        assertTrue(ReactPageManager.getInstance().getPages().containsKey("hall"));
    }
}
