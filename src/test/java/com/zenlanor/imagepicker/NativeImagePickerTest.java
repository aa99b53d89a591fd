package com.zenlanor.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.brimemex.htassistant.ReactHost;
import com.facebook.react.bridge.ReadableArray;
import com.wellevia.activity.media.DeviceMedia;
import com.wellevia.activity.media.ui.ImageSelectorActivity;
import com.wellevia.activity.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** NativeImagePicker shows the app's media picker and resolves the picks' paths. */
@RunWith(RobolectricTestRunner.class)
public class NativeImagePickerTest {
  private static GridView grid(Activity selector) {
    return selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"));
  }

  private static Activity openedPicker(ReactHost host) {
    Intent intent = shadowOf(host.activity).getNextStartedActivity();
    Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
    long end = System.currentTimeMillis() + 5000;
    while (grid(selector).getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    return selector;
  }

  @Test
  public void picksResolveTheirPathsAndClosingRejects() throws Exception {
    ReactHost host = new ReactHost();
    DeviceMedia media = DeviceMedia.install();
    File camera = new File(host.app.getCacheDir(), "DCIM/Camera");
    String older = media.addImage(camera, "a.jpg", 640, 480);
    String newer = media.addImage(camera, "b.jpg", 320, 240);

    ReactHost.Outcome picked = host.begin("NativeImagePicker", "asyncShowImagePicker",
        new JSONObject().put("maxPickedNum", 2));
    Activity selector = openedPicker(host);
    GridView view = grid(selector);
    view.getAdapter().getView(0, null, view).performClick();
    view.getAdapter().getView(1, null, view).performClick();
    selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_next")).performClick();
    List<Object> result = ((ReadableArray) host.await(picked).value).toArrayList();
    assertEquals(newer, ((HashMap<?, ?>) result.get(0)).get("path"));
    assertEquals(older, ((HashMap<?, ?>) result.get(1)).get("path"));
    assertEquals(320.0, ((HashMap<?, ?>) result.get(0)).get("width"));

    ReactHost.Outcome closed = host.begin("NativeImagePicker", "asyncShowVideoPicker", new JSONObject());
    openedPicker(host).onBackPressed();
    assertEquals("cancel", host.await(closed).code);
  }
}
