/*
 * Tests the in-house picker (MediaPicker with ImageSelectorActivity) and the system picker
 * (MediaPicker2). Before each test, a MainActivity is built and DeviceMedia is installed with
 * three 640x480 images under the cache's DCIM/Camera folder. In-house tests start the picker,
 * build the selector from the next started intent, wait until the grid has items, tap cells and
 * press next, while the listener records each result's show path or "null". System picker tests
 * skip the real chooser and call onActivityResult with request code 10003 on the fragment tagged
 * "ActivityLauncherFragment".
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.crop.CropImageActivity;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.ImageSelectorActivity;
import com.wellevia.activity.media.ui.VideoPreviewActivity;
import com.wellevia.activity.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The in-house picker over the media store (MediaPicker) and the system picker (MediaPicker2). */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
  private Activity activity;
  private DeviceMedia media;
  /**
   * Results in the order the listener received them, with "null" for a cancelled pick.
   */
  private final List<String> picks = new ArrayList<>();
  /**
   * Paths in the order they were added, shot0 to shot2; the grid shows them newest first, so grid
   * position p holds images.get(2 - p).
   */
  private final List<String> images = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    media = DeviceMedia.install();
    File camera = new File(activity.getCacheDir(), "DCIM/Camera");
    for (int i = 0; i < 3; i++) {
      images.add(media.addImage(camera, "shot" + i + ".jpg", 640, 480));
    }
  }

  private final MediaPicker.OnSelectorListener listener = medias -> {
    if (medias == null) {
      picks.add("null");
      return;
    }
    for (MediasInfo info : medias) {
      picks.add(info.getShowPath());
    }
  };

  /** Opens the picker and waits until its grid shows the media store. */
  private ImageSelectorActivity open(MediaPicker picker) {
    picker.addSelectorListener(listener).start(activity);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
    // Polls in 20 ms steps for up to 5 s until the grid adapter has items; if it is still empty,
    // the selector is returned anyway and the count assertions fail.
    long end = System.currentTimeMillis() + 5000;
    while (grid(selector).getCount() == 0 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return selector;
  }

  private static ListAdapter grid(Activity selector) {
    return ((GridView) selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"))).getAdapter();
  }

  /** Taps the grid cell of the image at position (newest first). */
  private static void tap(Activity selector, int position) {
    GridView view = selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"));
    // getView with a null convertView builds a fresh cell, and clicking it runs the same selection
    // logic a real tap would.
    view.getAdapter().getView(position, null, view).performClick();
  }

  private static TextView next(Activity selector) {
    return selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_next"));
  }

  @Test
  public void picksTwoImagesAndNoMoreThanAllowed() {
    ImageSelectorActivity selector = open(MediaPicker.create().setMaxPickedNum(2).setMediaType(MediaType.IMAGE));
    assertEquals(3, grid(selector).getCount());
    tap(selector, 0);
    tap(selector, 2);
    // The third tap is over the limit of 2 and is ignored, so the button still reads 下一步(2).
    tap(selector, 1);
    assertEquals("下一步(2)", next(selector).getText().toString());
    next(selector).performClick();
    // Positions 0 and 2 are images.get(2) and images.get(0), returned in the order they were
    // tapped.
    assertEquals("[" + images.get(2) + ", " + images.get(0) + "]", picks.toString());
    assertTrue(selector.isFinishing());
  }

  @Test
  public void aFolderOfThePopupNarrowsTheGrid() throws Exception {
    // A fourth image in another folder, so the unfiltered grid holds 4 items.
    String screenshot = media.addImage(new File(activity.getCacheDir(), "Pictures/Screenshots"), "s.jpg", 320, 240);
    ImageSelectorActivity selector = open(MediaPicker.create().setMaxPickedNum(1).setMediaType(MediaType.IMAGE));
    assertEquals(4, grid(selector).getCount());
    TextView folderName = selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_folder_name"));
    assertEquals("全部", folderName.getText().toString());
    folderName.performClick();
    PopupWindow popup = shadowOf(selector.getApplication()).getLatestPopupWindow();
    ListView folders = popup.getContentView().findViewById(ResourceUtils.getViewId(selector, "wp_folder_popup_list"));
    assertEquals(3, folders.getAdapter().getCount());
    // Position 1 is the Screenshots folder, as the label check below shows; choosing it leaves
    // only that folder's single image in the grid.
    folders.performItemClick(null, 1, 1);
    assertEquals("Screenshots", folderName.getText().toString());
    assertEquals(1, grid(selector).getCount());
    tap(selector, 0);
    next(selector).performClick();
    assertEquals("[" + screenshot + "]", picks.toString());
  }

  @Test
  public void backingOutAnswersNull() {
    ImageSelectorActivity selector = open(MediaPicker.create().setMaxPickedNum(3).setMediaType(MediaType.IMAGE));
    tap(selector, 0);
    // Backing out after a selection still answers null, so the tapped image is not returned.
    selector.onBackPressed();
    assertEquals("[null]", picks.toString());
  }

  @Test
  public void anAvatarIsCroppedFirst() {
    ImageSelectorActivity selector = open(MediaPicker.create().setMaxPickedNum(1).setMediaType(MediaType.IMAGE).crop(true));
    tap(selector, 1);
    next(selector).performClick();
    // With crop(true), next starts the crop screen for a result instead of answering the listener.
    ShadowActivity.IntentForResult crop = shadowOf(selector).getNextStartedActivityForResult();
    CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
    cropScreen.findViewById(ResourceUtils.getViewId(cropScreen, "wp_crop_finish")).performClick();
    // The crop screen's result code and intent are handed back to the selector by hand; only after
    // that does the listener get the cropped file.
    shadowOf(selector).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    assertEquals(1, picks.size());
    Bitmap cropped = BitmapFactory.decodeFile(picks.get(0));
    // The 640x480 source (images.get(1)) comes back as a square whose side is its 480 height.
    assertEquals(480, cropped.getWidth());
    assertEquals(480, cropped.getHeight());
  }

  @Test
  public void aPreviewedVideoThatIsSelectedAlreadyIsReturnedOnce() {
    MediasInfo video = new MediasInfo("/sdcard/DCIM/clip.mp4", 3000, MediaType.VIDEO, 640, 360);
    List<String> returned = new ArrayList<>();
    VideoPreviewActivity.setListener((infoList, selected) -> returned.add(selected + " " + infoList.size()));
    ArrayList<MediasInfo> selection = new ArrayList<>();
    selection.add(video);
    // The video is already in the selection when its preview opens.
    VideoPreviewActivity.start(activity, selection, video);
    VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
        shadowOf(activity).getNextStartedActivity()).setup().get();
    preview.findViewById(ResourceUtils.getViewId(preview, "wp_video_select")).performClick();
    // The select button reports the video as selected and the list size as 1, so it was not added
    // again.
    assertEquals("[true 1]", returned.toString());
  }

  @Test
  public void theSystemPickerHandsBackTheChosenImage() {
    List<List<String>> results = new ArrayList<>();
    MediaPicker2.create().setMediaType(MediaType.IMAGE).setResultCallback(results::add).openAlbum(activity);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
    assertEquals("image/*", chooser.getType());
    Fragment launcher = activity.getFragmentManager().findFragmentByTag("ActivityLauncherFragment");
    // A cancelled result is delivered as a null entry, results.get(0).
    launcher.onActivityResult(10003, Activity.RESULT_CANCELED, null);
    // The second opening reuses the launcher fragment found above.
    MediaPicker2.create().setMediaType(MediaType.IMAGE).setResultCallback(results::add).openAlbum(activity);
    launcher.onActivityResult(10003, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(images.get(0)))));
    assertNull(results.get(0));
    assertEquals(1, results.get(1).size());
    // The returned path must point to a readable image file.
    assertNotNull(BitmapFactory.decodeFile(results.get(1).get(0)));
  }

  @Test
  public void aPickedVideoIsCopiedWithoutHoldingTheMainThread() throws Exception {
    File clip = new File(activity.getCacheDir(), "clip.mp4");
    // 200 * 1024 = 204800 zero bytes, large enough for the copy to be checked by length.
    Files.write(clip.toPath(), new byte[200 * 1024]);
    List<List<String>> results = new ArrayList<>();
    MediaPicker2.create().setMediaType(MediaType.VIDEO).setResultCallback(results::add).openAlbum(activity);
    Fragment launcher = activity.getFragmentManager().findFragmentByTag("ActivityLauncherFragment");
    launcher.onActivityResult(10003, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
    // Nothing is delivered while onActivityResult returns, so the copy runs off the main thread.
    assertEquals("[]", results.toString());
    long end = System.currentTimeMillis() + 10000;
    while (results.isEmpty() && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    // The copied file has the source's 204800 bytes.
    assertEquals(clip.length(), new File(results.get(0).get(0)).length());
  }
}
