/*
 * Robolectric tests of the splash layer. One test launches KailashActivity and watches its shipped
 * splash cover the window, then leave. The others build SplashImpl directly on a plain Activity to
 * show an element list, play a video into a TextureView and play an audio list. The counter ended
 * goes up in the end or game-start callback, and TestTasks.idleUntil runs the main looper until it
 * reaches 1. The duration from ShadowMediaPlayer's media info provider decides when each track
 * finishes.
 */
package com.dc.angry.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dc.angry.TestTasks;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.kailash.game.KailashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final AtomicInteger ended = new AtomicInteger();

    @Test
    public void theShippedSplashShowsItsImageOverTheWindowThenEnds() throws Exception {
        // Paused, so frames run only as the clock moves, which keeps the splash on screen for the
        // checks below.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(KailashActivity.class).setup().get();
        ISplashService splash = ServiceFinderProxy.findService(ISplashService.class);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The splash layer is the decor view's last child, on top of the window content.
        FrameLayout layer = (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);

        assertTrue(splash.isShowing());
        // The background must be a plain ColorDrawable for this cast to succeed.
        assertEquals(Color.BLACK, ((ColorDrawable) layer.getBackground()).getColor());
        assertTrue(layer.getChildAt(0) instanceof ImageView);

        // Set while the splash is already showing; the callback still fires once when it ends.
        splash.setSplashEndCallback(ended::incrementAndGet);
        TestTasks.idleUntil(() -> ended.get() == 1);

        assertFalse(splash.isShowing());
        // Ending detaches the layer from the decor view.
        assertEquals(null, layer.getParent());
    }

    @Test
    public void aListWhoseElementsAreAllSkippedEndsAtOnce() {
        SplashImpl impl = new SplashImpl(Robolectric.buildActivity(Activity.class).setup().get());
        impl.setGameStartCallback(ended::incrementAndGet);

        // Neither element is shown, so the callback has run by the time showSplash returns, with
        // no looper idling.
        impl.showSplash(Arrays.asList(
            new SplashElement("bmp", 1f, 0f, 0f, "splash_logo.bmp"),
            new SplashElement("png", 1f, 0f, 0f, "missing.png")));

        assertEquals(1, ended.get());
        assertFalse(impl.isShowing());
    }

    @Test
    public void aPlayedVideoLetsGoOfItsPlayerWhenItsViewGoes() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports 500 ms with no preparation delay, so the video finishes quickly
        // once it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashImpl impl = new SplashImpl(activity);
        impl.setGameStartCallback(ended::incrementAndGet);
        // An mp4 element puts a TextureView first in the splash layer.
        impl.showSplash(Arrays.asList(new SplashElement("mp4", 0f, 0f, 0f, "splash_logo.png")));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextureView video = (TextureView) ((FrameLayout) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);

        // The window hands the view its surface once it draws, and takes it back once the view goes.
        SurfaceTexture texture = new SurfaceTexture(0);
        // Handing over the surface starts the video; ended reaches 1 after its 500 ms.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        TestTasks.idleUntil(() -> ended.get() == 1);
        // Destroying the surface after the end is what releases the player, moving its shadow to
        // END.
        video.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);

        // The video created exactly one MediaPlayer.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void theAudioListPlaysOneTrackAfterAnother() {
        List<DataSource> played = new ArrayList<>();
        // Called once for each source set on a player, so played lists the tracks in the order
        // they were prepared, each lasting 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashImpl(activity).playAudioList(Arrays.asList(
            new AudioElement("splash_logo.png"), new AudioElement("second.mp3")));
        // Only the first track is prepared at once; the next one waits for it to end.
        assertEquals(1, played.size());

        // 1100 ms passes the first track's 1000 ms, so the second has been set by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String raw = "android.resource://" + activity.getPackageName() + "/";
        // Audio names resolve to raw resources. second.mp3 resolves to id 0, which getIdentifier
        // gives when no raw resource has that name, so the expected URI ends in "/0".
        int firstId = activity.getResources().getIdentifier("splash_logo", "raw", activity.getPackageName());
        assertEquals(Arrays.asList(DataSource.toDataSource(raw + firstId), DataSource.toDataSource(raw + 0)), played);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Still two after the second track's time is up, so the list does not start over.
        assertEquals(2, played.size());
    }
}
