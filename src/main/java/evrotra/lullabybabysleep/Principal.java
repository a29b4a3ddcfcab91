/*
 * Runs the main menu screen: six buttons each open the music-session screen, sometimes after an
 * interstitial ad, and store which session was picked in shared preferences. Ads start only when
 * the stored ads flag is on and a network is present, and they go through a consent check before
 * the ads SDK is set up once. A one-time in-app product removes ads. Play Billing results are
 * saved as a boolean per product ID, and updateTextViews copies that boolean into the ads flag and
 * into the look of the banner and button. Three yes/no popups built from one layout either lead to
 * the purchase or open a link.
 */
package evrotra.lullabybabysleep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as the billing client's purchase listener in setupBillingClient, so the result of
 * every billing flow launched here arrives in onPurchasesUpdated.
 */
public class Principal extends Activity implements PurchasesUpdatedListener {

    CountDownTimer startcountdown;
    /**
     * Sixty-second timer started after an interstitial is dismissed. When it ends it reopens the
     * ad gate and loads the next ad. liberarmemoria cancels it so it cannot fire after finish.
     */
    CountDownTimer nuevointersti;
    LinearLayout linearbanner;
    LinearLayout linearabajo;

    /**
     * Banner view, loaded in initializeMobileAdsSdk and hidden whenever ads count as removed.
     */
    private AdView mAdView;

    Button sesion1;
    Button sesion2;
    Button sesion3;
    Button sesion4;
    Button sesion5;
    Button sesion6;

    Button ads;
    Button votar;
    Button masapps;

    /**
     * File comprainappbebes, which holds anunciossino as a string under key anunciossiono. It is
     * separate from PREF_FILE, which holds the purchase booleans.
     */
    SharedPreferences DatoCompraInapp;

    /**
     * File lassesiones, which holds the chosen session number as a string under quesesiones.
     */
    SharedPreferences Datossesion;

    /**
     * Session number to store: 0 after onCreate, 1 to 6 after a session button is pressed.
     */
    int sesion;

    /**
     * Per-product purchase flags live in this file as booleans keyed by product ID, read and
     * written through the helpers below.
     */
    public static final String PREF_FILE = "DataInappAds";

    static String nonConsumableItem1ID="quitaradsbebes";

    /**
     * Product IDs that the billing code scans. The loops work for any count; the initializer adds
     * the single ID above.
     */
    public static ArrayList<String> nonConsumableItemIDs = new ArrayList<String>() {{add(nonConsumableItem1ID);}};

    private BillingClient billingClient;

