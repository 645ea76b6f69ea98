/*
 * Drives MainActivity under Robolectric through its screens: start, subjects, camera, scan, result
 * and the rate window, plus the three ad flows. Before each test, launch resets the activity's
 * static fields, grants camera and storage, registers one camera whose only focus mode is auto,
 * and builds a fresh activity. The helpers click, back and idle run the main looper after each
 * action, so work posted by the activity and fragment changes land before the asserts. The helpers
 * shown, art and camera read visibility, the background's resource id and the private camera
 * field.
 */
package com.solritia.mathsimulator;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritia.appacheads.AdsDialog;
import com.solritia.appacheads.AdsIcon;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The five rating stars in order, so a test can check all their backgrounds in one loop.
     */
    private static final int[] STARS = {R.id.btn_star1, R.id.btn_star2, R.id.btn_star3, R.id.btn_star4, R.id.btn_star5};
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // These fields are static and outlive each test's activity, so they are zeroed before
        // every build.
        MainActivity.actionCounter = 0;
        MainActivity.isInnerAds = false;
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer only prepares sources registered beforehand. This one is the raw send
        // sound, given 200 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.send)), new ShadowMediaPlayer.MediaInfo(200, 0));
        // With both permissions granted and the camera feature present, the start button goes
        // straight through; tests that need denial override these.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The device's camera has no continuous picture focus.
        Camera device = Camera.open(0);
        // Camera 0 is opened here only to set its supported focus modes, then released so the
        // activity can open it itself.
        shadowOf(device.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        device.release();
        // setup runs create, start and resume, so the start screen is laid out before any test
        // acts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets handlers and fragment transactions posted by the click run
        // before the caller asserts.
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int art(int id) {
        // Gives the drawable resource the view's background was made from, such as a star or
        // window art.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private Camera camera() {
        // Read by reflection from the private mCamera field; it is null when no camera has been
        // opened.
        return ReflectionHelpers.getField(activity, "mCamera");
    }

    /** Waits for the scan to end; tells whether the laser was seen to move. */
    private boolean scanToEnd() throws InterruptedException {
        boolean laserMoved = false;
        // This waits in real time, sleeping 5 ms between looper runs, for at most 2000 rounds
        // (about 10 s). It stops early once the result screen shows; after a timeout it simply
        // returns, so callers check the screen themselves.
        for (int i = 0; i < 2000 && !shown(R.id.result_screen); i++) {
            idle();
            // One nonzero vertical offset seen at any round is enough to count as movement.
            laserMoved |= activity.findViewById(R.id.laser).getTranslationY() != 0;
            Thread.sleep(5);
        }
        return laserMoved;
    }

    @Test
    public void launchShowsStartScreenFullScreen() {
        assertTrue(shown(R.id.start_screen) && shown(R.id.bg_start_layout));
        for (int id : new int[]{R.id.subject_screen, R.id.camera_layout, R.id.scan_screen, R.id.result_screen, R.id.Rate_wnd}) {
            assertFalse(shown(id));
        }
        // The window flags are a bit set, so fullscreen is tested by masking.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void startAsksCameraThenStorageThenShowsSubjects() {
        // Both are denied so the start button has to ask for them instead of passing through.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btn_start);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.MY_PERMISSIONS_REQUEST_CAMERA, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric never answers permission requests, so the test feeds the result back. The
        // camera grant must lead to a storage request, and the storage grant to the subject
        // screen.
        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_CAMERA, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(activity.MY_PERMISSIONS_REQUEST_STORAGE, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_STORAGE, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shown(R.id.subject_screen));
        assertFalse(shown(R.id.start_screen));
    }

    @Test
    public void deniedOrInterruptedPermissionStaysOnStart() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        click(R.id.btn_start);
        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the last request is still the camera one, so the activity has not moved
        // on to storage.
        assertEquals(activity.MY_PERMISSIONS_REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Empty arrays model a request that was interrupted; the activity must stay on the start
        // screen without failing.
        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_STORAGE, new String[0], new int[0]);
        assertTrue(shown(R.id.start_screen));
        assertFalse(shown(R.id.subject_screen));
    }

    @Test
    public void mathOpensCameraPreview() {
        click(R.id.btn_start);
        click(R.id.btn_math);
        assertTrue(shown(R.id.camera_layout));
        assertFalse(shown(R.id.subject_screen) || shown(R.id.bg_start_layout));
        CameraPreview preview = (CameraPreview) ((ViewGroup) activity.findViewById(R.id.camera_layout)).getChildAt(0);
        // Robolectric never creates a real surface, so the test fires surfaceCreated on every
        // registered callback; that is what makes CameraPreview start the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera()).isPreviewing());
        // Only auto is supported (set in launch), so the activity's focus choice has to end up
        // there.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera().getParameters().getFocusMode());
        // In the background the camera is free for other apps; back in front it opens again.
        Camera camera = camera();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // Resuming must open a new camera, which is then not released.
        assertFalse(shadowOf(camera()).isReleased());
        // After the reopen, camera_layout is expected to hold two children.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.camera_layout)).getChildCount());
    }

    @Test
    public void noCameraShowsToastAndBackStillLeaves() {
        // Without the camera feature, opening fails and the expected toast text is checked below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        click(R.id.btn_start);
        click(R.id.btn_math);
        assertEquals("Opening camera failed", ShadowToast.getTextOfLatestToast());
        assertNull(camera());
        back();
        assertTrue(shown(R.id.subject_screen));
        assertFalse(shown(R.id.camera_layout));
        // Once a camera has opened, a later failure leaves the capture button nothing to take.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(R.id.btn_math);
        MainActivity.actionCounter = 0;
        back();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        click(R.id.btn_math);
        // Capture after the second failed open must leave the camera screen in place.
        click(R.id.capture);
        assertTrue(shown(R.id.camera_layout));
    }

    @Test
    public void captureSavesPhotoScansAndShowsNumber() throws InterruptedException {
        click(R.id.btn_start);
        click(R.id.btn_math);
        Camera camera = camera();
        click(R.id.capture);
        assertTrue(shown(R.id.scan_screen));
        assertFalse(shown(R.id.camera_layout));
        // A width of 40 is that of the 40 by 30 JPEG ShadowJpegCamera hands to the callback.
        assertEquals(40, activity.currentPhoto.getWidth());
        // The photo view shows the very bitmap that was decoded, not a copy.
        assertEquals(activity.currentPhoto, ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap());
        // The gallery save appears as an insert on the external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        // The camera is expected to be released as soon as the picture is in.
        assertTrue(shadowOf(camera).isReleased());
        // Back during the scan is ignored: the scan screen stays.
        back();
        assertTrue(shown(R.id.scan_screen));
        assertTrue(scanToEnd());
        assertTrue(shown(R.id.result_screen) && shown(R.id.bg_result_layout));
        assertFalse(shown(R.id.scan_screen));
        // At the end the progress line sits at its resting place, within one pixel.
        assertTrue(activity.findViewById(R.id.progress_line).getTranslationX() >= -1);
        int number = Integer.parseInt(((TextView) activity.findViewById(R.id.random_number)).getText().toString());
        // The shown result is an integer from 0 to 999.
        assertTrue(number >= 0 && number < 1000);
    }

    @Test
    public void repeatReopensCamera() throws InterruptedException {
        click(R.id.btn_start);
        click(R.id.btn_math);
        click(R.id.capture);
        scanToEnd();
        Camera released = camera();
        click(R.id.btn_repeat);
        assertTrue(shown(R.id.camera_layout));
        assertFalse(shown(R.id.result_screen) || shown(R.id.bg_result_layout));
        // Repeat opens a fresh camera rather than reusing the released one.
        assertNotSame(released, camera());
        assertFalse(shadowOf(camera()).isReleased());
        assertTrue(((ViewGroup) activity.findViewById(R.id.camera_layout)).getChildAt(0) instanceof CameraPreview);
    }

    @Test
    public void rateWindowOpensOnEveryFourthReturnFromResult() throws InterruptedException {
        click(R.id.btn_start);
        click(R.id.btn_math);
        click(R.id.capture);
        scanToEnd();
        // Starting from 2, the next return from a result takes the count to 3 with no window. The
        // one after takes it to 4, which opens the window and resets the count to 0.
        activity.rate_count = 2;
        click(R.id.btn_repeat);
        assertFalse(shown(R.id.Rate_wnd));
        click(R.id.capture);
        scanToEnd();
        MainActivity.actionCounter = 0;
        click(R.id.btn_repeat);
        assertTrue(shown(R.id.Rate_wnd));
        assertEquals(0, activity.rate_count);
    }

    @Test
    public void backGoesCameraSubjectsStartAndOut() {
        click(R.id.btn_start);
        click(R.id.btn_math);
        Camera camera = camera();
        back();
        assertTrue(shown(R.id.subject_screen));
        assertFalse(shown(R.id.camera_layout));
        assertTrue(shadowOf(camera).isReleased());
        back();
        assertTrue(shown(R.id.start_screen));
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everySecondActionShowsGoogleInterstitialOnceLoaded() {
        click(R.id.btn_start);
        // An interstitial not loaded yet shows nothing, and the move goes on at once.
        InterstitialAd loaded = activity.interstitial;
        // A freshly built InterstitialAd has never had loadAd called, so isLoaded is false.
        activity.interstitial = new InterstitialAd(activity);
        back();
        assertTrue(shown(R.id.start_screen));
        assertFalse(MainActivity.isInnerAds);
        // The next action shows the loaded one, and the move goes on when it closes.
        activity.interstitial = loaded;
        // InterstitialAd.show calls onAdClosed at once, so the screen change finishes within this
        // click, and the counter and flag show the ad path was taken.
        click(R.id.btn_start);
        assertTrue(MainActivity.isInnerAds);
        assertEquals(0, MainActivity.actionCounter);
        assertTrue(shown(R.id.subject_screen));
    }

    @Test
    public void backAdsAlternateSolritiaDialogAndGoogle() {
        click(R.id.btn_start);
        // With this flag set, back shows the dialog ad tagged tag and clears the flag. The move
        // back to start waits for the dialog's close, since the subject screen still shows until
        // dismiss.
        MainActivity.isInnerAds = true;
        back();
        AdsDialog dialog = (AdsDialog) activity.getSupportFragmentManager().findFragmentByTag("tag");
        assertFalse(MainActivity.isInnerAds);
        assertTrue(shown(R.id.subject_screen));
        dialog.dismiss();
        idle();
        assertTrue(shown(R.id.start_screen));
        click(R.id.btn_start);
        back();
        // The next back takes the other branch: no dialog, the flag turns true again, and the move
        // happens at once.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag"));
        assertTrue(MainActivity.isInnerAds);
        assertTrue(shown(R.id.start_screen));
    }

    @Test
    public void watchedVideoUnlocksSubjectForGood() {
        click(R.id.btn_start);
        // Geometry starts locked, so the click opens the dialog tagged AdsDialog instead of the
        // camera.
        click(R.id.btn_geometry);
        assertFalse(shown(R.id.camera_layout));
        Dialog dialog = (Dialog) activity.getFragmentManager().findFragmentByTag("AdsDialog");
        // UnityAds.show reports the video as completed, which should unlock the subject and close
        // the dialog.
        dialog.getView().findViewById(R.id.btn_watch).performClick();
        idle();
        ButtonView geometry = (ButtonView) activity.findViewById(R.id.btn_geometry);
        // The unlocked button gets the plain button drawable and no left padding.
        assertEquals(R.drawable.button, shadowOf(geometry.getDrawable()).getCreatedFromResId());
        assertEquals(0, geometry.getPaddingLeft());
        assertNull(activity.getFragmentManager().findFragmentByTag("AdsDialog"));
        click(R.id.btn_geometry);
        assertTrue(shown(R.id.camera_layout));
        // A brand-new activity must read the unlock back from storage, while physics, never
        // unlocked, still has no drawable.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.button, shadowOf(((ImageView) activity.findViewById(R.id.btn_geometry)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) activity.findViewById(R.id.btn_physics)).getDrawable());
    }

    @Test
    public void videoNotReadyKeepsSubjectLocked() {
        // An empty game id leaves UnityAds not ready, so watching cannot play.
        UnityAds.init(activity, "", activity);
        click(R.id.btn_start);
        click(R.id.btn_physics);
        ((Dialog) activity.getFragmentManager().findFragmentByTag("AdsDialog")).getView().findViewById(R.id.btn_watch).performClick();
        idle();
        assertEquals(activity.getString(R.string.not_download), ShadowToast.getTextOfLatestToast());
        // An empty text means nothing was saved under the physics button's id.
        assertEquals("", new DataKeeper(activity).loadText(String.valueOf(R.id.btn_physics)));
        click(R.id.btn_physics);
        assertFalse(shown(R.id.camera_layout));
    }

    @Test
    public void lowStarsOpenFeedbackBox() {
        click(R.id.btn_rate);
        assertTrue(shown(R.id.Rate_wnd));
        // Three stars colour stars one to three with star1 and the rest with star2. The window
        // switches to screen2 and shows the feedback box.
        click(R.id.btn_star3);
        assertEquals(R.drawable.star1, art(R.id.btn_star3));
        assertEquals(R.drawable.star1, art(R.id.btn_star1));
        assertEquals(R.drawable.star2, art(R.id.btn_star4));
        assertEquals(R.drawable.screen2, art(R.id.Rate_wnd));
        assertTrue(shown(R.id.Edit_text) && shown(R.id.btn_send) && shown(R.id.Rate_wnd));
    }

    @Test
    public void highStarsOpenStorePage() {
        for (int star : new int[]{R.id.btn_star4, R.id.btn_star5}) {
            click(R.id.btn_rate);
            // Three stars first, so the later reset of every star to star2 is actually observed.
            click(R.id.btn_star3);
            click(star);
            for (int id : STARS) {
                assertEquals(R.drawable.star2, art(id));
            }
            assertFalse(shown(R.id.Edit_text) || shown(R.id.btn_send) || shown(R.id.Rate_wnd));
            // Four or five stars close the window and open the app's store page through an
            // ACTION_VIEW intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.solritia.mathsimulator", intent.getDataString());
        }
    }

    @Test
    public void sendPlaysSoundResetsStarsAndThanks() {
        click(R.id.btn_rate);
        click(R.id.btn_star2);
        click(R.id.btn_send);
        // The private send player must be started by the send button.
        MediaPlayer send = ReflectionHelpers.getField(activity, "send");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(send).getState());
        for (int id : STARS) {
            assertEquals(R.drawable.star2, art(id));
        }
        assertFalse(shown(R.id.Edit_text) || shown(R.id.btn_send) || shown(R.id.Rate_wnd));
        assertEquals(activity.getString(R.string.send), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesRateWindow() {
        click(R.id.btn_rate);
        // Both the window's own back button and the system back only close the window, leaving the
        // start screen in place and the activity running.
        click(R.id.btn_back);
        assertFalse(shown(R.id.Rate_wnd));
        click(R.id.btn_rate);
        back();
        assertFalse(shown(R.id.Rate_wnd));
        assertTrue(shown(R.id.start_screen));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreGamesOpensDeveloperPage() {
        click(R.id.btn_more);
        // The more button opens the developer's store page through an ACTION_VIEW intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", intent.getDataString());
    }

    @Test
    public void loadedAdIconShowsAndOpensItsAd() {
        // The icon's image comes from the loaded AdsIcon, so it is already set after launch.
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewIcon)).getDrawable());
        // A touch-down at (1, 1) is enough to open the icon's ad fragment under the tag tag.
        activity.findViewById(R.id.imageViewIcon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof AdsIcon);
    }

    @Test
    public void bannerIsLoaded() {
        // A background on the banner shows that GoogleAd called loadAd.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }
}
