/*
 * Shows the picker through the bridge module and checks that two taps resolve to paths and sizes
 * in tap order, while closing the video picker with back rejects with "cancel".
 */
package com.zenlanor.imagepicker;

import static org.junit.Assert.assertEquals;

import com.brimemex.htassistant.ReactHost;
import com.facebook.react.bridge.ReadableArray;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** NativeImagePicker shows the app's media picker and resolves the picks' paths. */
@RunWith(RobolectricTestRunner.class)
public class NativeImagePickerTest {
  @Test
  public void picksResolveTheirPathsAndClosingRejects() throws Exception {
    ReactHost host = new ReactHost();
    // b.jpg is added after a.jpg, so it is the newer picture and sits first in the grid.
    String older = PickerDriver.addImage(host, "DCIM/Camera", "a.jpg", 640, 480);
    String newer = PickerDriver.addImage(host, "DCIM/Camera", "b.jpg", 320, 240);

    ReactHost.Outcome picked = host.begin("NativeImagePicker", "asyncShowImagePicker",
        new JSONObject().put("maxPickedNum", 2));
    // Tapping positions 0 then 1 picks the newer picture first, which is the order the result
    // array follows.
    PickerDriver.pick(PickerDriver.openedPicker(host), 0, 1);
    List<Object> result = ((ReadableArray) host.await(picked).value).toArrayList();
    assertEquals(newer, ((HashMap<?, ?>) result.get(0)).get("path"));
    assertEquals(older, ((HashMap<?, ?>) result.get(1)).get("path"));
    // Numbers come out of the bridge's array as doubles, hence 320.0 rather than 320.
    assertEquals(320.0, ((HashMap<?, ?>) result.get(0)).get("width"));

    ReactHost.Outcome closed = host.begin("NativeImagePicker", "asyncShowVideoPicker", new JSONObject());
    // Pressing back without picking is what rejects the promise with code "cancel".
    PickerDriver.openedPicker(host).onBackPressed();
    assertEquals("cancel", host.await(closed).code);
  }
}
