package com.dc.kailash.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.angry.TestTasks;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.kailash.cross.KailashCross;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the program as a player on a mainland device would, under Robolectric (its host here),
 * with the game server stand-in running: the start screen from the launcher intent, the user
 * agreement, then the game screen with its splash until the game is ready. Prints what each
 * screen shows and writes a PNG of it to target/screens. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        try (GameServer server = new GameServer(TestTasks.config("inner.server_url"))) {
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class,
                StartupActivityTest.launcherIntent()).setup().get();
            Dialog protocol = ShadowDialog.getLatestDialog();
            show("1-protocol", protocol.getWindow().getDecorView());

            System.out.println("The player taps Agree.");
            StartupActivityTest.click(protocol, DialogInterface.BUTTON_POSITIVE);
            Intent next = shadowOf(startup).getNextStartedActivity();

            // Frames run only as the clock moves, so the splash can be seen while it plays.
            ShadowChoreographer.setPaused(true);
            Activity game = Robolectric.buildActivity(KailashActivity.class, next).setup().get();
            frames(100);
            ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
            ImageView image = (ImageView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
            // Glide decodes on its own threads; the splash's clock stands still meanwhile.
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            frames(32);
            show("2-game-splash", game.getWindow().getDecorView());

            ISplashService splash = ServiceFinderProxy.findService(ISplashService.class);
            TestTasks.idleUntil(() -> !splash.isShowing());
            show("3-game-cover", game.getWindow().getDecorView());

            System.out.println("The game is ready (KailashCross.gameReady).");
            KailashCross.gameReady(() -> System.out.println("The game goes on (OnComplete)."));
            frames(50);
            show("4-game", game.getWindow().getDecorView());
        }
    }

    private static void frames(int millis) {
        for (int i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        describe(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png.getPath());
    }

    /**
     * Prints the visible views: their kind, their text and a plain background colour.
     */
    private static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        String color = view.getBackground() instanceof ColorDrawable
            ? String.format(" #%06X", 0xFFFFFF & ((ColorDrawable) view.getBackground()).getColor())
            : "";
        if (!text.isEmpty() || !color.isEmpty() || !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + color + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
