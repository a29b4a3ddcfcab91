package evrotra.lullabybabysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SesionesdeMusicaTest {
    private static final int[] SESSIONS = {R.id.sesion1, R.id.sesion2, R.id.sesion3, R.id.sesion4, R.id.sesion5, R.id.sesion6};
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private MediaPlayer player;

    @Before
    public void mediaHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void emptyStore() {
        BillingClient.ownedPurchases.clear();
    }

    /** Starts the app from Principal and taps the session, as a user does. */
    private ActivityController<SesionesdeMusica> open(int session) {
        Principal main = Robolectric.buildActivity(Principal.class).setup().get();
        main.findViewById(SESSIONS[session - 1]).performClick();
        return Robolectric.buildActivity(SesionesdeMusica.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private SesionesdeMusica playing(int session) {
        SesionesdeMusica screen = open(session).get();
        screen.findViewById(R.id.playuno).performClick();
        return screen;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private String text(SesionesdeMusica screen, int id) {
        return ((Button) screen.findViewById(id)).getText().toString();
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void sessionOpensWithColourImageThumbnailsAndFirstTrack() {
        SesionesdeMusica screen = open(2).get();

        assertEquals(app.getColor(R.color.fondotipo2), ((ColorDrawable) screen.findViewById(R.id.relativegeneral).getBackground()).getColor());
        assertEquals(R.drawable.img21, background(screen.findViewById(R.id.fotosesion)));
        assertEquals(R.drawable.img212p, background(screen.findViewById(R.id.sonido12)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearcambiarsonido3).getVisibility());
        assertEquals(R.raw.sonidosrelajantes1dentrodelatripa, shadowOf(player).getSourceResId());
        assertEquals(600000, ((SeekBar) screen.findViewById(R.id.seekBar1)).getMax());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void eachSessionShowsItsRowsAndTracks() {
        int[] rows = {2, 3, 3, 2, 2, 1};
        int[] lastTrack = {R.raw.cancionesdecuna8, R.raw.sonidosrelajantes12xilofono, R.raw.musicaparadormir12,
                R.raw.sonidosdecasa8pintar, R.raw.naturaleza8granja, R.raw.ruidoblanco4gris};
        int[] lastImage = {R.drawable.img18, R.drawable.img212, R.drawable.img312, R.drawable.img48, R.drawable.img58, R.drawable.img64};
        int[] rowIds = {R.id.linearcambiarsonido1, R.id.linearcambiarsonido2, R.id.linearcambiarsonido3};
        int[] lastButton = {R.id.sonido4, R.id.sonido8, R.id.sonido12};
        for (int session = 1; session <= 6; session++) {
            SesionesdeMusica screen = open(session).get();
            for (int row = 0; row < 3; row++) {
                assertEquals(row < rows[session - 1] ? View.VISIBLE : View.GONE, screen.findViewById(rowIds[row]).getVisibility());
            }
            screen.findViewById(lastButton[rows[session - 1] - 1]).performClick();
            assertEquals(lastTrack[session - 1], shadowOf(player).getSourceResId());
            assertEquals(lastImage[session - 1], background(screen.findViewById(R.id.fotosesion)));
        }
    }

    @Test
    public void thumbnailChoosesTrack() {
        SesionesdeMusica screen = open(5).get();
        MediaPlayer first = player;
        screen.findViewById(R.id.sonido3).performClick();

        assertEquals(R.drawable.img53, background(screen.findViewById(R.id.fotosesion)));
        assertEquals(R.raw.naturaleza3lluviatruenos, shadowOf(player).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void playLoopsAndPauseStops() {
        SesionesdeMusica screen = playing(1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals("Pause", text(screen, R.id.playuno));
        assertEquals(R.drawable.pause1, background(screen.findViewById(R.id.playuno)));
        assertEquals(View.GONE, screen.findViewById(R.id.linearcambiarsonido).getVisibility());
        idle(3);
        assertEquals(3000, ((SeekBar) screen.findViewById(R.id.seekBar1)).getProgress());

        screen.findViewById(R.id.playuno).performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", text(screen, R.id.playuno));
        idle(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearcambiarsonido).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.seekBar1).getVisibility());
        assertEquals(R.drawable.play1, background(screen.findViewById(R.id.playuno)));
    }

    @Test
    public void touchingSeekBarWhilePlayingSeeks() {
        SesionesdeMusica screen = open(3).get();
        SeekBar bar = screen.findViewById(R.id.seekBar1);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        bar.setProgress(120000);
        touch(bar);
        assertEquals(0, player.getCurrentPosition());

        screen.findViewById(R.id.playuno).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(120000);
        touch(bar);
        idle(0);
        assertEquals(120000, player.getCurrentPosition());
    }

    @Test
    public void sleepTimerCountsDownThenStopsAndCloses() {
        SesionesdeMusica screen = playing(4);
        screen.findViewById(R.id.sleepmode).performClick();
        PopupWindow popup = popup();
        assertEquals(R.drawable.fondotimer1, background(popup.getContentView().findViewById(R.id.lineartemporizador)));

        popup.getContentView().findViewById(R.id.buttonok).performClick();
        assertTrue(popup.isShowing());

        ((EditText) popup.getContentView().findViewById(R.id.edittextminutos)).setText("2");
        popup.getContentView().findViewById(R.id.buttonok).performClick();
        assertFalse(popup.isShowing());
        idle(1);
        assertEquals("00:01:59", text(screen, R.id.sleepmode));
        assertFalse(screen.findViewById(R.id.sleepmode).isClickable());

        idle(120);
        assertFalse(player.isPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sleepTimerLooksBySessionGroupAndCancels() {
        SesionesdeMusica screen = playing(6);
        screen.findViewById(R.id.sleepmode).performClick();
        PopupWindow popup = popup();
        assertEquals(R.drawable.fondotimer2, background(popup.getContentView().findViewById(R.id.lineartemporizador)));
        assertEquals(R.drawable.okcancel2, background(popup.getContentView().findViewById(R.id.buttoncancel)));

        popup.getContentView().findViewById(R.id.buttoncancel).performClick();
        assertFalse(popup.isShowing());
        assertTrue(player.isPlaying());
        assertTrue(screen.findViewById(R.id.sleepmode).isClickable());
    }

    @Test
    public void pausedPlayerIgnoresSleepTimerAndBackgroundButtons() {
        SesionesdeMusica screen = open(1).get();
        screen.findViewById(R.id.sleepmode).performClick();
        screen.findViewById(R.id.comodefondo).performClick();

        assertNull(popup());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void backgroundPlayPostsNowPlayingAndGoesHome() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SesionesdeMusica screen = playing(2);
        screen.findViewById(R.id.comodefondo).performClick();

        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Listening to Relaxing sounds 1", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ico21, shown.getSmallIcon().getResId());
        assertEquals(SesionesdeMusica.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(player.isPlaying());
    }

    @Test
    public void notificationsOffOpenSettingsPopup() {
        shadowOf(notifications).setNotificationsEnabled(false);
        SesionesdeMusica screen = playing(3);
        screen.findViewById(R.id.comodefondo).performClick();
        assertEquals(0, shadowOf(notifications).size());

        popup().getContentView().findViewById(R.id.buttonok).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(popup().isShowing());

        screen.findViewById(R.id.comodefondo).performClick();
        popup().getContentView().findViewById(R.id.buttoncancel).performClick();
        assertEquals(app.getString(R.string.backgroundmusictext), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void leavingWhilePlayingNotifiesAndComingBackResumes() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<SesionesdeMusica> controller = open(6);
        controller.get().findViewById(R.id.playuno).performClick();
        controller.pause().stop();
        assertEquals("Listening to White noise 1", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ico6, shadowOf(notifications).getNotification(1).getSmallIcon().getResId());

        controller.restart().resume();
        idle(2);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, controller.get().findViewById(R.id.linearcambiarsonido).getVisibility());
        assertEquals(2000, ((SeekBar) controller.get().findViewById(R.id.seekBar1)).getProgress());

        shadowOf(notifications).setNotificationsEnabled(false);
        controller.pause();
        assertEquals(app.getString(R.string.backgroundmusictext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStopsSoundAndTimerAndCloses() {
        ActivityController<SesionesdeMusica> controller = open(5);
        SesionesdeMusica screen = controller.get();
        screen.findViewById(R.id.playuno).performClick();
        screen.findViewById(R.id.sleepmode).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.edittextminutos)).setText("1");
        popup().getContentView().findViewById(R.id.buttonok).performClick();
        screen.onBackPressed();

        assertFalse(player.isPlaying());
        assertTrue(screen.isFinishing());
        assertNull(screen.findViewById(R.id.fotosesion).getBackground());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.playuno).getVisibility());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        idle(5);
        assertEquals("", text(screen, R.id.sleepmode));
    }

    @Test
    public void adFlagTwoOrNoNetworkHideThePlayersBanner() {
        BillingClient.ownedPurchases.add(new Purchase(Collections.singletonList("quitaradsbebes"), Purchase.PurchaseState.PURCHASED, true, "token"));
        assertEquals(View.GONE, open(1).get().findViewById(R.id.adView).getVisibility());

        BillingClient.ownedPurchases.clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open(1).get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void notificationsEnabledFollowsTheChannel() {
        SesionesdeMusica screen = open(1).get();
        assertFalse(screen.areNotificationsEnabled(app, ""));

        notifications.createNotificationChannel(new NotificationChannel("on", "on", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.createNotificationChannel(new NotificationChannel("off", "off", NotificationManager.IMPORTANCE_NONE));
        assertTrue(screen.areNotificationsEnabled(app, "on"));
        assertFalse(screen.areNotificationsEnabled(app, "off"));
    }
}