    /**
     * Mode 0 is MODE_PRIVATE. Both helpers open the same file, so writes made through the editor
     * are seen by later reads.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }
    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    /**
     * Defaults to false, so a product that was never recorded counts as not bought.
     */
    public boolean getNonConsumableItemValueFromPref(String nonConsumableItemID) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(nonConsumableItemID, false);
    }

    /**
     * commit writes synchronously, so a read right after it, as in updateTextViews, sees the new
     * value.
     */
    private void saveNonConsumableItemValueToPref(String nonConsumableItemID, boolean value) {
        SharedPreferences.Editor editor = getPreferenceEditObject();
        editor.putBoolean(nonConsumableItemID, value).commit();
    }

    /**
     * Keeps the ads flag in step with the stored purchase. A bought product forces anunciossino to
     * 2, hides the banner and disables the remove-ads button. Otherwise a stored 2 goes back to 1
     * and the button is enabled again. guardaranuncios runs only when the flag actually changes.
     */
    private void updateTextViews() {
        if (getNonConsumableItemValueFromPref(nonConsumableItem1ID)){
            if(anunciossino==1){
                anunciossino=2;
                guardaranuncios();
            }
            // Runs on every call while the product counts as bought, not only on the change from 1
            // to 2.
            mAdView.setVisibility(View.GONE);
            ads.setBackground(null);
            ads.setBackgroundResource(R.drawable.noadsno);
            ads.setClickable(false);
        }else {
            // This path leaves the banner's visibility alone; only the button is restored.
            if(anunciossino==2){
                anunciossino=1;
                guardaranuncios();
                ads.setBackground(null);
                ads.setBackgroundResource(R.drawable.noads);
                ads.setClickable(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);

        linearbanner=findViewById(R.id.linearbanner);

        linearabajo=findViewById(R.id.linearabajo);

        sesion1=findViewById(R.id.sesion1);
        sesion2=findViewById(R.id.sesion2);
        sesion3=findViewById(R.id.sesion3);
        sesion4=findViewById(R.id.sesion4);
        sesion5=findViewById(R.id.sesion5);
        sesion6=findViewById(R.id.sesion6);

        ads=findViewById(R.id.ads);
        votar=findViewById(R.id.votar);
        masapps=findViewById(R.id.masapps);

        mAdView = findViewById(R.id.adView);

        DatoCompraInapp = getSharedPreferences("comprainappbebes", Context.MODE_PRIVATE);
        // Stored as a string, where 1 means ads on and 2 means ads removed; a missing key gives 1.
        // parseInt throws if the stored text is not a number.
        anunciossino=Integer.parseInt(DatoCompraInapp.getString("anunciossiono", "1"));

        // Runs before the ad check. Its updateTextViews call can already switch anunciossino to 2
        // from a purchase saved in an earlier run, and that skips the consent and ads path below.
        setupBillingClient();

        // Consent and ads are requested only when ads are on and a network is present. Otherwise
        // no banner or interstitial is loaded in this run.
        if(anunciossino==1){
            if (isNetworkConnected()) {
                verconsetimiento();
            }
        }

        // sharedsesiones must run first because it opens Datossesion, which guardasesion writes
        // to. The stored session is read into sesion and then overwritten with 0 at once, so the
        // file holds 0 until a session button is pressed.
        sharedsesiones();
        sesion=0;
        guardasesion();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts any active network as connected; it does not check that the network can reach the
        // internet.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Asks for a consent update and shows the form when needed. Either path can start ads; the
     * guard in initializeMobileAdsSdk makes whichever call comes second return early.
     */
    public void verconsetimiento(){
        // Set tag for under age of consent. false means users are not under
        // age.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Kept in a field because the form callback reads it later.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // Runs after the info update succeeds. The form appears only when the platform
                    // says consent is required.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            formError -> {

                                // A form error is only logged. It does not stop the canRequestAds
                                // check below, so ads can still start on consent kept from before.
                                if (formError != null) {
                                    // Consent gathering failed.
                                    Log.w("ContentValues", String.format("%s: %s",
                                            formError.getErrorCode(),
                                            formError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            });
                },
                formError -> {
                    // Consent gathering failed.
                    Log.w("ContentValues", String.format("%s: %s",
                            formError.getErrorCode(),
                            formError.getMessage()));
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // If this call starts the SDK, the later call from the form callback returns at the
            // AtomicBoolean guard.
            initializeMobileAdsSdk();
        }
    }

    /**
     * Set in verconsetimiento before any consent callback can read it.
     */
    private ConsentInformation consentInformation;

    /**
     * Lets initializeMobileAdsSdk run its body once per activity instance, whichever consent path
     * calls first. getAndSet is atomic, so two calls cannot both get past it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        // Ads play with the sound muted.
        MobileAds.setAppMuted(true);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens the interstitial gate; displayInterstitial shows an ad only while visto is 1.
        visto=1;

        cargarintersticial();

        // anunciossino can become 2 after the check in onCreate, when a purchase callback runs
        // updateTextViews before consent finishes. In that case the freshly loaded banner is
        // hidden and the button disabled again here.
        if (anunciossino == 2) {
            mAdView.setVisibility(View.GONE);
            ads.setBackground(null);
            ads.setBackgroundResource(R.drawable.noadsno);
            ads.setClickable(false);
        }
    }

    /**
     * Interstitial gate. 1 lets the next session tap show an ad, and 2 blocks ads after one was
     * shown, until the 60-second timer or a failed show sets it back to 1. It starts at 0, so no
     * ad shows before the SDK is set up.
     */
    int visto;
    int anunciossino;

    /**
     * Null whenever no ad is ready: before the first load, after a failed load, and after an ad is
     * dismissed or fails to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Loads one interstitial into interstitialAd and attaches callbacks that chain the next load.
     * A failed load leaves the field null, so displayInterstitial opens the session without an ad.
     */
    public void cargarintersticial(){
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                adUnitId,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.i("ContentValues", "onAdLoaded");
                        // Stored only on success; until then displayInterstitial sees null.
                        Principal.this.interstitialAd = ad;
                        FullScreenContentCallback fullScreenContentCallback =
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Principal.this.interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");

                                        // Sixty seconds with one-second ticks. onTick does
                                        // nothing, so only onFinish matters. Example: an ad
                                        // dismissed at t=0 lets the next ad show from about t=60s,
                                        // once that ad has loaded.
                                        nuevointersti = new CountDownTimer(60000, 1000) {

                                            public void onTick(long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                visto=1;
                                                cargarintersticial();
                                            }
                                        };

                                        nuevointersti.start();

                                        // The session screen opens here, after the ad, because
                                        // displayInterstitial returned without opening it.
                                        versesion();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Principal.this.interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                        // The tap still opens its session, and the gate opens
                                        // again for the next ad.
                                        visto=1;
                                        // This path has no 60-second wait, so the next ad can show
                                        // as soon as it loads.
                                        cargarintersticial();
                                        versesion();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                };
                        ad.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("ContentValues", loadAdError.getMessage());
                        // No new load is started from this callback.
                        Principal.this.interstitialAd = null;
                    }
                });
    }

    /**
     * A missing key reads as 1. Datossesion opened here is the editor source that guardasesion
     * needs.
     */
    public void sharedsesiones(){
        Datossesion = getSharedPreferences("lassesiones", Context.MODE_PRIVATE);

        sesion=Integer.parseInt(Datossesion.getString("quesesiones", "1"));
    }

    /**
     * Shows an ad only when ads are on, the gate is open and an ad is loaded; otherwise the
     * session screen opens right away. When an ad is shown, visto becomes 2 and the session screen
     * opens only when the ad is dismissed or fails to show.
     */
    public void displayInterstitial() {
        if (anunciossino==1 && visto == 1) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                // Set right after show is called, so another tap while the ad is up cannot show it
                // a second time.
                visto = 2;
                return;
            }
        }
        versesion();
    }

    /**
     * clear drops every key in lassesiones before the single value is written, and commit saves
     * synchronously.
     */
    public void guardasesion(){
        SharedPreferences.Editor editor = Datossesion.edit();

        editor.clear();

        editor.putString("quesesiones",String.valueOf(sesion));
        editor.commit();
    }

    /**
     * The number is stored after displayInterstitial returns. When an ad shows, it is stored well
     * before the dismissal callback opens the session screen. The other five handlers follow the
     * same order.
     */
    public void versesion1(View v){

        displayInterstitial();

        sesion=1;
        guardasesion();
    }

    public void versesion2(View v){

        displayInterstitial();

        sesion=2;
        guardasesion();
    }

    public void versesion3(View v){

        displayInterstitial();

        sesion=3;
        guardasesion();
    }

    public void versesion4(View v){

        displayInterstitial();

        sesion=4;
        guardasesion();
    }

    public void versesion5(View v){

        displayInterstitial();

        sesion=5;
        guardasesion();
    }

    public void versesion6(View v){

        displayInterstitial();

        sesion=6;
        guardasesion();
    }

    /**
     * Starts SesionesdeMusica with no extras; the session number is passed only by being stored in
     * lassesiones.
     */
    public void versesion(){
        Intent intencion = new Intent(this, SesionesdeMusica.class);
        startActivity(intencion);
    }

    /**
     * Builds a full-screen yes/no popup from the temporizador layout and hides its minutes field.
     * Yes starts the purchase of the ad-free product, and both buttons close the popup.
     */
    public void daads(View v){
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup window is the only container.
        final View popupView = layoutInflater.inflate(R.layout.temporizador, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        EditText edittextminutos=popupView.findViewById(R.id.edittextminutos);

        LinearLayout lineartemporizador=popupView.findViewById(R.id.lineartemporizador);
        TextView titulo=popupView.findViewById(R.id.titulo);
        TextView subtitulo=popupView.findViewById(R.id.subtitulo);
        Button buttonok=popupView.findViewById(R.id.buttonok);
        Button buttoncancel=popupView.findViewById(R.id.buttoncancel);

        titulo.setText(R.string.quitaranunciostitulo);
        subtitulo.setText(R.string.quitaranunciostexto);
        buttonok.setText(R.string.si);
        buttoncancel.setText(R.string.no);

        edittextminutos.setVisibility(View.GONE);

        lineartemporizador.setBackground(null);
        lineartemporizador.setBackgroundResource(R.drawable.fondopopup);
        buttonok.setBackground(null);
        buttonok.setBackgroundResource(R.drawable.okcancel);
        buttoncancel.setBackground(null);
        buttoncancel.setBackgroundResource(R.drawable.okcancel);
        buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                // Returns at once if the product already counts as bought. The popup closes right
                // after the request is sent, not when the purchase finishes.
                onNonConsumeClick(nonConsumableItem1ID);

                popupWindow.dismiss();
            }
        });
        buttoncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(buttonok, 0, 0);
    }

    /**
     * Same popup as daads with other texts. Yes opens a link in a viewer app through ACTION_VIEW.
     */
    public void davotar(View v){
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.temporizador, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        EditText edittextminutos=popupView.findViewById(R.id.edittextminutos);

        LinearLayout lineartemporizador=popupView.findViewById(R.id.lineartemporizador);
        TextView titulo=popupView.findViewById(R.id.titulo);
        TextView subtitulo=popupView.findViewById(R.id.subtitulo);
        Button buttonok=popupView.findViewById(R.id.buttonok);
        Button buttoncancel=popupView.findViewById(R.id.buttoncancel);

        titulo.setText(R.string.votar);
        subtitulo.setText(R.string.paravotar);
        buttonok.setText(R.string.si);
        buttoncancel.setText(R.string.no);

        edittextminutos.setVisibility(View.GONE);

        lineartemporizador.setBackground(null);
        lineartemporizador.setBackgroundResource(R.drawable.fondopopup);
        buttonok.setBackground(null);
        buttonok.setBackgroundResource(R.drawable.okcancel);
        buttoncancel.setBackground(null);
        buttoncancel.setBackgroundResource(R.drawable.okcancel);
        buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                Intent intencion = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=evrotra.lullabybabysleep"));
                startActivity(intencion);

                popupWindow.dismiss();
            }
        });
        buttoncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(buttonok, 0, 0);
    }

    /**
     * Third copy of the same popup. Yes opens a link with ACTION_VIEW.
     */
    public void damasapps(View v){
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.temporizador, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        EditText edittextminutos=popupView.findViewById(R.id.edittextminutos);

        LinearLayout lineartemporizador=popupView.findViewById(R.id.lineartemporizador);
        TextView titulo=popupView.findViewById(R.id.titulo);
        TextView subtitulo=popupView.findViewById(R.id.subtitulo);
        Button buttonok=popupView.findViewById(R.id.buttonok);
        Button buttoncancel=popupView.findViewById(R.id.buttoncancel);

        titulo.setText(R.string.masapps);
        subtitulo.setText(R.string.paramasapps);
        buttonok.setText(R.string.si);
        buttoncancel.setText(R.string.no);

        edittextminutos.setVisibility(View.GONE);

        lineartemporizador.setBackground(null);
        lineartemporizador.setBackgroundResource(R.drawable.fondopopup);
        buttonok.setBackground(null);
        buttonok.setBackgroundResource(R.drawable.okcancel);
        buttoncancel.setBackground(null);
        buttoncancel.setBackgroundResource(R.drawable.okcancel);
        buttonok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                Intent intencion = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(intencion);

                popupWindow.dismiss();
            }
        });
        buttoncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view1) {

                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(buttonok, 0, 0);

    }

    /**
     * Stops the timers and clears the buttons, then finishes the activity directly.
     */
    @Override
    public void onBackPressed () {

        liberarmemoria();

        finish();
    }

    /**
     * Cancels both timers so neither fires after the activity closes; nuevointersti in particular
     * would otherwise load another ad in onFinish. It then empties the text and background of all
     * nine buttons.
     */
    public void liberarmemoria(){

        if(startcountdown!=null) {
            startcountdown.cancel();
        }

        if(nuevointersti!=null) {
            nuevointersti.cancel();
        }

        sesion1.setText("");
        sesion1.setBackground(null);
        sesion2.setText("");
        sesion2.setBackground(null);
        sesion3.setText("");
        sesion3.setBackground(null);
        sesion4.setText("");
        sesion4.setBackground(null);
        sesion5.setText("");
        sesion5.setBackground(null);
        sesion6.setText("");
        sesion6.setBackground(null);
        ads.setText("");
        ads.setBackground(null);
        votar.setText("");
        votar.setBackground(null);
        masapps.setText("");
        masapps.setBackground(null);

    }

    /**
     * Builds the client with this activity as listener and pending one-time purchases allowed,
     * then connects. On a good connection it queries owned one-time products and rewrites each
     * flag in PREF_FILE to match.
     */
    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Owned products are read again on every start, so the stored flags follow
                    // what the store reports now, not only what this device bought.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                        if (purchases.size() > 0) {
                                            // Acknowledges any unacknowledged purchases and
                                            // updates the UI. The loops below then set the flags
                                            // themselves.
                                            handleOneTimePurchases(purchases);
                                        }
                                        ArrayList<Integer> one_time_products = new ArrayList<>();
                                        if (purchases.size() > 0) {
                                            for (int i = 0; i < purchases.size(); i++) {
                                                // When several listed IDs match one purchase, the
                                                // last one in the list is kept.
                                                String one_time_product = "";
                                                for(int j = 0; j < nonConsumableItemIDs.size(); j++) {
                                                    if (purchases.get(i).getProducts().contains(nonConsumableItemIDs.get(j))) {
                                                        one_time_product = nonConsumableItemIDs.get(j);
                                                    }
                                                }
                                                int one_time_product_index = nonConsumableItemIDs.indexOf(one_time_product);
                                                if (one_time_product_index > -1) {
                                                    one_time_products.add(one_time_product_index);
                                                    // Example: a pending purchase of the listed product
                                                    // records index 0 and saves false, so ads stay until
                                                    // a later call sees PURCHASED.
                                                    if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                        //Activate user purchases
                                                        saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(one_time_product_index), true);
                                                    } else {
                                                        //Deactivate user purchases.
                                                        saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(one_time_product_index), false);
                                                    }
                                                }
                                            }
                                            // Any listed product missing from the owned purchases
                                            // is set to false.
                                            for (int i = 0; i < nonConsumableItemIDs.size(); i++) {
                                                if (one_time_products.indexOf(i) == -1) {
                                                    saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(i), false);
                                                }
                                            }
                                        } else {
                                            // No owned purchases at all, so every flag is cleared.
                                            for (int i = 0; i < nonConsumableItemIDs.size(); i++) {
                                                saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(i), false);
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Runs right after startConnection returns, before the query answers, so it applies the
        // flag saved in an earlier run. Flags saved by the query loops take effect on the next
        // updateTextViews call.
        updateTextViews();
    }

    private void onNonConsumeClick(String nonConsumableItemID) {
        if(getNonConsumableItemValueFromPref(nonConsumableItemID))
            return;
        // When the client is not ready it reconnects first and starts the purchase only after a
        // successful setup. A failed setup drops the request without any message.
        if(billingClient == null || !billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        initiatePurchase(nonConsumableItemID, BillingClient.ProductType.INAPP);
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        } else {
            initiatePurchase(nonConsumableItemID, BillingClient.ProductType.INAPP);
        }
    }

    /**
     * Queries the product's details and launches the purchase flow with the first result. A non-OK
     * result or an empty list ends without a flow. The outcome comes back through
     * onPurchasesUpdated.
     */
    private void initiatePurchase(String purchasedID, String productType) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(purchasedID)
                .setProductType(productType)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            if(productDetailsList.size() > 0) {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        new ArrayList<>();
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetailsList.get(0))
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                billingClient.launchBillingFlow(Principal.this, billingFlowParams);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result that carries a purchase list goes straight to handleOneTimePurchases.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
            handleOneTimePurchases(purchases);
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned: the owned list is read again and handled, which restores a flag lost
            // on this device.
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                if (purchases.size() > 0) {
                                    handleOneTimePurchases(purchases);
                                }
                            }
                        }
                    });
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancel and all other errors change nothing, because the posted runnables are empty.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Matches each purchase against each listed ID and acts by state. PURCHASED and unacknowledged
     * is acknowledged and only then flagged true. PURCHASED and acknowledged is flagged true if
     * not already. PENDING does nothing, and UNSPECIFIED_STATE flags false. Each flag change is
     * followed by updateTextViews on the UI thread.
     */
    void handleOneTimePurchases(List<Purchase> purchases) {
        for (int i = 0; i < purchases.size(); i++) {
            for(int j = 0; j < nonConsumableItemIDs.size(); j++) {
                if (purchases.get(i).getProducts().contains(nonConsumableItemIDs.get(j))) {
                    if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchases.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchases.get(i).getPurchaseToken())
                                            .build();
                            // Copied into an effectively final local so the anonymous listener can
                            // capture the loop index.
                            int finalJ = j;
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                    new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            // A failed acknowledgement leaves the flag as it was.
                                            // The purchase stays unacknowledged, so the startup
                                            // query passes it here again on the next launch.
                                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(finalJ), true);
                                                        updateTextViews();
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else if(!getNonConsumableItemValueFromPref(nonConsumableItemIDs.get(j))) {
                            // Skipped when the flag is already true, so no extra UI update runs.
                            int finalJ = j;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(finalJ), true);
                                    updateTextViews();
                                }
                            });
                        }
                    } else if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        int finalJ = j;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag lets updateTextViews turn a stored 2 back to 1
                                // and enable the remove-ads button again.
                                saveNonConsumableItemValueToPref(nonConsumableItemIDs.get(finalJ), false);
                                updateTextViews();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Writes anunciossino as a string under anunciossiono. clear first drops any other keys in
     * comprainappbebes, and commit saves at once.
     */
    public void guardaranuncios(){
        String s = String.valueOf(anunciossino);

        SharedPreferences.Editor editor = DatoCompraInapp.edit();

        editor.clear();

        editor.putString("anunciossiono",s);
        editor.commit();
    }
}
