/*
 * Shows a splash screen while the app gets ready, then moves on to MainActivity. onCreate
 * stretches the splash image over the display, spins the progress circle, requests an interstitial
 * ad, creates the DCIM/AnView folder, counts the launch and starts a four-second countdown. When
 * the countdown ends, the ad is shown if it has loaded and the stored launch counter is above 1,
 * and closing it opens MainActivity; otherwise MainActivity opens at once. onStop and onRestart
 * cancel and restart the countdown, using a non-null splashTimer as the sign that it has not yet
 * finished.
 */
package it.dorvibex.anview.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import it.dorvibex.anview.PopupHelper;
import it.dorvibex.anview.R;
import it.dorvibex.anview.camera.OrientationManager;
import it.dorvibex.anview.view.InitView;

import java.io.File;

public class InitActivity extends AppCompatActivity implements OrientationManager.OrientationListener {

    private InterstitialAd interstitialAd;
    /**
     * Set by onBackPressed; the countdown's onTick cancels the timer once it sees it, so
     * MainActivity is not opened after the user has left.
     */
    private boolean exiting = false;
    /**
     * Non-null only while a countdown is running or was stopped before finishing; onFinish clears
     * it.
     */
    private CountDownTimer splashTimer;
    
    private void setupSplashBackground() {
        // The Runnable is run at once on the calling thread; it only groups the steps.
        new Runnable() {
            @Override
            public void run() {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_background);
                // The image is stretched to the exact display width and height, so its aspect
                // ratio is not kept.
                bitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true);
                getInitView().setBackgroundBitmap(bitmap);
            }
        }.run();
    }

    private void startLogoRotation() {
        new Runnable() {
            @Override
            public void run() {
                // One full turn about the view's centre every 300 ms, repeated with no end.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                getInitView().getProgressCircle().startAnimation(rotateAnimation);
            }
        }.run();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Called only between onResume and onPause, while this activity is registered with
        // OrientationManager.
        PopupHelper.saveOrientation(orientation, this);
    }

    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        // Closing the ad is what opens MainActivity in the case where onFinish showed it.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openMainActivity();
            }
        });
    }

    private void createAppFolder() {
        // The folder sits in the public DCIM directory, the same path MainActivity lists for its
        // thumbnail; the result of mkdir is not checked.
        File appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "AnView");
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
    }

    private void incrementLaunchCounter() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter rises by one per launch while it is 0 to 4 and then stays at 5: a first
        // launch turns the missing key's default 0 into 1, and the fifth turns 4 into 5.
        int currentCounter = sharedPref.getInt("ANVIEWLAUNCHERCOUNTER", 0);
        if (currentCounter >= 0 && currentCounter < 5)  {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("ANVIEWLAUNCHERCOUNTER", ++currentCounter);
            editor.apply();
        }
    }

    private void startSplashTimer() {
        // Runs 4000 ms with a 1 ms tick interval, so onTick checks the exit flag as often as the
        // main thread lets it.
        splashTimer = new CountDownTimer(4000, 1) {
            @Override
            public void onFinish() {
                splashTimer = null;
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(InitActivity.this);

                // incrementLaunchCounter ran earlier in onCreate, so the value includes this
                // launch; on a first launch it is 1 and no ad is shown.
                int value = sharedPref.getInt("ANVIEWLAUNCHERCOUNTER", 0);

                if (interstitialAd.isLoaded() && value > 1) {
                    interstitialAd.show();
                } else {
                    openMainActivity();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (exiting) {
                    cancel();
                }
            }
        }.start();
    }

    private void openMainActivity() {
        Intent openMainIntent = new Intent(InitActivity.this, MainActivity.class);
        startActivity(openMainIntent);
    }

    public InitView getInitView() {
        return (InitView) getSupportFragmentManager().findFragmentById(R.id.initView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity; the flag then stops the countdown on its next tick, and the
        // home screen is brought up.
        exiting = true;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_activity);
        // The layout must be set first, since both helpers find InitView in it.
        setupSplashBackground();
        startLogoRotation();
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        loadInterstitialAd();
        PopupHelper.saveOrientation(0, this);
        createAppFolder();
        // Counting comes before the countdown so that onFinish reads this launch's value.
        incrementLaunchCounter();
        startSplashTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrientationManager.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Home or a rotation stops the countdown, so no camera screen opens behind the user or
        // twice; one that has not finished starts again from the top on return.
        if (splashTimer != null)
            splashTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A countdown interrupted by onStop is rebuilt here and runs the full four seconds again.
        if (splashTimer != null)
            startSplashTimer();
    }
}
