package evrotra.lullabybabysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void emptyStore() {
        BillingClient.ownedPurchases.clear();
    }

    private Principal start() {
        return Robolectric.buildActivity(Principal.class).setup().get();
    }

    private String pref(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    private Purchase purchase(int state, boolean acknowledged) {
        return new Purchase(Collections.singletonList("quitaradsbebes"), state, acknowledged, "token");
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private void tap(PopupWindow popup, int button) {
        popup.getContentView().findViewById(button).performClick();
    }

    private int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launcherStartsMainScreenWithSixSessions() throws Exception {
        app.getSharedPreferences("lassesiones", Context.MODE_PRIVATE).edit().putString("quesesiones", "4").commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Principal main = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Principal.class)).setup().get();

        int[] ids = {R.id.sesion1, R.id.sesion2, R.id.sesion3, R.id.sesion4, R.id.sesion5, R.id.sesion6};
        String[] names = {"Lullabies", "Relaxing sounds", "Sleep music", "Home sounds", "Nature", "White noise"};
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], ((Button) main.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(R.drawable.noads, background(main.findViewById(R.id.ads)));
        assertEquals(1, main.visto);
        assertEquals("0", pref("lassesiones", "quesesiones"));
    }

    @Test
    public void sessionShowsInterstitialThenOpensPlayer() {
        Principal main = start();
        main.findViewById(R.id.sesion3).performClick();

        assertEquals(2, main.visto);
        assertEquals(SesionesdeMusica.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", pref("lassesiones", "quesesiones"));
    }

    @Test
    public void interstitialCoolsDownForSixtySecondsBetweenAds() {
        Principal main = start();
        main.findViewById(R.id.sesion1).performClick();
        shadowOf(main).getNextStartedActivity();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(2, main.visto);
        main.findViewById(R.id.sesion2).performClick();
        assertEquals(SesionesdeMusica.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, main.visto);
        main.findViewById(R.id.sesion2).performClick();
        assertEquals(2, main.visto);
        assertEquals(SesionesdeMusica.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkNoAdsStartAndSessionOpensAtOnce() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Principal main = start();
        assertEquals(0, main.visto);

        main.findViewById(R.id.sesion6).performClick();
        assertEquals(0, main.visto);
        assertEquals(SesionesdeMusica.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("6", pref("lassesiones", "quesesiones"));
    }

    @Test
    public void removeAdsPopupStartsAnUnpaidPurchaseOrCloses() {
        Principal main = start();
        main.findViewById(R.id.ads).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertEquals("Remove ads", ((TextView) popup.getContentView().findViewById(R.id.titulo)).getText().toString());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.edittextminutos).getVisibility());

        tap(popup, R.id.buttonok);
        assertFalse(popup.isShowing());
        assertTrue(main.findViewById(R.id.ads).isClickable());
        assertEquals(R.drawable.noads, background(main.findViewById(R.id.ads)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertNull(pref("comprainappbebes", "anunciossiono"));

        main.findViewById(R.id.ads).performClick();
        tap(popup(), R.id.buttoncancel);
        assertFalse(popup().isShowing());
    }

    @Test
    public void ownedPurchaseIsAcknowledgedAndRemovesAds() {
        BillingClient.ownedPurchases.add(purchase(Purchase.PurchaseState.PURCHASED, false));
        Principal main = start();

        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        assertEquals("2", pref("comprainappbebes", "anunciossiono"));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(R.drawable.noadsno, background(main.findViewById(R.id.ads)));
        assertFalse(main.findViewById(R.id.ads).isClickable());
        assertEquals(0, main.visto);
    }

    @Test
    public void acknowledgedPurchaseIsGrantedAndLostPurchaseBringsAdsBack() {
        BillingClient.ownedPurchases.add(purchase(Purchase.PurchaseState.PURCHASED, true));
        start();
        assertEquals("2", pref("comprainappbebes", "anunciossiono"));

        BillingClient.ownedPurchases.clear();
        Principal main = start();
        assertEquals("1", pref("comprainappbebes", "anunciossiono"));
        assertTrue(main.findViewById(R.id.ads).isClickable());
        assertEquals(R.drawable.noads, background(main.findViewById(R.id.ads)));
        assertEquals(1, main.visto);
    }

    @Test
    public void pendingPurchaseGrantsNothingAndUnspecifiedClearsTheGrant() {
        Principal main = start();
        Purchase pending = purchase(Purchase.PurchaseState.PENDING, false);
        main.handleOneTimePurchases(Collections.singletonList(pending));
        assertFalse(pending.isAcknowledged());
        assertFalse(main.getNonConsumableItemValueFromPref("quitaradsbebes"));
        assertTrue(main.findViewById(R.id.ads).isClickable());

        BillingClient.ownedPurchases.add(purchase(Purchase.PurchaseState.PURCHASED, true));
        main = start();
        main.handleOneTimePurchases(Collections.singletonList(purchase(Purchase.PurchaseState.UNSPECIFIED_STATE, false)));
        assertFalse(main.getNonConsumableItemValueFromPref("quitaradsbebes"));
        assertEquals("1", pref("comprainappbebes", "anunciossiono"));
        assertTrue(main.findViewById(R.id.ads).isClickable());
    }

    @Test
    public void ratePopupOpensStorePageOrCloses() {
        Principal main = start();
        main.findViewById(R.id.votar).performClick();
        assertEquals("Rate", ((TextView) popup().getContentView().findViewById(R.id.titulo)).getText().toString());
        tap(popup(), R.id.buttonok);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=evrotra.lullabybabysleep", store.getDataString());
        assertFalse(popup().isShowing());

        main.findViewById(R.id.votar).performClick();
        tap(popup(), R.id.buttoncancel);
        assertFalse(popup().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreAppsPopupOpensMakersPageOrCloses() {
        Principal main = start();
        main.findViewById(R.id.masapps).performClick();
        assertEquals("More apps", ((TextView) popup().getContentView().findViewById(R.id.titulo)).getText().toString());
        tap(popup(), R.id.buttonok);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        main.findViewById(R.id.masapps).performClick();
        tap(popup(), R.id.buttoncancel);
        assertFalse(popup().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backCancelsCoolDownClearsButtonsAndCloses() {
        Principal main = start();
        main.findViewById(R.id.sesion1).performClick();
        main.onBackPressed();

        assertTrue(main.isFinishing());
        assertEquals("", ((Button) main.findViewById(R.id.sesion1)).getText().toString());
        assertNull(main.findViewById(R.id.ads).getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, main.visto);
    }
}
