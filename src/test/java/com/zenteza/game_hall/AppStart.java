/*
 * Runs the app once with all three permissions granted and prints what a user would meet. It
 * prints the launcher's splash content and size, then, after the video ends, the page root view
 * and its module name, then every file under the app's root dir and all log lines. It asserts
 * nothing; only waitUntil can fail it, when the page is not shown within ten seconds.
 */
package com.zenteza.game_hall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.facebook.react.ReactRootView;
import com.game_hall1.r3.R;
import com.zenteza.game_hall.mxsdk.device.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The app's start, as on a phone whose user allowed the permissions before: run by the README's
 * start command, not by the test suite (its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before the launcher is built lets it skip the permission screen and start at
        // once.
        shadowOf(app).grantPermissions(AppTestSupport.PERMISSIONS);

        Home1Activity home = Robolectric.buildActivity(Home1Activity.class).setup().get();
        System.out.println("screen: " + home.getClass().getSimpleName() + ", splash showing "
                + describe(AppTestSupport.contentOf(home)));

        VideoView video = home.findViewById(R.id.video_view);
        // Calling the completion listener ends the video without playing it, which lets the page
        // replace the splash.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        AppTestSupport.waitUntil(() -> AppTestSupport.contentOf(home) instanceof ReactRootView);

        // Idles the main looper a further 50 ms so queued UI work runs before the page is
        // described.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ReactRootView page = (ReactRootView) AppTestSupport.contentOf(home);
        System.out.println("screen: " + home.getClass().getSimpleName() + ", content " + describe(page)
                + ", page module '" + page.getJSModuleName() + "'");

        Path root = new File(AppUtil.getRootDir()).toPath();
        System.out.println("files under the app's root dir " + root + ":");
        try (Stream<Path> files = Files.walk(root)) {
            // Only regular files are listed, sorted by path so each run prints them in the same
            // order.
            files.filter(Files::isRegularFile).sorted()
                    .forEach(f -> System.out.println("  " + root.relativize(f)));
        }

        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }

    private static String describe(View view) {
        // Width and height are 0 until the view has been laid out.
        return view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
    }
}
