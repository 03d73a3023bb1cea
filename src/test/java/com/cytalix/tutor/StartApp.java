package com.cytalix.tutor;

import android.app.Activity;
import android.content.Intent;

import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): starts the stand-in server with its seed data, launches the
 * launcher activity with the real Application, follows the screens it opens, prints what each shows and
 * saves a PNG of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TutorApplication.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        StubServer server = TestServer.get();
        System.out.println("Stand-in server at " + server.base());
        Activity screen = AppDriver.open(SplashActivity.class, new Intent());
        while (true)
        {
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(screen.getWindow().getDecorView()));
            if (screen instanceof MainActivity)
            {
                break;
            }
            AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
            screen = AppDriver.openNext();
        }
        AppDriver.run(1500);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(screen.getWindow().getDecorView()));
        File png = new File("target/main-screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("Main screen saved as " + png.getPath());
    }
}
