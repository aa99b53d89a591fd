/*
 * Drives ActivitySDK's screen recording under Robolectric. start() begins a recording, finds the
 * consent request the SDK launched from the activity and answers it. The listener's answers are
 * queued in results, and next() takes them one at a time. setUp binds the RecordService instance
 * Robolectric built, so the SDK's bind reaches it and its foreground notification can be checked.
 * The projection shadow returns a working MediaProjection only for RESULT_OK. The recorder shadow
 * writes a fixed text to the output file on stop, which gives the file size asserted later. The
 * granted test checks the whole result; the refused one checks the failure and that no recording
 * or notification remains.
 */
package com.wellevia.activity.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import com.brimemex.htassistant.ReactHost;
import com.wellevia.activity.ActivitySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen recording through ActivitySDK: the capture consent, the bound foreground service, the
 * recorder started and stopped and the recording's result; and a refused consent. Robolectric's
 * system grants no projection and its MediaRecorder encodes nothing, so the shadows below stand for
 * the system (a projection for a granted consent) and the encoder (the frames it writes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenRecordTest.GrantingProjectionManager.class, ScreenRecordTest.EncodingMediaRecorder.class})
public class ScreenRecordTest {

  /** The system's projection for a granted consent. */
  @Implements(MediaProjectionManager.class)
  public static class GrantingProjectionManager {
    /**
     * Robolectric calls this in place of the real method on every MediaProjectionManager while
     * this test class runs.
     */
    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent data) throws Exception {
      // Any result other than OK, such as RESULT_CANCELED in aRefusedConsentFails, yields no
      // projection.
      if (resultCode != Activity.RESULT_OK) {
        return null;
      }
      // IMediaProjection is not public API, so it is loaded by name and implemented with a dynamic
      // proxy.
      Class<?> impl = Class.forName("android.media.projection.IMediaProjection");
      Object projection = Proxy.newProxyInstance(impl.getClassLoader(), new Class<?>[]{impl}, (proxy, method, args) -> {
        // asBinder returns a fresh Binder rather than null, so a caller asking for the
        // projection's binder gets a real object.
        if (method.getName().equals("asBinder")) {
          return new Binder();
        }
        // Every other method answers true, 0 or null by return type, so the projection needs no
        // system behind it.
        return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
      });
      // The constructor taking a Context and an IMediaProjection is not public, so it is opened by
      // reflection.
      Constructor<MediaProjection> constructor = MediaProjection.class.getDeclaredConstructor(Context.class, impl);
      constructor.setAccessible(true);
      return constructor.newInstance(RuntimeEnvironment.getApplication(), projection);
    }
  }

  /** The encoder: stopping writes the recorded video to the output file. */
  @Implements(android.media.MediaRecorder.class)
  public static class EncodingMediaRecorder extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
      // The shadow's own stop runs first, then the fixed text is written to the path given to
      // setOutputFile. The granted test compares the file size to this text's length.
      super.stop();
      try {
        Files.write(new File(getOutputPath()).toPath(), "encoded screen video".getBytes());
      } catch (Exception e) {
        // A write failure is rethrown unchecked because stop declares no checked exception.
        throw new IllegalStateException(e);
      }
    }
  }

  // Answers in arrival order; next() removes from the front, so each entry is taken exactly once.
  private final List<Object> results = new ArrayList<>();
  private Activity activity;
  private RecordService service;

  // Start and failure become strings, while success adds the RecordScreenResult object itself,
  // which the test casts back.
  private final ActivitySDK.IRecordingScreenListener listener = new ActivitySDK.IRecordingScreenListener() {
    @Override
    public void onFail(int code, String msg) {
      results.add("fail " + code);
    }

    @Override
    public void onStartRecord() {
      results.add("started");
    }

    @Override
    public void onSuccess(RecordScreenResult recordScreenResult) {
      results.add(recordScreenResult);
    }
  };

  @Before
  public void setUp() {
    // A fresh activity per test receives the consent request and its result.
    activity = Robolectric.setupActivity(Activity.class);
    service = Robolectric.setupService(RecordService.class);
    // Binding to this component name returns this service instance's binder, so the notification
    // checks look at the same service the SDK uses.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(activity, RecordService.class), service.onBind(null));
  }

  private Object next() {
    long end = System.currentTimeMillis() + 10000;
    while (results.isEmpty() && System.currentTimeMillis() < end) {
      // Advances the main looper by 50 ms each round, since work posted to it does not run unless
      // the looper is idled.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      ReactHost.idle(20);
    }
    // Returns "no answer" after ten seconds without an answer.
    return results.isEmpty() ? "no answer" : results.remove(0);
  }

  /** Starts a recording and answers the consent request with resultCode. */
  private void start(RecordScreenConfig config, int resultCode) {
    ActivitySDK.getInstance().startRecordingScreen(activity, config, listener);
    // Waits before looking for the consent request the SDK should have launched.
    ReactHost.idle(50);
    ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
    assertNotNull(consent);
    // The SDK asks for consent with request code 2000.
    assertEquals(2000, consent.requestCode);
    // Feeds resultCode back to the activity as the consent answer; with RESULT_OK the projection
    // shadow grants a projection.
    shadowOf(activity).receiveResult(consent.intent, resultCode, new Intent());
  }

  @Test
  public void aRecordingRunsFromConsentToItsResult() {
    File dir = new File(activity.getCacheDir(), "records");
    String video = new File(dir, "clip.mp4").getAbsolutePath();
    // Registers a 72 by 128 frame at time 0 for the expected output path dir/clip.mp4. The
    // thumbnail width and height asserted later come from it.
    ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
    // The file name clip is expected to end up as clip.mp4 in dir, the path held in video.
    start(new RecordScreenConfig.Builder().setSize(720, 1280).setFile(dir.getAbsolutePath(), "clip")
        .setKeyFrame(36, 64, 80).build(), Activity.RESULT_OK);

    assertEquals("started", next());
    assertTrue(ActivitySDK.getInstance().isRecording());
    // The bound service runs in the foreground while the recording is active.
    assertNotNull(shadowOf(service).getLastForegroundNotification());

    ActivitySDK.getInstance().stopRecording();
    RecordScreenResult result = (RecordScreenResult) next();
    assertFalse(ActivitySDK.getInstance().isRecording());
    // Stopping the recording clears the foreground notification.
    assertNull(shadowOf(service).getLastForegroundNotification());
    assertEquals(video, result.getFilePath());
    // That is 20 bytes, the length of the text the recorder shadow wrote on stop.
    assertEquals("encoded screen video".length(), result.getFileSize());
    // The frame rate is 30, though the config sets none.
    assertEquals(30, result.getFrameRate());
    assertTrue(result.getStartTime() > 0);
    assertTrue(new File(result.getThumbnailFile()).length() > 0);
    assertEquals(72, result.getThumbnailWidth());
    assertEquals(128, result.getThumbnailHeight());
    assertTrue(new File(result.getThumbnailSmallFile()).length() > 0);
  }

  @Test
  public void aRefusedConsentFails() {
    start(new RecordScreenConfig.Builder().build(), Activity.RESULT_CANCELED);
    // The refused consent ends in failure code -502 with nothing started.
    assertEquals("fail -502", next());
    assertFalse(ActivitySDK.getInstance().isRecording());
    assertNull(shadowOf(service).getLastForegroundNotification());
  }
}
