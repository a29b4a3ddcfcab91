/*
 * Plays one looping audio track picked by two integers and shows matching artwork. quesesion comes
 * from SharedPreferences when the screen is created, and quecancion is set by the twelve dasonidoN
 * handlers. Each pick re-runs cargaimgs, releases the current MediaPlayer and calls initViews,
 * which calls elsiguiente to build the next player. While audio plays, startPlayProgressUpdater
 * posts itself on the shared Handler once a second to move the seek bar. A sleep CountDownTimer,
 * the back key and onDestroy stop the audio, onPause posts a notification, and banner ads load
 * only after a consent check.
 */
package evrotra.lullabybabysleep;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most methods call mediaPlayer with no null check, so they rely on elsiguiente having run from
 * onCreate through initViews before any click or lifecycle callback reaches them.
 */
public class SesionesdeMusica extends Activity {
    /**
     * sonido1 to sonido12 get their thumbnails from imgspeques and are cleared in libmem.
     * sleepmode opens the timer popup and then shows the countdown text; comodefondo opens the
     * notification path.
     */
    Button sleepmode,sonido1,sonido2,sonido3,sonido4,sonido5,sonido6,sonido7,sonido8,sonido9,sonido10,sonido11,sonido12,comodefondo;
    /**
     * playuno's text doubles as the play state: buttonClick compares it with the play_str1 string
     * to choose between starting and pausing.
     */
    private Button playuno;
    /**
     * Two-digit hours, minutes and seconds; for example 3725000 ms is formatted as "01:02:05".
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * The code handles quesesion values 1 to 6 and quecancion values 1 to 12; sessions 1, 4 and 5
     * have entries for tracks 1 to 8, sessions 2 and 3 for 1 to 12, and session 6 for 1 to 4.
     * anunciossino equal to 1 enables the banner, and icononotificacion holds a drawable resource
     * id chosen in notificacion.
     */
    int quesesion,quecancion,anunciossino,icononotificacion;
    /**
     * Filled in by notificacion on each call; when the current pair matches no branch, they keep
     * the values from an earlier call.
     */
    String textonotificacion,titulonotificacion;
    TextView fotosesion;
    RelativeLayout relativefotosesion,relativegeneral;
    LinearLayout linearbotones,linearcambiarsonido,linearbanner,linearcambiarsonido1,linearcambiarsonido2,linearcambiarsonido3;
    /**
     * The sleep delay in milliseconds. It is static, so every instance of this Activity shares it,
     * and it is an int, so minutes * 60000 wraps past Integer.MAX_VALUE above 35791 minutes.
     */
    public static int tiempoapagar;
    int posicion = 0;
    /**
     * Set inside notificacion each time before notify is called.
     */
    NotificationManagerCompat notificationManager;
    /**
     * Passed to both the channel created on Android O and later and to the NotificationCompat
     * builder, so the two must match.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * A fixed id, so each notify call replaces the notification already shown rather than adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Rebuilt on each notificacion call; it targets this same Activity class.
     */
    Intent notificacionIntent;
    PendingIntent pendingIntent;
    /**
     * Assigned only when verconsetimiento runs, that is, when ads are on and a network is present.
     */
    private ConsentInformation consentInformation;
    /**
     * Replaced on every track change. dasonidoN releases the old instance, elsiguiente assigns the
     * new one, and onDestroy releases the last.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Its max is the track duration in ms, so progress and MediaPlayer positions use the same
     * unit.
     */
    private SeekBar seekBar;
    /**
     * Holds the key quesesiones, stored as a String and parsed to an int in onCreate.
     */
    SharedPreferences Datossesion;
    /**
     * Holds anunciossiono as a String; when the key is missing, "1" is used, which turns ads on.
     */
    SharedPreferences DatoCompraInapp;
    private AdView mAdView;
    /**
     * Both the consent callback and the direct check in verconsetimiento can reach
     * initializeMobileAdsSdk, and this flag lets only the first call through.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * new Handler() binds to the Looper of the thread that builds the Activity. Its posted
     * progress ticks are removed in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Stays null until the user confirms a sleep time, so libmem and onDestroy check for null
     * before cancelling.
     */
    CountDownTimer startcountdown;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sesionesmusica);
        relativefotosesion=findViewById(R.id.relativefotosesion);
        relativegeneral=findViewById(R.id.relativegeneral);
        linearbotones=findViewById(R.id.linearbotones);
        linearcambiarsonido=findViewById(R.id.linearcambiarsonido);
        linearcambiarsonido1=findViewById(R.id.linearcambiarsonido1);
        linearcambiarsonido2=findViewById(R.id.linearcambiarsonido2);
        linearcambiarsonido3=findViewById(R.id.linearcambiarsonido3);
        linearbanner=findViewById(R.id.linearbanner);
        playuno = findViewById(R.id.playuno);
        comodefondo=findViewById(R.id.comodefondo);
        sleepmode=findViewById(R.id.sleepmode);
        sonido1=findViewById(R.id.sonido1);
        sonido2=findViewById(R.id.sonido2);
        sonido3=findViewById(R.id.sonido3);
        sonido4=findViewById(R.id.sonido4);
        sonido5=findViewById(R.id.sonido5);
        sonido6=findViewById(R.id.sonido6);
        sonido7=findViewById(R.id.sonido7);
        sonido8=findViewById(R.id.sonido8);
        sonido9=findViewById(R.id.sonido9);
        sonido10=findViewById(R.id.sonido10);
        sonido11=findViewById(R.id.sonido11);
        sonido12=findViewById(R.id.sonido12);
        seekBar = findViewById(R.id.seekBar1);
        fotosesion=findViewById(R.id.fotosesion);
        mAdView=findViewById(R.id.adView);
        // Integer.parseInt throws NumberFormatException if a non-numeric string was ever stored,
        // and nothing here catches it.
        DatoCompraInapp=getSharedPreferences("comprainappbebes", Context.MODE_PRIVATE);
        anunciossino=Integer.parseInt(DatoCompraInapp.getString("anunciossiono","1"));
        // Both checks must hold before the consent flow starts. Otherwise the banner view is
        // removed from layout with GONE and MobileAds is never initialised by this screen.
        if(anunciossino==1 && isNetworkConnected()) {
            verconsetimiento();
        }else{
            mAdView.setVisibility(View.GONE);
        }
        // Read after the ads decision because nothing in the ads path uses quesesion.
        Datossesion=getSharedPreferences("lassesiones", Context.MODE_PRIVATE);
        // With no stored value, the default "1" selects the first session's colour, artwork and
        // tracks.
        quesesion=Integer.parseInt(Datossesion.getString("quesesiones","1"));
        // Start state: the thumbnail area is visible and the seek bar is hidden.
        // startPlayProgressUpdater swaps them while audio plays.
        linearcambiarsonido.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        // cargaimgs and elsiguiente both read quecancion, so it must be set before they run.
        quecancion=1;
        // Order matters: the two image methods only read fields, and initViews comes last because
        // it builds the MediaPlayer that later callbacks use.
        cargaimgs();
        imgspeques();
        initViews();

    }
    /**
     * Any active network counts, whether or not it reaches the internet. getActiveNetworkInfo
     * returns null when none is active.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * requestConsentInfoUpdate is asynchronous. Its success callback shows the form only if UMP
     * needs one, then starts ads if allowed. The check at the end runs right away on consent
     * stored from an earlier session, so ads may start before the update finishes.
     */
    public void verconsetimiento(){
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Passing this Activity ties the form to this screen; a form shown by UMP appears over it.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            // A form error is only logged; the code still goes on to check
                            // canRequestAds, so earlier consent can still allow ads.
                            Log.w("ContentValues",
                                    String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                        }
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk();
                        }
                    });
                },
                requestConsentError -> {
                    // When the update itself fails, only a log line is written; the synchronous
                    // check below may still start ads.
                    Log.w("ContentValues", String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // This check runs before the callbacks above, using whatever consent state is already
        // stored.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }
    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value, so the first caller sees false and continues while
        // every later caller returns at once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this);
        // Mutes ad audio app-wide so an ad never plays over the track.
        MobileAds.setAppMuted(true); // Mute ALL banner and interstitial ads.
        // anunciossino is checked again so a banner request is sent only when ads are on.
        if(anunciossino==1) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Picks the screen colour from quesesion and the large image from the (quesesion, quecancion)
     * pair. For example, session 2 with track 10 gives img210.
     */
    public void cargaimgs(){
        // Cleared first so a quesesion outside 1 to 6 leaves no colour instead of the previous
        // one.
        relativegeneral.setBackground(null);
        if(quesesion==1){
            relativegeneral.setBackgroundResource(R.color.fondotipo1);
        }
        if(quesesion==2){
            relativegeneral.setBackgroundResource(R.color.fondotipo2);
        }
        if(quesesion==3){
           relativegeneral.setBackgroundResource(R.color.fondotipo3);
        }
        if(quesesion==4){
            relativegeneral.setBackgroundResource(R.color.fondotipo4);
        }
        if(quesesion==5){
            relativegeneral.setBackgroundResource(R.color.fondotipo5);
        }
        if(quesesion==6){
            relativegeneral.setBackgroundResource(R.color.fondotipo6);
        }

        // Cleared for the same reason. A pair with no branch, such as session 6 with track 7,
        // shows no large image.
        fotosesion.setBackground(null);
        // The conditions test distinct pairs, so at most one of these ifs assigns a drawable on
        // each call.
        if(quesesion==1 && quecancion==1){
            fotosesion.setBackgroundResource(R.drawable.img11);
        }
        if(quesesion==1 && quecancion==2){
            fotosesion.setBackgroundResource(R.drawable.img12);
        }
        if(quesesion==1 && quecancion==3){
            fotosesion.setBackgroundResource(R.drawable.img13);
        }
        if(quesesion==1 && quecancion==4){
            fotosesion.setBackgroundResource(R.drawable.img14);
        }
        if(quesesion==1 && quecancion==5){
            fotosesion.setBackgroundResource(R.drawable.img15);
        }
        if(quesesion==1 && quecancion==6){
            fotosesion.setBackgroundResource(R.drawable.img16);
        }
        if(quesesion==1 && quecancion==7){
            fotosesion.setBackgroundResource(R.drawable.img17);
        }
        if(quesesion==1 && quecancion==8){
            fotosesion.setBackgroundResource(R.drawable.img18);
        }

        // Sessions 2 and 3 are the only ones with branches for tracks 9 to 12.
        if(quesesion==2 && quecancion==1){
            fotosesion.setBackgroundResource(R.drawable.img21);
        }
        if(quesesion==2 && quecancion==2){
            fotosesion.setBackgroundResource(R.drawable.img22);
        }
        if(quesesion==2 && quecancion==3){
            fotosesion.setBackgroundResource(R.drawable.img23);
        }
        if(quesesion==2 && quecancion==4){
            fotosesion.setBackgroundResource(R.drawable.img24);
        }
        if(quesesion==2 && quecancion==5){
            fotosesion.setBackgroundResource(R.drawable.img25);
            }
        if(quesesion==2 && quecancion==6){
            fotosesion.setBackgroundResource(R.drawable.img26);
        }
        if(quesesion==2 && quecancion==7){
            fotosesion.setBackgroundResource(R.drawable.img27);
        }
        if(quesesion==2 && quecancion==8){
            fotosesion.setBackgroundResource(R.drawable.img28);
        }
        if(quesesion==2 && quecancion==9){
            fotosesion.setBackgroundResource(R.drawable.img29);
        }
        if(quesesion==2 && quecancion==10){
            fotosesion.setBackgroundResource(R.drawable.img210);
        }
        if(quesesion==2 && quecancion==11){
            fotosesion.setBackgroundResource(R.drawable.img211);
        }
        if(quesesion==2 && quecancion==12){
            fotosesion.setBackgroundResource(R.drawable.img212);
        }

        if(quesesion==3 && quecancion==1){
            fotosesion.setBackgroundResource(R.drawable.img31);
        }
        if(quesesion==3 && quecancion==2){
            fotosesion.setBackgroundResource(R.drawable.img32);
        }
        if(quesesion==3 && quecancion==3){
            fotosesion.setBackgroundResource(R.drawable.img33);
        }
        if(quesesion==3 && quecancion==4){
            fotosesion.setBackgroundResource(R.drawable.img34);
        }
        if(quesesion==3 && quecancion==5){
            fotosesion.setBackgroundResource(R.drawable.img35);
            }
        if(quesesion==3 && quecancion==6){
            fotosesion.setBackgroundResource(R.drawable.img36);
        }
        if(quesesion==3 && quecancion==7){
            fotosesion.setBackgroundResource(R.drawable.img37);
        }
        if(quesesion==3 && quecancion==8){
            fotosesion.setBackgroundResource(R.drawable.img38);
        }
        if(quesesion==3 && quecancion==9){
            fotosesion.setBackgroundResource(R.drawable.img39);
        }
        if(quesesion==3 && quecancion==10){
            fotosesion.setBackgroundResource(R.drawable.img310);
        }
        if(quesesion==3 && quecancion==11){
            fotosesion.setBackgroundResource(R.drawable.img311);
        }
        if(quesesion==3 && quecancion==12){
            fotosesion.setBackgroundResource(R.drawable.img312);
        }

        if(quesesion==4 && quecancion==1){
            fotosesion.setBackgroundResource(R.drawable.img41);
        }
        if(quesesion==4 && quecancion==2){
            fotosesion.setBackgroundResource(R.drawable.img42);
        }
        if(quesesion==4 && quecancion==3){
            fotosesion.setBackgroundResource(R.drawable.img43);
        }
        if(quesesion==4 && quecancion==4){
            fotosesion.setBackgroundResource(R.drawable.img44);
        }
        if(quesesion==4 && quecancion==5){
            fotosesion.setBackgroundResource(R.drawable.img45);
        }
        if(quesesion==4 && quecancion==6){
            fotosesion.setBackgroundResource(R.drawable.img46);
        }
        if(quesesion==4 && quecancion==7){
            fotosesion.setBackgroundResource(R.drawable.img47);
        }
        if(quesesion==4 && quecancion==8){
            fotosesion.setBackgroundResource(R.drawable.img48);
        }

        if(quesesion==5 && quecancion==1){
            fotosesion.setBackgroundResource(R.drawable.img51);
        }
        if(quesesion==5 && quecancion==2){
            fotosesion.setBackgroundResource(R.drawable.img52);
        }
        if(quesesion==5 && quecancion==3){
            fotosesion.setBackgroundResource(R.drawable.img53);
        }
        if(quesesion==5 && quecancion==4){
            fotosesion.setBackgroundResource(R.drawable.img54);
        }
        if(quesesion==5 && quecancion==5){
            fotosesion.setBackgroundResource(R.drawable.img55);
            }
        if(quesesion==5 && quecancion==6){
            fotosesion.setBackgroundResource(R.drawable.img56);
        }
        if(quesesion==5 && quecancion==7){
            fotosesion.setBackgroundResource(R.drawable.img57);
        }
        if(quesesion==5 && quecancion==8){
            fotosesion.setBackgroundResource(R.drawable.img58);
        }

        // Session 6 has branches only for tracks 1 to 4.
        if(quesesion==6 && quecancion==1){
            fotosesion.setBackgroundResource(R.drawable.img61);
        }
        if(quesesion==6 && quecancion==2){
            fotosesion.setBackgroundResource(R.drawable.img62);
        }
        if(quesesion==6 && quecancion==3){
            fotosesion.setBackgroundResource(R.drawable.img63);
        }
        if(quesesion==6 && quecancion==4){
            fotosesion.setBackgroundResource(R.drawable.img64);
        }

    }
    /**
     * Sets the thumbnails and how many thumbnail containers are visible from quesesion alone.
     * Sessions 1, 4 and 5 fill eight buttons and show two containers, sessions 2 and 3 fill twelve
     * and show three, and session 6 fills four and shows one.
     */
    public void imgspeques(){
        // Clearing all twelve first means buttons the session does not fill, such as sonido9 to
        // sonido12 for session 1, end with no image.
        sonido1.setBackground(null);
        sonido2.setBackground(null);
        sonido3.setBackground(null);
        sonido4.setBackground(null);
        sonido5.setBackground(null);
        sonido6.setBackground(null);
        sonido7.setBackground(null);
        sonido8.setBackground(null);
        sonido9.setBackground(null);
        sonido10.setBackground(null);
        sonido11.setBackground(null);
        sonido12.setBackground(null);

        // The three containers are set in every branch, so a previous session's visibility never
        // carries over.
        if(quesesion==1){
            linearcambiarsonido1.setVisibility(View.VISIBLE);
            linearcambiarsonido2.setVisibility(View.VISIBLE);
            linearcambiarsonido3.setVisibility(View.GONE);
            sonido1.setBackgroundResource(R.drawable.img11p);
            sonido2.setBackgroundResource(R.drawable.img12p);
            sonido3.setBackgroundResource(R.drawable.img13p);
            sonido4.setBackgroundResource(R.drawable.img14p);
            sonido5.setBackgroundResource(R.drawable.img15p);
            sonido6.setBackgroundResource(R.drawable.img16p);
            sonido7.setBackgroundResource(R.drawable.img17p);
            sonido8.setBackgroundResource(R.drawable.img18p);
        }
        if(quesesion==2){
            linearcambiarsonido1.setVisibility(View.VISIBLE);
            linearcambiarsonido2.setVisibility(View.VISIBLE);
            linearcambiarsonido3.setVisibility(View.VISIBLE);
            sonido1.setBackgroundResource(R.drawable.img21p);
            sonido2.setBackgroundResource(R.drawable.img22p);
            sonido3.setBackgroundResource(R.drawable.img23p);
            sonido4.setBackgroundResource(R.drawable.img24p);
            sonido5.setBackgroundResource(R.drawable.img25p);
            sonido6.setBackgroundResource(R.drawable.img26p);
            sonido7.setBackgroundResource(R.drawable.img27p);
            sonido8.setBackgroundResource(R.drawable.img28p);
            sonido9.setBackgroundResource(R.drawable.img29p);
            sonido10.setBackgroundResource(R.drawable.img210p);
            sonido11.setBackgroundResource(R.drawable.img211p);
            sonido12.setBackgroundResource(R.drawable.img212p);
        }
        if(quesesion==3){
            linearcambiarsonido1.setVisibility(View.VISIBLE);
            linearcambiarsonido2.setVisibility(View.VISIBLE);
            linearcambiarsonido3.setVisibility(View.VISIBLE);
            sonido1.setBackgroundResource(R.drawable.img31p);
            sonido2.setBackgroundResource(R.drawable.img32p);
            sonido3.setBackgroundResource(R.drawable.img33p);
            sonido4.setBackgroundResource(R.drawable.img34p);
            sonido5.setBackgroundResource(R.drawable.img35p);
            sonido6.setBackgroundResource(R.drawable.img36p);
            sonido7.setBackgroundResource(R.drawable.img37p);
            sonido8.setBackgroundResource(R.drawable.img38p);
            sonido9.setBackgroundResource(R.drawable.img39p);
            sonido10.setBackgroundResource(R.drawable.img310p);
            sonido11.setBackgroundResource(R.drawable.img311p);
            sonido12.setBackgroundResource(R.drawable.img312p);
        }
        if(quesesion==4){
            linearcambiarsonido1.setVisibility(View.VISIBLE);
            linearcambiarsonido2.setVisibility(View.VISIBLE);
            linearcambiarsonido3.setVisibility(View.GONE);
            sonido1.setBackgroundResource(R.drawable.img41p);
            sonido2.setBackgroundResource(R.drawable.img42p);
            sonido3.setBackgroundResource(R.drawable.img43p);
            sonido4.setBackgroundResource(R.drawable.img44p);
            sonido5.setBackgroundResource(R.drawable.img45p);
            sonido6.setBackgroundResource(R.drawable.img46p);
            sonido7.setBackgroundResource(R.drawable.img47p);
            sonido8.setBackgroundResource(R.drawable.img48p);
        }
        if(quesesion==5){
            linearcambiarsonido1.setVisibility(View.VISIBLE);
            linearcambiarsonido2.setVisibility(View.VISIBLE);
            linearcambiarsonido3.setVisibility(View.GONE);
            sonido1.setBackgroundResource(R.drawable.img51p);
            sonido2.setBackgroundResource(R.drawable.img52p);
            sonido3.setBackgroundResource(R.drawable.img53p);
            sonido4.setBackgroundResource(R.drawable.img54p);
            sonido5.setBackgroundResource(R.drawable.img55p);
            sonido6.setBackgroundResource(R.drawable.img56p);
            sonido7.setBackgroundResource(R.drawable.img57p);
            sonido8.setBackgroundResource(R.drawable.img58p);
        }
        // Only the first container is shown, matching the four thumbnails set below.
        if(quesesion==6){
            linearcambiarsonido1.setVisibility(View.VISIBLE);
            linearcambiarsonido2.setVisibility(View.GONE);
            linearcambiarsonido3.setVisibility(View.GONE);
            sonido1.setBackgroundResource(R.drawable.img61p);
            sonido2.setBackgroundResource(R.drawable.img62p);
            sonido3.setBackgroundResource(R.drawable.img63p);
            sonido4.setBackgroundResource(R.drawable.img64p);

        }
    }

    /**
     * Selects track 1. Every dasonidoN follows the same order: set quecancion, redraw the artwork,
     * release the current player, then build a new one through initViews.
     */
    public void dasonido1(View v){
        quecancion=1;
        // Redrawn before the player is rebuilt so the image changes even if creating the player
        // fails.
        cargaimgs();
        // Releasing here frees the old player's resources. The reference is then overwritten by
        // elsiguiente, so the released object is not used again through this field.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Rebuilds the player for the new pair; playback does not start until playuno is pressed.
        initViews();
    }
    public void dasonido2(View v){
        quecancion=2;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido3(View v){
        quecancion=3;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido4(View v){
        quecancion=4;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido5(View v){
        quecancion=5;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido6(View v){
        quecancion=6;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido7(View v){
        quecancion=7;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido8(View v){
        quecancion=8;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }

    /**
     * Only sessions 2 and 3 have a ninth track. For other sessions, elsiguiente keeps a bare
     * player with no data source, and cargaimgs shows no large image.
     */
    public void dasonido9(View v){
        quecancion=9;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido10(View v){
        quecancion=10;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido11(View v){
        quecancion=11;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    public void dasonido12(View v){
        quecancion=12;
        cargaimgs();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initViews();
    }
    /**
     * Does nothing unless audio is playing. When notifications are allowed, it posts the
     * notification and brings the home screen to the front; the onPause that follows does not stop
     * the player. Otherwise it shows a popup that offers the notification settings.
     */
    public void comodefondo(View v){
        if(mediaPlayer.isPlaying()){
        // This is the app-wide switch from NotificationManagerCompat, not the POST_NOTIFICATIONS
        // runtime check that notificacion performs before posting.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            notificacion();
            // A MAIN intent with CATEGORY_HOME opens the launcher. FLAG_ACTIVITY_NEW_TASK lets it
            // start in its own task, and this Activity moves to the background with the player
            // still set up.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // Reuses the timer layout, hiding its minutes field and replacing its texts with the
            // background-music message.
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.temporizador, null);
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            TextView titulo=popupView.findViewById(R.id.titulo);
            TextView subtitulo=popupView.findViewById(R.id.subtitulo);
            EditText edittextminutos = popupView.findViewById(R.id.edittextminutos);
            Button buttonok = popupView.findViewById(R.id.buttonok);
            Button buttoncancel = popupView.findViewById(R.id.buttoncancel);

            edittextminutos.setVisibility(View.GONE);
            titulo.setText(R.string.backgroundmusic);
            subtitulo.setText(R.string.backgroundmusictext);

            // OK sends the user to the system notification settings for this app, then closes the
            // popup.
            buttonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vaasusnotificaciones();
                    // Texts and backgrounds are cleared before dismiss, the same clean-up the
                    // cancel handler does.
                    titulo.setText("");
                    subtitulo.setText("");
                    edittextminutos.setText("");
                    edittextminutos.setBackground(null);
                    buttonok.setBackground(null);
                    buttoncancel.setBackground(null);
                    popupWindow.dismiss();
                }
            });

            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel repeats the background-music text as a long toast, so the message is
                    // still seen after the popup closes.
                    Toast.makeText(getApplicationContext(), getString(R.string.backgroundmusictext), Toast.LENGTH_LONG)
                            .show();
                    titulo.setText("");
                    subtitulo.setText("");
                    edittextminutos.setText("");
                    edittextminutos.setBackground(null);
                    buttonok.setBackground(null);
                    buttoncancel.setBackground(null);
                    popupWindow.dismiss();
                }
            });
            popupWindow.showAsDropDown(buttonok, 0, 0);
        }
        }
    }

    /**
     * Builds the intent for this app's notification settings page. From Android O it uses the
     * platform extra EXTRA_APP_PACKAGE; below O it passes "app_package" and "app_uid" instead.
     */
    public void vaasusnotificaciones() {
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            // Both branches use ACTION_APP_NOTIFICATION_SETTINGS; only the extras differ.
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra("app_package", getPackageName());
            i.putExtra("app_uid", getApplicationInfo().uid);
        }
        // Starts the settings screen, so this Activity gets onPause while it is shown.
        startActivity(i);

    }

    /**
     * Opens the minutes popup only while audio plays. A confirmed value starts a CountDownTimer
     * that writes the remaining time into sleepmode each second and calls finalizarApp when it
     * ends.
     */
    public void sleepmode(View v){
        if(mediaPlayer.isPlaying() ) {
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.temporizador, null);
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            LinearLayout lineartemporizador = popupView.findViewById(R.id.lineartemporizador);
            EditText edittextminutos = popupView.findViewById(R.id.edittextminutos);
            Button buttonok = popupView.findViewById(R.id.buttonok);
            Button buttoncancel = popupView.findViewById(R.id.buttoncancel);

            edittextminutos.setText("");
            // A PopupWindow must be focusable for its EditText to take keyboard input.
            popupWindow.setFocusable(true);
            // Backgrounds are cleared first, so a quesesion outside 1 to 6 leaves the popup
            // without themed drawables.
            lineartemporizador.setBackground(null);
            edittextminutos.setBackground(null);
            buttonok.setBackground(null);
            buttoncancel.setBackground(null);

            // Sessions 1, 4 and 5 use the first set of timer drawables, and sessions 2, 3 and 6
            // use the second.
            if (quesesion == 1 || quesesion == 4 || quesesion == 5) {
                lineartemporizador.setBackgroundResource(R.drawable.fondotimer1);
                edittextminutos.setBackgroundResource(R.drawable.minutosapagar);
                buttonok.setBackgroundResource(R.drawable.okcancel1);
                buttoncancel.setBackgroundResource(R.drawable.okcancel1);
            }
            if (quesesion == 2 || quesesion == 3 || quesesion == 6) {
                lineartemporizador.setBackgroundResource(R.drawable.fondotimer2);
                edittextminutos.setBackgroundResource(R.drawable.minutosapagar2);
                buttonok.setBackgroundResource(R.drawable.okcancel2);
                buttoncancel.setBackgroundResource(R.drawable.okcancel2);
            }

            // An empty field does nothing and leaves the popup open; any other text goes through
            // Integer.parseInt.
            buttonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String minutos = edittextminutos.getText().toString();
                    // The two tests agree, since an empty String has length 0.
                    if (minutos.length() == 0 || minutos.equals("")) {

                    } else {
                        // Minutes become milliseconds, for example 15 becomes 900000. parseInt
                        // throws NumberFormatException for text that is not a whole number, and
                        // nothing here catches it.
                        tiempoapagar = Integer.parseInt(edittextminutos.getText().toString()) * 60000;
                        // Ticks come every 1000 ms, so the label changes once per second until the
                        // total runs out.
                        startcountdown = new CountDownTimer(tiempoapagar, 1000) {

                            // Runs on the thread that created the timer, so it can update
                            // sleepmode directly.
                            public void onTick(long millisUntilFinished) {
                                // Hours, then the minutes left after whole hours, then the seconds
                                // left after whole minutes. For example, 3725000 ms gives 1, 62 -
                                // 60 = 2 and 3725 - 3720 = 5, shown as "01:02:05".
                                sleepmode.setText(String.format(FORMAT,
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.
                                                toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.
                                                toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                            }

                            // When the time runs out, the screen closes only if audio is still
                            // playing; see finalizarApp.
                            public void onFinish() {
                                finalizarApp();
                            }
                        };
                        // Started before the popup is dismissed; the timer keeps running on its
                        // own after the popup is gone.
                        startcountdown.start();
                        sleepmode.setBackground(null);
                        sleepmode.setBackgroundResource(R.drawable.botonsleep);
                        // Once a timer runs, sleepmode only shows the countdown. No shown code
                        // makes it clickable again, so a second timer cannot be started from it.
                        sleepmode.setClickable(false);
                        popupWindow.dismiss();

                    }
                }
            });

            // Cancel only closes the popup; tiempoapagar and any running timer stay as they were.
            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.showAsDropDown(buttonok, 0, 0);
        }
    }

    /**
     * Called by the sleep timer's onFinish. If the player is paused at that moment, the condition
     * fails and the screen stays open.
     */
    public void finalizarApp() {
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // libmem cancels the timer and clears the drawables. Releasing the player is left to
            // onDestroy, which follows finish.
            libmem();
            finish();
        }
    }

    /**
     * Runs from onCreate and after each dasonidoN. It rebinds playuno's listener, builds the
     * player with elsiguiente, and attaches the seek bar's touch handler.
     */
    private void initViews(){
        // Looked up again on each call, though onCreate has already assigned it.
        playuno = findViewById(R.id.playuno);
        playuno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
        // Must run before any click reaches buttonClick or seekChange, since both use mediaPlayer.
        elsiguiente();
        // Every touch event on the bar, including each move of a drag, calls seekChange.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                seekChange(view);
                // Returning false leaves the event unconsumed, so the SeekBar still handles it and
                // moves its thumb.
                return false;
            }
        });
    }

    /**
     * Moves the bar to the current position in ms. While playing, it hides the thumbnails, shows
     * the bar and posts itself again 1000 ms later; each call posts at most one new tick.
     */
    public  void startPlayProgressUpdater() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());

        // Once playback stops, the chain ends because the else branch posts nothing.
        if (mediaPlayer.isPlaying()) {
            linearcambiarsonido.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            Runnable siguienteTick = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            // Posted to the main-thread handler, so the next tick can update views; onDestroy
            // removes any tick still waiting.
            handler.postDelayed(siguienteTick,1000);
        }else {
            linearcambiarsonido.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            // Pausing a player that is already paused leaves its state unchanged.
            mediaPlayer.pause();
            playuno.setText(getString(R.string.play_str1));
            playuno.setBackgroundResource(R.drawable.play1);
            seekBar.setProgress(0);
        }
    }

    /**
     * Seeks to the bar's progress, in ms because setMax used the track duration. Touches made
     * while paused only move the thumb.
     */
    private void seekChange(View v){
        if(mediaPlayer.isPlaying()){
            SeekBar sb = (SeekBar)v;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }

    /**
     * The button text holds the state. When it equals play_str1, the track starts and the text
     * becomes pause_str1; otherwise the text goes back and playback pauses.
     */
    private void buttonClick() {
            if (playuno.getText().toString().equals(getString(R.string.play_str1))) {
                playuno.setText(getString(R.string.pause_str1));
                playuno.setBackgroundResource(R.drawable.pause1);
                try {
                    // Looping makes the track repeat until it is paused, stopped by the timer, or
                    // stopped by libmem.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    // Starts the once-a-second tick chain that keeps the bar and the thumbnail
                    // area in step with playback.
                    startPlayProgressUpdater();
                } catch (IllegalStateException e) {
                    // start throws IllegalStateException when the player is in a state that cannot
                    // start, for example a bare player with no data source; the catch calls pause.
                    mediaPlayer.pause();
                }

            } else {
                // Only the text changes here. The play icon is restored by the next progress tick,
                // which sees the player paused.
                playuno.setText(getString(R.string.play_str1));
                mediaPlayer.pause();
            }
    }

    /**
     * The back key stops playback and clears the views before finishing, instead of calling the
     * default handler.
     */
    @Override
    public void onBackPressed() {
            libmem();
            finish();
    }
    /**
     * Stops audio, cancels the sleep timer, removes drawables and hides the seek bar and playuno.
     * The player itself is not released here; that is done in onDestroy.
     */
    public void libmem(){
        // stop is called only while playing, so a paused player is not stopped here.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Cancelling keeps a running timer from calling finalizarApp after the screen has started
        // closing.
        if (startcountdown != null) {
            startcountdown.cancel();
        }
        // Clearing backgrounds drops the views' references to their image drawables before the
        // Activity finishes.
        fotosesion.setBackground(null);
        linearcambiarsonido.setBackground(null);
        sonido1.setBackground(null);
        sonido2.setBackground(null);
        sonido3.setBackground(null);
        sonido4.setBackground(null);
        sonido5.setBackground(null);
        sonido6.setBackground(null);
        sonido7.setBackground(null);
        sonido8.setBackground(null);
        sonido9.setBackground(null);
        sonido10.setBackground(null);
        sonido11.setBackground(null);
        sonido12.setBackground(null);
        seekBar.setVisibility(View.INVISIBLE);
        playuno.setVisibility(View.INVISIBLE);
        linearbotones.setBackground(null);
        comodefondo.setBackground(null);
        playuno.setBackground(null);
        sleepmode.setBackground(null);
        // Clears the countdown text that onTick wrote into sleepmode.
        sleepmode.setText("");
    }

    /**
     * Frees the player once the screen is gone. A progress tick still posted or a running sleep
     * timer would otherwise reach the released player, so both are stopped first.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (startcountdown != null) {
            startcountdown.cancel();
        }
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Restarts the progress ticks when the screen comes back while audio plays, for example after
     * the home screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mediaPlayer.isPlaying()) {
            startPlayProgressUpdater();
        }
    }

    /**
     * Chooses the raw audio resource for the current pair and sets the bar's max to its duration
     * in ms. For example, session 2 with track 9 loads sonidosrelajantes9shhh.
     */
    public void elsiguiente(){
            // This bare player is replaced by MediaPlayer.create for every valid pair, and then
            // released below. For any other pair it stays an unprepared player with no data source.
            mediaPlayer = new MediaPlayer();
            // The placeholder is kept so that, after the ifs, a reference check can tell whether a
            // track replaced it.
            MediaPlayer sinpista = mediaPlayer;
            try {
                // The pairs are distinct, so at most one branch runs. If MediaPlayer.create
                // returns null, getDuration throws, the catch below logs it, and mediaPlayer is
                // left null.
                if(quesesion==1 && quecancion==1){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna1adormir);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==2){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna2estrellita);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==3){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna3duermetenino);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==4){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna4kumbaya);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==5){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna5hushlittlebaby);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==6){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna6);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==7){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna7);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==1 && quecancion==8){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.cancionesdecuna8);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==1){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes1dentrodelatripa);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==2){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes2corazon);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==3){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes3sonajero);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==4){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes4coches);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==5){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes5camion);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==6){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes6tren);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==7){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes7gato);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==8){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes8hum);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==9){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes9shhh);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==10){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes10obras);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==11){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes11cafeteria);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==2 && quecancion==12){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosrelajantes12xilofono);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==1){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir1);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==2){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir2);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==3){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir3);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==4){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir4);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==5){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir5);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==6){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir6);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==7){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir7);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==8){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir8);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==9){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir9);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==10){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir10);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==11){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir11);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==3 && quecancion==12){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.musicaparadormir12);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==1){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa1aspirador);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==2){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa2secador);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==3){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa3ventilador);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==4){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa4lavadora);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==5){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa5ducha);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==6){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa6reloj);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==7){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa7teclado);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==4 && quecancion==8){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.sonidosdecasa8pintar);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==1){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza1playa);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==2){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza2siestabosque);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==3){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza3lluviatruenos);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==4){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza4lluvia);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==5){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza5fuego);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==6){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza6viento);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==7){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza7pajaros);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==5 && quecancion==8){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.naturaleza8granja);
                    seekBar.setMax(mediaPlayer.getDuration());
                }

                if(quesesion==6 && quecancion==1){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.ruidoblanco1blanco);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==6 && quecancion==2){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.ruidoblanco2rosa);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==6 && quecancion==3){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.ruidoblanco3marron);
                    seekBar.setMax(mediaPlayer.getDuration());
                }
                if(quesesion==6 && quecancion==4){
                    mediaPlayer = MediaPlayer.create(SesionesdeMusica.this, R.raw.ruidoblanco4gris);
                    seekBar.setMax(mediaPlayer.getDuration());
                }

            } catch (Exception e) {
                // Any exception is only printed, so the Activity goes on with whatever mediaPlayer
                // holds at that point.
                e.printStackTrace();
            }
            // This compares references. The placeholder is released only when something else, a
            // new player or null, has replaced it; otherwise it stays as mediaPlayer, so isPlaying
            // calls elsewhere have an object to call on.
            if (mediaPlayer != sinpista) {
                sinpista.release();
            }

    }
    /**
     * When the screen is left while audio plays, a notification is posted that leads back here. If
     * notifications are turned off, a toast explains the background-music option instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Nothing here stops or pauses the player, so a track that is playing keeps playing while
        // the screen is in the background.
        if(mediaPlayer.isPlaying()) {
            notificacion();
            // notificacion still runs first; this check only decides whether the user also sees
            // the toast.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.backgroundmusictext),
                                Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Channels exist only from Android O. Creating a channel whose id already exists does not make
     * a second one, so calling this on every notification is allowed.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_DEFAULT matches the PRIORITY_DEFAULT set on the builder for versions
            // before O.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Channel description");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds and posts a notification for the current pair. It picks an icon and a title, targets
     * this Activity, and returns without posting if POST_NOTIFICATIONS is not granted.
     */
    private void notificacion() {
        // The channel must exist before notify on Android O and later, so it is created first on
        // every call.
        createNotificationChannel();

        // Sessions 1, 3 and 6 use a single icon for all their tracks, while sessions 2, 4 and 5
        // have one icon per track.
        if(quesesion==1){
            this.icononotificacion=R.drawable.ico1;
        }
        if(quesesion==2 && quecancion==1){
            this.icononotificacion=R.drawable.ico21;
        }
        if(quesesion==2 && quecancion==2){
            this.icononotificacion=R.drawable.ico22;
        }
        if(quesesion==2 && quecancion==3){
            this.icononotificacion=R.drawable.ico23;
        }
        if(quesesion==2 && quecancion==4){
            this.icononotificacion=R.drawable.ico24;
        }
        if(quesesion==2 && quecancion==5){
            this.icononotificacion=R.drawable.ico25;
        }
        if(quesesion==2 && quecancion==6){
            this.icononotificacion=R.drawable.ico26;
        }
        if(quesesion==2 && quecancion==7){
            this.icononotificacion=R.drawable.ico27;
        }
        if(quesesion==2 && quecancion==8){
            this.icononotificacion=R.drawable.ico28;
        }
        if(quesesion==2 && quecancion==9){
            this.icononotificacion=R.drawable.ico29;
        }
        if(quesesion==2 && quecancion==10){
            this.icononotificacion=R.drawable.ico210;
        }
        if(quesesion==2 && quecancion==11){
            this.icononotificacion=R.drawable.ico211;
        }
        if(quesesion==2 && quecancion==12){
            this.icononotificacion=R.drawable.ico212;
        }
        if(quesesion==3){
            this.icononotificacion=R.drawable.ico3;
        }
        if(quesesion==4 && quecancion==1){
            this.icononotificacion=R.drawable.ico41;
        }
        if(quesesion==4 && quecancion==2){
            this.icononotificacion=R.drawable.ico42;
        }
        if(quesesion==4 && quecancion==3){
            this.icononotificacion=R.drawable.ico43;
        }
        if(quesesion==4 && quecancion==4){
            this.icononotificacion=R.drawable.ico44;
        }
        if(quesesion==4 && quecancion==5){
            this.icononotificacion=R.drawable.ico45;
        }
        if(quesesion==4 && quecancion==6){
            this.icononotificacion=R.drawable.ico46;
        }
        if(quesesion==4 && quecancion==7){
            this.icononotificacion=R.drawable.ico47;
        }
        if(quesesion==4 && quecancion==8){
            this.icononotificacion=R.drawable.ico48;
        }
        if(quesesion==5 && quecancion==1){
            this.icononotificacion=R.drawable.ico51;
        }
        if(quesesion==5 && quecancion==2){
            this.icononotificacion=R.drawable.ico52;
        }
        if(quesesion==5 && quecancion==3){
            this.icononotificacion=R.drawable.ico53;
        }
        if(quesesion==5 && quecancion==4){
            this.icononotificacion=R.drawable.ico54;
        }
        if(quesesion==5 && quecancion==5){
            this.icononotificacion=R.drawable.ico55;
        }
        if(quesesion==5 && quecancion==6){
            this.icononotificacion=R.drawable.ico56;
        }
        if(quesesion==5 && quecancion==7){
            this.icononotificacion=R.drawable.ico57;
        }
        if(quesesion==5 && quecancion==8){
            this.icononotificacion=R.drawable.ico58;
        }
        if(quesesion==6){
            this.icononotificacion=R.drawable.ico6;
        }

        // The title is escuchando, a space, the session string, then the track number. For
        // example, session 4 with track 3 gives escuchando + " " + sesion4 + " 3".
        if(quesesion==1 && quecancion==1){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 1";
        }
        if(quesesion==1 && quecancion==2){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 2";
        }
        if(quesesion==1 && quecancion==3){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 3";
        }
        if(quesesion==1 && quecancion==4){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 4";
        }
        if(quesesion==1 && quecancion==5){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 5";
        }
        if(quesesion==1 && quecancion==6){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 6";
        }
        if(quesesion==1 && quecancion==7){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 7";
        }
        if(quesesion==1 && quecancion==8){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion1)+" 8";
        }

        if(quesesion==2 && quecancion==1){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 1";
        }
        if(quesesion==2 && quecancion==2){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 2";
        }
        if(quesesion==2 && quecancion==3){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 3";
        }
        if(quesesion==2 && quecancion==4){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 4";
        }
        if(quesesion==2 && quecancion==5){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 5";
        }
        if(quesesion==2 && quecancion==6){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 6";
        }
        if(quesesion==2 && quecancion==7){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 7";
        }
        if(quesesion==2 && quecancion==8){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 8";
        }
        if(quesesion==2 && quecancion==9){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 9";
        }
        if(quesesion==2 && quecancion==10){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 10";
        }
        if(quesesion==2 && quecancion==11){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 11";
        }
        if(quesesion==2 && quecancion==12){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion2)+" 12";
        }

        if(quesesion==3 && quecancion==1){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 1";
        }
        if(quesesion==3 && quecancion==2){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 2";
        }
        if(quesesion==3 && quecancion==3){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 3";
        }
        if(quesesion==3 && quecancion==4){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 4";
        }
        if(quesesion==3 && quecancion==5){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 5";
        }
        if(quesesion==3 && quecancion==6){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 6";
        }
        if(quesesion==3 && quecancion==7){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 7";
        }
        if(quesesion==3 && quecancion==8){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 8";
        }
        if(quesesion==3 && quecancion==9){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 9";
        }
        if(quesesion==3 && quecancion==10){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 10";
        }
        if(quesesion==3 && quecancion==11){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 11";
        }
        if(quesesion==3 && quecancion==12){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion3)+" 12";
        }

        if(quesesion==4 && quecancion==1){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 1";
        }
        if(quesesion==4 && quecancion==2){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 2";
        }
        if(quesesion==4 && quecancion==3){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 3";
        }
        if(quesesion==4 && quecancion==4){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 4";
        }
        if(quesesion==4 && quecancion==5){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 5";
        }
        if(quesesion==4 && quecancion==6){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 6";
        }
        if(quesesion==4 && quecancion==7){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 7";
        }
        if(quesesion==4 && quecancion==8){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion4)+" 8";
        }

        if(quesesion==5 && quecancion==1){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 1";
        }
        if(quesesion==5 && quecancion==2){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 2";
        }
        if(quesesion==5 && quecancion==3){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 3";
        }
        if(quesesion==5 && quecancion==4){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 4";
        }
        if(quesesion==5 && quecancion==5){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 5";
        }
        if(quesesion==5 && quecancion==6){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 6";
        }
        if(quesesion==5 && quecancion==7){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 7";
        }
        if(quesesion==5 && quecancion==8){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion5)+" 8";
        }

        if(quesesion==6 && quecancion==1){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion6)+" 1";
        }
        if(quesesion==6 && quecancion==2){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion6)+" 2";
        }
        if(quesesion==6 && quecancion==3){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion6)+" 3";
        }
        if(quesesion==6 && quecancion==4){
            this.titulonotificacion=getString(R.string.escuchando)+" "+getString(R.string.sesion6)+" 4";
        }

        // The body text is the same for every pair.
        this.textonotificacion=getString(R.string.volveryparar);

        // The intent reopens this Activity class; the flags below control whether an existing
        // instance is reused.
        notificacionIntent = new Intent(this, SesionesdeMusica.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already at the top of its task instead of
        // stacking a new copy.
        notificacionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code comes from the current time cast to int, so it usually differs between
        // calls. FLAG_IMMUTABLE sets the mutability that Android 12 and later require for a
        // PendingIntent.
        pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificacionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(icononotificacion)
                .setContentTitle(titulonotificacion)
                .setContentText(textonotificacion)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Obtained on every call and kept in the field before the permission check.
        notificationManager = NotificationManagerCompat.from(this);

        // Without a POST_NOTIFICATIONS grant the builder is thrown away and nothing is shown. The
        // caller is not told, which is why onPause checks the app-wide setting itself.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // NOTIFICATION_ID is fixed, so this replaces any notification this screen posted earlier.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Reports whether notifications can show. On Android O and later it checks the given channel's
     * importance, and on older versions it falls back to the app-wide setting.
     */
    public boolean areNotificationsEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // An empty or null id returns false before the system service is queried.
            if (TextUtils.isEmpty(channelId)) {
                return false;
            }
            final NotificationManager mgr =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            // IMPORTANCE_NONE means the user has blocked this channel, so any other importance
            // counts as enabled.
            final NotificationChannel channel = mgr.getNotificationChannel(channelId);
            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        // Before Android O there are no channels, so only the app-level switch is checked.
        return NotificationManagerCompat.from(context)
                .areNotificationsEnabled();
    }
}
