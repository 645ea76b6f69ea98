/*
 * Runs a single-activity app that leads the user through full-screen panels: start, subject
 * choice, live camera, a timed scan animation over the photo, a result showing a random number,
 * and a star-rating window. Each move between panels only changes their visibility, so the visible
 * panel is the sole navigation state, and back presses and ad-close callbacks read it to decide
 * the next step. A shared click counter decides when an interstitial or AdsDialog ad opens, and
 * when one does, that ad's close listener finishes the pending move. Locked subjects are unlocked
 * by the UnityAds video-completion callback and stored through DataKeeper, keyed by the button's
 * view id. The camera is opened on entering the camera panel and released when leaving it, on
 * pause and on destroy.
 */
package com.solritia.mathsimulator;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solritia.appacheads.AdsDialog;
import com.solritia.appacheads.AdsIcon;
import com.solritia.appacheads.SolriTiaAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class MainActivity extends AppCompatActivity implements IUnityAdsListener, View.OnClickListener,View.OnTouchListener {
    private ButtonView capture;
    private FrameLayout mFrame;
    private MediaPlayer send;
    private Camera mCamera;
    /**
     * laserY, up and progressX are volatile because the animation thread in initLaser reads them
     * while runnables posted to the UI thread change them.
     */
    private volatile int laserY;
    private volatile boolean up;
    private ImageView laser;
    private ImageView progressLine;
    private volatile int progressX;
    /**
     * Shown by showSubject when the chosen subject is still locked.
     */
    private Dialog dialog;
    private CameraPreview preview;
    /**
     * View id of the locked subject waiting to be unlocked; onVideoCompleted saves and restyles
     * this id.
     */
    private int currentSubjectId;
    private CustomPictureCallback mPictureCallback;
    private DataKeeper dataKeeper;
    private GoogleAd  googleAd;
    /**
     * Its isLoaded result decides, together with isInnerAds, whether a back move opens this dialog
     * instead of the interstitial.
     */
    AdsDialog dial;

    public InterstitialAd interstitial;//объявляем интерстишл
    private static final String TAG = MainActivity.class.getSimpleName();//тег для логов
    /**
     * Static, so the count outlives this activity instance; showMixInterstitial sets it back to 0
     * only when an ad actually opens.
     */
    static int actionCounter=0;//счетчик кликов
    /**
     * Toggled only by showMixInterstitial, after each ad it opens.
     */
    static boolean isInnerAds=false;//флаг для показа рекламы
  
  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so these calls come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//убираем панель
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initInterstitial();//метод для создания google рекламы
		

        // dataKeeper must exist before initButtons reads the unlock flags, and the ad objects
        // before any click reaches showMixInterstitial.
        initDataKeeper();
        initAd();
        initDialogs();
        initListeners();
        initButtons();
		
		// The icon view and AdsIcon are created before iconInitialize, whose polling runnable uses
		// both.
		adsIconImage = (ImageView)findViewById(R.id.imageViewIcon);
		adsIconImage.setOnTouchListener(this);
		solritiaIcon = new AdsIcon();
		
		// Played by the rating window's send button; onDestroy releases it.
		send = MediaPlayer.create(this, R.raw.send);
     requestNewSolritiaIcon();//метод запроса
		iconInitialize();
       
    }

    AdsIcon solritiaIcon;
	ImageView adsIconImage;
	Bitmap iconImage;
	boolean bitmapSet;
	
	
    /**
     * Created on the main thread, so runnables posted from the animation thread still run on the
     * UI thread.
     */
    private Handler laserHandler = new Handler();

    /**
     * Read by showMixInterstitial and both ad close listeners: "back" runs back navigation and
     * "forward" moves from start to subject. Only string literals are ever assigned, and Java
     * interns literals, so the == comparisons used on it match.
     */
    String move = "forward";
    /**
     * Request codes that onRequestPermissionsResult switches on.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    final int MY_PERMISSIONS_REQUEST_STORAGE = 1;
    /**
     * Counts returns from the result panel to the camera; on the fourth one the rating window
     * opens and the count restarts.
     */
    int rate_count = 0;

    private void initLaser() {
        laser = (ImageView) findViewById(R.id.laser);
        laserY = 0;
        up = true;

        progressLine = (ImageView) findViewById(R.id.progress_line);
        // Starts the line shifted left by its full width, so it slides in from the left edge.
        progressX = -progressLine.getWidth();

        Log.e(TAG, "" + findViewById(R.id.scan_screen).getHeight());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // progressX grows only inside the posted UI runnable, so this loop ends only after
                // those updates have run; the volatile read lets this thread see them.
                while (progressX < 0) {
                    laserHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // up being true moves the laser down the screen, since a positive
                            // translationY points downward.
                            laserY = up ? laserY + 3 : laserY - 3;

                            laser.setTranslationY(laserY);
                            progressLine.setTranslationX(progressX++);
                        }
                    });
                    // Bounces at the frame edges: past the frame height minus the laser height it
                    // turns back with the laser_scan image, and below 0 it turns down again with
                    // the flipped image.
                    if (laserY > findViewById(R.id.laser_frame).getHeight() - laser.getHeight()) {
                        up = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) findViewById(R.id.laser)).setImageResource(R.mipmap.laser_scan);
                            }
                        });
                    } else if (laserY < 0) {
                        up = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) findViewById(R.id.laser)).setImageResource(R.mipmap.laser_scan_flipped);
                            }
                        });
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // showResult changes views, so it is handed to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                });
            }
        }).start();
    }

    /**
     * An open rating window takes the back press and only closes. On the scan panel back is
     * ignored, so the animation always reaches the result. Result, camera and subject panels go
     * through showMixInterstitial, which may show an ad first; any other state falls to the
     * default back, which ends the activity.
     */
    @Override
    public void onBackPressed() {
        // Set before showMixInterstitial because an ad close listener reads move later, after the
        // ad is dismissed.
        move = "back";//определяем куда идти
        actionCounter++;//увеличиваем счетчик
        if (findViewById(R.id.Rate_wnd).getVisibility() == View.VISIBLE) {
            findViewById(R.id.Rate_wnd).setVisibility(View.INVISIBLE);

        } else if (findViewById(R.id.result_screen).getVisibility() == View.VISIBLE) {
            showMixInterstitial(true);//вызываем метод показа рекламы
        } else if (findViewById(R.id.scan_screen).getVisibility() == View.VISIBLE) {

        } else if (findViewById(R.id.camera_layout).getVisibility() == View.VISIBLE) {
            showMixInterstitial(true);//показываем рекламу

        } else if (findViewById(R.id.subject_screen).getVisibility() == View.VISIBLE) {
            
            showMixInterstitial(true);

        } else {
            super.onBackPressed();
        }
    }

    private void switchCameraToSubject() {
       
        // The preview is detached before the camera is released. Release frees the camera so a
        // later initCamera can open it again. No camera is open after a failed initCamera.
        mFrame.removeView(preview);
        // mFrame is the camera_layout view, so this hides the whole camera panel.
        mFrame.setVisibility(View.INVISIBLE);
        if (mCamera != null) {
            mCamera.release();
        }
        findViewById(R.id.subject_screen).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_start_layout).setVisibility(View.VISIBLE);
    }

    private void switchSubjectToStart() {
        findViewById(R.id.start_screen).setVisibility(View.VISIBLE);
        findViewById(R.id.subject_screen).setVisibility(View.INVISIBLE);
    }

    /**
     * camera_layout is made visible again here, since switchCameraToScan hid it, before initCamera
     * adds a new preview to it.
     */
    private void switchResultToCamera() {
        findViewById(R.id.result_screen).setVisibility(View.INVISIBLE);
        findViewById(R.id.camera_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_result_layout).setVisibility(View.INVISIBLE);
        initCamera();
    }

    /**
     * For geometry and physics, a stored "true" under the button's view id means the subject is
     * unlocked; the button then gets the plain button image with no padding, the same restyling
     * onVideoCompleted applies.
     */
    private void initButtons() {//загружает кнопки из памяти
        if (dataKeeper.loadText(String.valueOf(R.id.btn_geometry)).equals("true")) {
            ((ButtonView) findViewById(R.id.btn_geometry)).setImageResource(R.drawable.button);
            findViewById(R.id.btn_geometry).setPadding(0, 0, 0, 0);
        }
        if (dataKeeper.loadText(String.valueOf(R.id.btn_physics)).equals("true")) {
            ((ButtonView) findViewById(R.id.btn_physics)).setImageResource(R.drawable.button);
            findViewById(R.id.btn_physics).setPadding(0, 0, 0, 0);
        }
    }

    private void showResult() {

        // Swaps the scan panel for the result panel and fills random_number: Math.random gives a
        // value in [0,1), times 1000 and truncated by the int cast that is 0 to 999, so 0.4567
        // shows 456.
        findViewById(R.id.scan_screen).setVisibility(View.INVISIBLE);
        findViewById(R.id.bg_start_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.bg_result_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.result_screen).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.random_number)).setText(String.valueOf((int) (Math.random() * 1000)));
    }

    /**
     * Opens the camera and attaches a preview; if opening fails only a toast appears and the
     * capture button gets no listener. Continuous-picture focus is set only when the camera lists
     * it, since setParameters throws on values the device does not support.
     */
    private void initCamera() {
        mCamera = openCamera();
        mFrame = (FrameLayout) findViewById(R.id.camera_layout);

        if (mCamera == null) {
            Toast.makeText(MainActivity.this, "Opening camera failed", Toast.LENGTH_LONG).show();
        } else {
            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(params);

            preview = new CameraPreview(this, mCamera);
            // Index 0 puts the preview beneath the frame's other children, so the capture button
            // stays drawn on top of it.
            mFrame.addView(preview, 0);
            capture = (ButtonView) findViewById(R.id.capture);

            // A new callback is bound to this mCamera each time, because the one from the previous
            // visit refers to a camera that has since been released.
            mPictureCallback = new CustomPictureCallback(this,
                    getContentResolver(), mCamera);

            // Registering the listener again re-enables capture, which capture() turns off while a
            // picture is being taken.
            capture.setOnClickListener(this);
        }
    }

    /**
     * Returns camera index 0, or null when the device lacks the camera feature, reports no
     * cameras, or open throws, as when another app holds the camera. Callers must handle null.
     */
    private Camera openCamera() {
        Camera cam = null;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

        } else {
            if (Camera.getNumberOfCameras() > 0) {
                try {
                    cam = Camera.open(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                    Log.e(TAG, "Camera access error");
                    Log.e(TAG, "Number of cameras = " + Camera.getNumberOfCameras());
                }

            }
        }
        return cam;
    }

    private void initDataKeeper() {
        dataKeeper = new DataKeeper(this);//создаем новый obj

    }

    /**
     * Sets up three ad sources: GoogleAd, UnityAds with this activity as the listener for its
     * video callbacks, and an AdsDialog. The dialog is opened only by showMixInterstitial on back
     * moves, so its close listener handles only the back case: it starts loading a new ad, then
     * finishes the pending move with the same panel checks showMixInterstitial uses.
     */
    private void initAd() {
        googleAd = new GoogleAd(this);
        UnityAds.init(this, getString(R.string.unity_id), this);
        UnityAds.changeActivity(this);
		
		dial = new AdsDialog();
       dial.setListener(new SolriTiaAdsListener() {
            @Override
            public void onAdLoaded() {}//что именно делать если реклама загружена

            @Override
            public void onAdClosed() {
                //подгружаем новую рекламу и продолжаем переход назад
                dial.LoadAd("YOUR_SOLRITIA_RELOAD_AD_ID", getApplicationContext());

                if(move=="back"){
                    if (findViewById(R.id.result_screen).getVisibility() == View.VISIBLE) {
                        rate_count++;
                        if (rate_count > 3) {
                            findViewById(R.id.Rate_wnd).setVisibility(View.VISIBLE);
                            rate_count = 0;
                        }
                        switchResultToCamera();
                    } else if (findViewById(R.id.scan_screen).getVisibility() == View.VISIBLE) {

                    } else if (findViewById(R.id.camera_layout).getVisibility() == View.VISIBLE) {
                        switchCameraToSubject();

                    } else if (findViewById(R.id.subject_screen).getVisibility() == View.VISIBLE) {
                        switchSubjectToStart();

                    } else {
                        MainActivity.super.onBackPressed();
                    }
                }
            }

            @Override
            public void onFailed() {
                //что именно делать если реклама не загружена

            }

        });

        dial.LoadAd("YOUR_SOLRITIA_AD_ID",this);
    }

    /**
     * Ads are shown only on every second counted action: once the counter reaches 2 and an ad has
     * loaded, the ad opens and the counter resets to 0. When an ad opens, navigation is left to
     * that ad's onAdClosed listener. Otherwise the move chosen by the caller runs right away.
     */
    void showMixInterstitial(boolean isOnBack){
        if(actionCounter>1 && (interstitial.isLoaded() || isOnBack && isInnerAds && dial.isLoaded())){

            actionCounter=0;
            // Backward moves alternate between the SolriTia dialog and the Google interstitial.
            // isInnerAds becomes true after every Google attempt, so the next qualifying back
            // press tries the inner dialog if it has loaded. Forward moves always use Google.
            if(isOnBack && isInnerAds && dial.isLoaded()){
                dial.show(getSupportFragmentManager(), "tag");
                isInnerAds = false;
                Log.e(TAG, "show inner");
            }else{
                // Reaching here means the dialog clause above failed, so the first clause held and
                // the interstitial is loaded; showInterstitial therefore shows it, and its
                // onAdClosed finishes the move.
                showInterstitial();
                isInnerAds = true;
                Log.e(TAG, "show google");
            }

        }else
        {
            // No ad opens, so the move runs now. A back move from the result panel counts toward
            // the rating window: rate_count 3 becomes 4, which is over 3, so the window opens and
            // the count returns to 0 before the camera reopens.
            if(move=="back"){
                if (findViewById(R.id.result_screen).getVisibility() == View.VISIBLE) {
                    rate_count++;
                    if (rate_count > 3) {
                        findViewById(R.id.Rate_wnd).setVisibility(View.VISIBLE);
                        rate_count = 0;
                    }
                    switchResultToCamera();
                } else if (findViewById(R.id.scan_screen).getVisibility() == View.VISIBLE) {

                } else if (findViewById(R.id.camera_layout).getVisibility() == View.VISIBLE) {
                    switchCameraToSubject();

                } else if (findViewById(R.id.subject_screen).getVisibility() == View.VISIBLE) {
                    switchSubjectToStart();

                } else {
                    super.onBackPressed();
                }

            }else if(move=="forward")
            {
                // A forward move acts only from the start panel.
                if( findViewById(R.id.start_screen).getVisibility() == View.VISIBLE)
                switchStartToSubject();
            }
        }
    }

    /**
     * Builds one AdRequest, reused for every load, with the tester_id string added as a test
     * device. The close listener starts loading the next ad first, so one is on its way while
     * navigation runs, then finishes the pending move; any move other than "back" is treated as
     * forward.
     */
    private void initInterstitial() {
        interstitial = new InterstitialAd(this);//создаем новый google интерстишл

        interstitial.setAdUnitId(getString(R.string.banner_inter));

        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        final String id = getString(R.string.tester_id);
        adRequestBuilder.addTestDevice(id);

        final AdRequest adRequest = adRequestBuilder.build();
       

        interstitial.setAdListener(new AdListener() {
          //когда закрылась реклама
            @Override
            public void onAdClosed() {
                interstitial.loadAd(adRequest);
                //что делать после того когда реклама показана и желательно сразу же подгрузка новой и дополнительные действия
                if(move=="back"){
                    if (findViewById(R.id.result_screen).getVisibility() == View.VISIBLE) {
                        rate_count++;
                        if (rate_count > 3) {
                            findViewById(R.id.Rate_wnd).setVisibility(View.VISIBLE);
                            rate_count = 0;
                        }
                        switchResultToCamera();  //корректировка действий
                    } else if (findViewById(R.id.scan_screen).getVisibility() == View.VISIBLE) {

                    } else if (findViewById(R.id.camera_layout).getVisibility() == View.VISIBLE) {
                        switchCameraToSubject();

                    } else if (findViewById(R.id.subject_screen).getVisibility() == View.VISIBLE) {
                        switchSubjectToStart();

                    } else {
                        MainActivity.super.onBackPressed();
                    }
                }else
                {
                    if( findViewById(R.id.start_screen).getVisibility() == View.VISIBLE)
                    switchStartToSubject();
                }

            }});

        interstitial.loadAd(adRequest);
    }

    /**
     * Shows the ad only when it is loaded; otherwise nothing appears and no close callback runs.
     */
    public void showInterstitial() {
        if (interstitial != null && interstitial.isLoaded()) {
			
			interstitial.show();
        }
    }

    /**
     * Plays a UnityAds video only when both checks pass, otherwise shows a short not_download
     * toast; completion arrives at onVideoCompleted.
     */
    public void showUnityAd(){
        if (UnityAds.canShow() && UnityAds.canShowAds()) {
            UnityAds.show();
        } else {
            Toast toast_text= Toast.makeText(getApplicationContext(),
                    getString(R.string.not_download), Toast.LENGTH_SHORT);
            toast_text.show();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onVideoStarted() {

    }

    /**
     * Unlocks currentSubjectId: saving "true" under its id lets initButtons restyle it on later
     * launches, and the button is restyled right away here.
     */
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        dataKeeper.saveText(String.valueOf(currentSubjectId), "true");
        ((ButtonView) findViewById(currentSubjectId)).setImageResource(R.drawable.button);
        findViewById(currentSubjectId).setPadding(0, 0, 0, 0);
    }

    @Override
    public void onFetchCompleted() {
     
    }

    @Override
    public void onFetchFailed() {

    }

    private void initDialogs() {
        dialog = new Dialog();
        dialog.initDialog(this, R.layout.dialog);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, dialog.getTheme());
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, dialog.getTheme()); //без заголовка
    }

    /**
     * The capture button is registered in initCamera instead, and only once a camera has opened.
     */
    private void initListeners() {
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_math).setOnClickListener(this);
        findViewById(R.id.btn_geometry).setOnClickListener(this);
        findViewById(R.id.btn_physics).setOnClickListener(this);
        findViewById(R.id.btn_repeat).setOnClickListener(this);
    }

    /**
     * Opens the developer's store page in whichever app handles ACTION_VIEW for that URI.
     */
    private void moreGames() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
        startActivity(browserIntent);
    }

    private void switchStartToSubject() {
        findViewById(R.id.start_screen).setVisibility(View.INVISIBLE);
        findViewById(R.id.subject_screen).setVisibility(View.VISIBLE);
    }

    /**
     * Permission chain: camera first, then storage, then a forward move through
     * showMixInterstitial. When a permission must be requested, onRequestPermissionsResult picks
     * up the chain with the answer.
     */
    public void CheckPermissionsAndStart()
    {
       
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        }
        else{
            CheckWriteExternalStorage();
        }

    }

    public void CheckWriteExternalStorage(){
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_STORAGE);
        }
        else{

 
            move="forward";
            showMixInterstitial(false);//показываем рекламу 
        }
    }

    /**
     * A granted camera permission goes on to the storage check. A granted storage permission goes
     * straight to the subject panel, without the ad check. A denial or an empty result, as when
     * the request is interrupted, leaves the start panel showing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckWriteExternalStorage();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_STORAGE:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switchStartToSubject();

                }
                break;
            }
        }}


    /**
     * Each click raises actionCounter before the switch runs, so every button press counts toward
     * the next ad.
     */
    @Override
    public void onClick(View v) {
        // Built up front but used only by star 4 and star 5, which open this app's store page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        actionCounter++;//если нажатие происходит увеличиваем значение
        switch (v.getId()) {
            case R.id.btn_start:
                CheckPermissionsAndStart();
                break;
            case R.id.btn_more:
                moreGames();
               
                break;
            case R.id.btn_rate:
                findViewById(R.id.Rate_wnd).setVisibility(View.VISIBLE);
              
                break;

            case R.id.btn_math:
                // 0 marks math, which showSubject treats as always unlocked; the other subjects
                // pass their view id, which also serves as their storage key.
                showSubject(0);
                
                break;
            case R.id.btn_geometry:
                showSubject(v.getId());
               
                break;
            case R.id.btn_physics:
                showSubject(v.getId());
               
                

                break;
            case R.id.capture:
                capture();
           
                break;
            case R.id.btn_repeat:
                // onBackPressed increments the counter too, so a repeat press still counts as one
                // action: +1, -1, +1.
                actionCounter--;
                onBackPressed();
             
                break;
            // Stars 1 to 3 fill that many stars, switch the window background and show the
            // feedback box and send button; stars 4 and 5 reset every star, close the window and
            // open the store page.
            case R.id.btn_star1:
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.Rate_wnd).setBackgroundResource(R.drawable.screen2);
                findViewById(R.id.Edit_text).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_star2:
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.Rate_wnd).setBackgroundResource(R.drawable.screen2);
                findViewById(R.id.Edit_text).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_star3:
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.btn_star3).setBackgroundResource(R.drawable.star1);
                findViewById(R.id.Rate_wnd).setBackgroundResource(R.drawable.screen2);
                findViewById(R.id.Edit_text).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);

                break;
            case R.id.btn_star4:
                findViewById(R.id.Rate_wnd).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star3).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star4).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star5).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.Edit_text).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
               

                browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(browserIntent);
                break;

            case R.id.btn_star5:
                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star3).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star4).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star5).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.Edit_text).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
                findViewById(R.id.Rate_wnd).setVisibility(View.INVISIBLE);


                browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(browserIntent);
                break;

            case R.id.btn_back:
                findViewById(R.id.Rate_wnd).setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_send:
                
                // Rewinding first makes repeated presses replay the sound from its start.
                send.seekTo(0);
                send.start();

                findViewById(R.id.btn_star1).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star2).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star3).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star4).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.btn_star5).setBackgroundResource(R.drawable.star2);
                findViewById(R.id.Edit_text).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_send).setVisibility(View.INVISIBLE);
                findViewById(R.id.Rate_wnd).setVisibility(View.INVISIBLE);
                Toast.makeText(this, getString(R.string.send), Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * id 0 skips the stored-flag lookup. A locked subject opens the dialog and keeps its id in
     * currentSubjectId, so onVideoCompleted knows which subject to unlock.
     */
    private void showSubject(int id) {
        if (id == 0 || dataKeeper.loadText(String.valueOf(id)).equals("true")) {
            findViewById(R.id.bg_start_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.subject_screen).setVisibility(View.INVISIBLE);
            findViewById(R.id.camera_layout).setVisibility(View.VISIBLE);
            initCamera();
             

        } else {
           
            dialog.show(getFragmentManager(), "AdsDialog");
            currentSubjectId = id;
        }
    }

    /**
     * Leaves the camera panel for the scan panel: the photo shown is whatever currentPhoto holds,
     * so it must be set before this call. The laser animation then starts and the camera is
     * released.
     */
    void switchCameraToScan() {
        findViewById(R.id.bg_start_layout).setVisibility(View.VISIBLE);
        mFrame.removeView(preview);
        mFrame.setVisibility(View.INVISIBLE);
        findViewById(R.id.scan_screen).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(currentPhoto);
        initLaser();
        mCamera.release();

    }

    Bitmap currentPhoto;

    private void capture() {
        
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {

        }
        // Only the JPEG callback is given, so no shutter, raw or postview callbacks run. The camera
        // takes one picture at a time, so the button waits for initCamera to set its listener again.
        if (mCamera != null) {
            capture.setOnClickListener(null);
            mCamera.takePicture(null, null, null, mPictureCallback);
        }
    }

    @Override
    public boolean onTouch(View view,MotionEvent theEvent) {
		// ACTION_MASK strips the pointer-index bits, so only the action code is compared.
		switch (theEvent.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				switch (view.getId())
				{
					case R.id.imageViewIcon:
					if(solritiaIcon.isLoaded()){
						solritiaIcon.show(getSupportFragmentManager(), "tag");
					}
					break;
				}
				break;
		}
		// Returning false leaves the touch unconsumed, so the view still gets its normal handling.
		return false;
    }
	
	private void requestNewSolritiaIcon(){
		solritiaIcon.LoadAd("YOUR_SOLRITIA_AD_ID", getApplicationContext());
		}
	Handler iconHandler;
	Runnable iconRunnable;
	/**
	 * Polls every 500 ms on the main thread until the AdsIcon image arrives, then sets it once.
	 * bitmapSet stops further image updates, but the runnable keeps rescheduling itself until
	 * onDestroy removes it. The callback returns false, so messages fall through to the Handler's
	 * default handling.
	 */
	private void iconInitialize(){
		iconHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				return false;
			}
		});
		iconRunnable = new Runnable() {
			@Override
			public void run() {
				if(solritiaIcon.isLoaded() && !bitmapSet){
					iconImage = solritiaIcon.getImage();
					if(iconImage!=null && !bitmapSet){
						adsIconImage.setImageBitmap(iconImage);
						bitmapSet = true;
					}
				}
				iconHandler.postDelayed(this, 500);
			}
		};
		iconHandler.post(iconRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// In the background the camera screen frees the camera for other apps; onResume opens it again.
		if( findViewById(R.id.camera_layout).getVisibility() == View.VISIBLE && mCamera != null ){
			mFrame.removeView(preview);
			mCamera.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the camera only if the camera panel was showing, to match onPause; initCamera
		// assigns a new mCamera and preview.
		if( findViewById(R.id.camera_layout).getVisibility() == View.VISIBLE ){
			initCamera();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"CAMERA RELEASE");
		if( mCamera != null ){
			mCamera.release();
		}
		if( send != null ){
			send.release();
		}
		if( iconHandler != null ){
			// Removing the runnable stops the 500 ms icon polling, so it no longer touches this
			// activity's views.
			iconHandler.removeCallbacks(iconRunnable);
		}
	}
}
