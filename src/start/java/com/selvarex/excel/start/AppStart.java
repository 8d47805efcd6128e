package com.selvarex.excel.start;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.selvarex.excel.R;
import com.selvarex.excel.activitys.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

/**
 * The README's start command: the app as a user first opens it, under Robolectric with the stand-in servers on this
 * machine. Splash, consent dialog accepted, the first-run guide, then the main screen; prints the texts on each
 * screen and writes a PNG of the main screen to target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServers.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            System.out.println("[start] " + splash.getClass().getSimpleName() + " dialog: "
                    + Flow.visibleTexts(consent.getWindow().getDecorView()));
            consent.findViewById(R.id.ok_click).performClick();

            Activity guide = Flow.open(Flow.nextStarted(15000));
            System.out.println("[start] " + guide.getClass().getSimpleName() + ": "
                    + Flow.visibleTexts(guide.getWindow().getDecorView()));
            Button start = guide.findViewById(R.id.startBtn);
            start.performClick();

            Activity main = Flow.open(Flow.nextStarted(5000));
            Flow.idle(3000);
            System.out.println("[start] " + main.getClass().getSimpleName() + ": "
                    + Flow.visibleTexts(main.getWindow().getDecorView()));
            File png = Flow.screenshot(main, new File("target/start/main.png"));
            System.out.println("[start] screen written to " + png.getAbsolutePath());
        } finally {
            StandInServers.stop();
        }
    }
}
