/*
 * Exercises the SDK's album calls on Robolectric: picking from a grid, taking and cropping a
 * photo, compressing, editing image bytes, saving a video, and the short-video screens that need a
 * licence. Each test starts MainActivity, seeds the device media with three 640 by 480 photos, and
 * grants the media and camera permissions. Robolectric only records started screens, so screen()
 * takes the next recorded intent, checks its class and builds that activity itself. Callbacks
 * append strings to results, and next() hands them out one at a time in arrival order, waiting
 * until one arrives.
 */
package com.wellevia.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.CompressImageBean;
import com.wellevia.activity.bean.open.CompressImageResult;
import com.wellevia.activity.media.DeviceMedia;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.open.callback.ICompressImageCallback;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.utils.ActivityUtils;
import com.wellevia.activity.utils.AlbumHelper;
import com.wellevia.album.bean.MediaInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The album: picking, taking, cropping, compressing and editing through the SDK's album calls. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
  private Activity activity;
  /**
   * Set in setUp from DeviceMedia.install(); tests add their videos through it alongside the three
   * seeded photos.
   */
  private DeviceMedia media;
  /**
   * Paths of the seeded photos in the order they were added (shot0, shot1, shot2); assertions
   * compare the callbacks' paths against them.
   */
  private final List<String> images = new ArrayList<>();
  /**
   * Every callback's answer as one string, appended in arrival order and shared by all the
   * callbacks of a test.
   */
  private final List<String> results = new ArrayList<>();
  /**
   * Index of the next unread entry in results; only next() moves it, by one for each answer it
   * returns.
   */
  private int read;

  private final IOpenAlbumCallback album = new IOpenAlbumCallback() {
    @Override
    public void onSuccess(List<MediaInfo> list) {
      // Joins the show paths of the picked media with commas, so two picks read as "pathA, pathB"
      // and an empty list adds an empty string.
      StringBuilder line = new StringBuilder();
      for (MediaInfo info : list) {
        line.append(line.length() > 0 ? ", " : "").append(info.getShowPath());
      }
      results.add(line.toString());
    }

    @Override
    public void onFail(int code, String msg) {
      // Failures are reduced to their code; backing out of the picker arrives here as fail -1.
      results.add("fail " + code);
    }
  };

  /**
   * The example's line "StandIn album.screen {}": the next album screen the app starts opens, as
   * the system would open it (Robolectric only records a start). Other screens started before it
   * are left unopened.
   */
  public static Object act(JSONObject args) {
    // The search is posted to the main looper, so act returns its description at once, before any
    // screen has opened.
    Handler main = new Handler(Looper.getMainLooper());
    main.post(new Runnable() {
      @Override
      public void run() {
        Intent next;
        // Each getNextStartedActivity call takes that intent off the recorded queue, so the loop
        // consumes every non-album intent it skips.
        do {
          next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().startsWith("com.wellevia.album.ui."));
        if (next == null) {
          // No album screen has started yet: the same Runnable is posted again 20 ms later and
          // keeps retrying with no time limit.
          main.postDelayed(this, 20);
          return;
        }
        try {
          // The started intent is handed to the built activity so it gets the extras the app put
          // in it; setup() takes it through create, start and resume.
          Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
              next).setup();
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
    });
    return "the next album screen opens";
  }

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() throws Exception {
    // MainActivity is built and set up so the SDK calls have a live activity to start the album
    // screens from.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    media = DeviceMedia.install();
    File camera = new File(activity.getCacheDir(), "DCIM/Camera");
    // Three 640 by 480 photos named shot0.jpg to shot2.jpg under the cache's DCIM/Camera;
    // addImage's returned path is what images stores.
    for (int i = 0; i < 3; i++) {
      images.add(media.addImage(camera, "shot" + i + ".jpg", 640, 480));
    }
    // Grants image, video and camera permissions to the application before any album screen is
    // opened.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
  }

  /** The next answer a callback gave. */
  private String next() {
    // Waits up to 10 seconds, idling 20 ms at a time. On timeout it returns "no answer" without
    // moving read, so the failing assertion shows a readable value.
    long end = System.currentTimeMillis() + 10000;
    while (results.size() <= read && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return results.size() <= read ? "no answer" : results.get(read++);
  }

  /** The screen that from started last, created as the system would. */
  private static <T extends Activity> T screen(Activity from, Class<T> type) {
    Intent intent = null;
    long end = System.currentTimeMillis() + 5000;
    // Polls for up to 5 seconds for the next recorded start from this activity; each check takes
    // the intent it returns off the queue.
    while (intent == null && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
      intent = shadowOf(from).getNextStartedActivity();
    }
    // Fails the test when a different screen started than the one expected, before anything is
    // built.
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** A tap, some time after the last one (the album's screens ignore taps closer than 400 ms). */
  private static void tap(Activity screen, int id) {
    // 500 ms of main-looper time passes before each click, which clears the 400 ms gap with room
    // to spare.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    screen.findViewById(id).performClick();
  }

  private Activity openAlbum(int maxCount) {
    AlbumBean bean = new AlbumBean();
    // openType 1 opens the selector for at most maxCount picks. The grid fills asynchronously, so
    // openAlbum waits up to 5 seconds for all three seeded photos to be listed.
    bean.openType = 1;
    bean.maxCount = maxCount;
    ActivitySDK.getInstance().albumAPI().openActAlbum(activity, bean, album);
    Activity selector = screen(activity, com.wellevia.album.ui.AlbumSelectorActivity.class);
    GridView grid = selector.findViewById(R.id.image_grid_view);
    long end = System.currentTimeMillis() + 5000;
    while (grid.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return selector;
  }

  private static void pick(Activity selector, int position) {
    GridView grid = selector.findViewById(R.id.image_grid_view);
    // getView with no view to reuse builds a fresh cell for that position, and clicking it acts as
    // a tap on that grid cell.
    grid.getAdapter().getView(position, null, grid).performClick();
  }

  @Test
  public void openActAlbumReturnsTheTwoPickedImages() {
    Activity selector = openAlbum(2);
    // With maxCount 2, the third pick (position 1) goes over the limit: the next button's label
    // shows (2), and the answer holds images 0 and 2 only, in that order.
    pick(selector, 2);
    pick(selector, 0);
    pick(selector, 1);
    assertEquals("下一步(2)", ((TextView) selector.findViewById(R.id._album_tv_next)).getText().toString());
    tap(selector, R.id._album_tv_next);
    assertEquals(images.get(0) + ", " + images.get(2), next());
  }

  @Test
  public void anAlbumOfAllMediaLeavesOutVideosOverItsDurationLimit() throws Exception {
    File camera = new File(activity.getCacheDir(), "DCIM/Camera");
    // Adds a 5-second and a 20-second clip next to the three photos. With videoLimitDuration 10
    // the grid settles at four items, leaving out the 20-second clip.
    media.addVideo(camera, "short.mp4", DeviceMedia.mp4(5000, 640, 360), 640, 360, 5000);
    media.addVideo(camera, "long.mp4", DeviceMedia.mp4(20000, 640, 360), 640, 360, 20000);
    AlbumBean bean = new AlbumBean();
    bean.maxCount = 1;
    bean.videoLimitDuration = 10;
    ActivitySDK.getInstance().albumAPI().openActAlbum(activity, bean, album);
    Activity selector = screen(activity, com.wellevia.album.ui.AlbumSelectorActivity.class);
    GridView grid = selector.findViewById(R.id.image_grid_view);
    long end = System.currentTimeMillis() + 5000;
    // Waits for four items rather than three, so the short clip has been listed before the count
    // is checked.
    while (grid.getAdapter().getCount() < 4 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    assertEquals(4, grid.getAdapter().getCount());
  }

  @Test
  public void leavingThePickerFailsWithCancel() {
    Activity selector = openAlbum(1);
    pick(selector, 0);
    // Backing out after a pick returns no selection, and the album callback fails with code -1.
    selector.onBackPressed();
    assertEquals("fail -1", next());
  }

  @Test
  public void openCameraTakesAPhotoAndCropsIt() {
    // Tapping take-photo on the camera screen starts the crop screen; finishing the crop answers
    // the album callback with the cropped file's path.
    ActivitySDK.getInstance().albumAPI().openCamera(activity, album);
    Activity camera = screen(activity, com.wellevia.album.ui.MediaTakeActivity.class);
    tap(camera, R.id._album_takePhoto);
    Activity crop = screen(camera, com.wellevia.album.ui.ImageCropActivity.class);
    tap(crop, R.id._album_tv_finish);
    String cropped = next();
    Bitmap photo = BitmapFactory.decodeFile(cropped);
    // The cropped file decodes to 720 by 1280, whatever the seeded photos' size.
    assertEquals(720, photo.getWidth());
    assertEquals(1280, photo.getHeight());
  }

  @Test
  public void compressImageWritesTheAskedSize() {
    String out = new File(activity.getCacheDir(), "small.jpg").getAbsolutePath();
    // Asks for a 320 by 240 copy of the first 640 by 480 photo, written to small.jpg; the last
    // argument 1 is passed as given.
    ActivitySDK.getInstance().albumAPI().compressImage(activity, new CompressImageBean(images.get(0), out, 320, 240, 1),
        new ICompressImageCallback() {
          @Override
          public void onSuccess(CompressImageResult result) {
            results.add(result.getPath() + " " + result.getSize());
          }

          @Override
          public void onFail(int code, String msg) {
            results.add("fail " + code);
          }
        });
    // The answer's size must equal the written file's length in bytes, and decoding the file must
    // give exactly the asked dimensions.
    assertEquals(out + " " + new File(out).length(), next());
    Bitmap small = BitmapFactory.decodeFile(out);
    assertEquals(320, small.getWidth());
    assertEquals(240, small.getHeight());
  }

  @Test
  public void anEditedImageComesBackAsBytes() throws Exception {
    AlbumEditorInfo info = new AlbumEditorInfo();
    // The editor receives the raw bytes of the second photo rather than a path, and its success
    // callback answers with encoded image bytes.
    info.imageData = Files.readAllBytes(new File(images.get(1)).toPath());
    ActivitySDK.getInstance().openImageEditWithImageData(activity, info, new ActivitySDK.IImageEditorListener() {
      @Override
      public void onSuccess(byte[] imageData) {
        Bitmap edited = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        results.add(edited.getWidth() + "x" + edited.getHeight());
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("fail " + code);
      }
    });
    Activity crop = screen(activity, com.wellevia.album.ui.ImageCropActivity.class);
    tap(crop, R.id._album_tv_finish);
    // Finishing the crop without changes turns the 640 by 480 photo into a 480 by 480 image.
    assertEquals("480x480", next());
  }

  @Test
  public void withoutAShortVideoLicenceAPageCanNeitherCutAVideoNorPickItsCover() throws Exception {
    // The clip's path goes through addCustomProtocol before being passed in the request's data.
    String video = ActivityUtils.addCustomProtocol(media.addVideo(new File(activity.getCacheDir(), "DCIM/Camera"),
        "clip.mp4", DeviceMedia.mp4(8000, 640, 360), 640, 360, 8000));
    // Both the cut call and the cover call must answer with exactly this JSON, code -3, when no
    // licence is held.
    String refused = "{\"code\":-3,\"message\":\"no valid short-video licence.\"}";
    // fileType 2 with callbackType 1 asks for a cut. The editing screen starts but is already
    // finishing once built, and results::add receives the refusal.
    AlbumHelper.doVideoEdit(activity, new FileEditInfo(new BaseInfo(new JSONObject().put("data", new JSONObject()
        .put("filePath", video).put("fileType", 2).put("callbackType", 1)).toString())), results::add);
    assertTrue(screen(activity, com.wellevia.album.ui.VideoEditActivity.class).isFinishing());
    assertEquals(refused, next());

    // fileType 3 asks for a cover; without a licence the cover screen behaves the same way as the
    // cut screen.
    AlbumHelper.doCover(activity, new FileEditInfo(new BaseInfo(new JSONObject().put("data", new JSONObject()
        .put("filePath", video).put("fileType", 3).put("callbackType", 1)).toString())), results::add);
    assertTrue(screen(activity, com.wellevia.album.ui.VideoCoverActivity.class).isFinishing());
    assertEquals(refused, next());
  }

  @Test
  public void aVideoIsSavedToTheAlbumAndTheVideoLicenceIsRefused() throws Exception {
    File clip = new File(activity.getCacheDir(), "saved.mp4");
    // A 3-second 320 by 180 MP4 from DeviceMedia.mp4 is written to the cache; saving it to the
    // album must answer "saved".
    Files.write(clip.toPath(), DeviceMedia.mp4(3000, 320, 180));
    ActivitySDK.getInstance().albumAPI().saveVideoToPhotoAlbum(activity, clip.getAbsolutePath(),
        new ActivitySDK.ISaveAlbumVideoListener() {
          @Override
          public void onSuccess() {
            results.add("saved");
          }

          @Override
          public void onFail(int code, String msg) {
            results.add("fail " + code);
          }
        });
    assertEquals("saved", next());

    // the backend hands out no short-video licence: the album stays without one
    ActivitySDK.getInstance().albumAPI().initCropVideoLicence();
    // The licence request completes in the background, so 1 s of idling lets it finish before
    // ismHasLicense is read.
    ReactHost.idle(1000);
    assertFalse(ActivitySDK.getInstance().albumAPI().ismHasLicense());
  }
}
