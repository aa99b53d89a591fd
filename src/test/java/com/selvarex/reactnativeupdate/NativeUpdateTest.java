/*
 * Runs NativeUpdate's hot-update path through ReactHost. A patch is published on the StandIns
 * update server, fetched with downloadPatch, then made current with setNeedUpdate, after which the
 * app's JS bundle path is checked. Each test gets a fresh ReactHost in setUp, but the update
 * server is shared by the class, so every test publishes under its own hash. Failures are read
 * from the Outcome's resolved flag and its reject code.
 */
package com.selvarex.reactnativeupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** Hot update through NativeUpdate against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeUpdateTest {
  /**
   * The bundle content a good patch should produce; tests compare the file on disk with these
   * exact bytes.
   */
  private static final byte[] NEW_BUNDLE =
      "// new\nvar version = \"v2\";\nconsole.log(version);\n".getBytes(StandardCharsets.UTF_8);
  private ReactHost host;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    host = new ReactHost();
  }

  /**
   * Sends {updateUrl, hash} as downloadPatch's argument; the hash names the version that
   * setNeedUpdate later switches to.
   */
  private ReactHost.Outcome download(String url, String hash) throws Exception {
    return host.call("NativeUpdate", "downloadPatch",
        new JSONObject().put("updateUrl", url).put("hash", hash));
  }

  @Test
  public void aDownloadedPatchBecomesTheBundleOfTheNextStart() throws Exception {
    // The patch is built against the shipped bundle, so it applies cleanly; the map asks for an
    // asset to be copied alongside the new bundle.
    String url = StandIns.update.publish("v2", StandIns.shippedBundle(), NEW_BUNDLE,
        Collections.singletonMap("assets/index.android.bundle", "index.android.bundle"));
    assertTrue(download(url, "v2").resolved);
    assertEquals("resolve true",
        host.call("NativeUpdate", "setNeedUpdate", new JSONObject().put("hash", "v2")).toString());

    // After the switch, getJSBundleFile names a file whose parent folder also holds the copied
    // asset.
    File bundle = new File(host.app.getJSBundleFile());
    assertEquals(new String(NEW_BUNDLE, StandardCharsets.UTF_8),
        new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    assertTrue(new File(bundle.getParentFile(), "assets/index.android.bundle").exists());
  }

  @Test
  public void aFailedDownloadOrABadPatchRejectsAndSwitchesNothing() throws Exception {
    // No file is published at this path, so the fetch itself fails with this reject code.
    ReactHost.Outcome missing = download(StandIns.update.url() + "/none.ppk", "none");
    assertEquals("downloadPatchFromPackage failed", missing.code);
    String broken = StandIns.update.publishBroken("bad", "not a zip".getBytes(StandardCharsets.UTF_8));
    assertFalse(download(broken, "bad").resolved);
    // The patch is diffed against a base other than the shipped bundle, so applying it must fail
    // even though the download succeeds.
    String badDiff = StandIns.update.publish("bad2", "other base".getBytes(StandardCharsets.UTF_8),
        NEW_BUNDLE, Collections.emptyMap());
    assertFalse(download(badDiff, "bad2").resolved);

    // bad2 was never stored as a version, so switching to it is rejected and the bundle stays the
    // shipped asset.
    assertEquals("switchVersion failed",
        host.call("NativeUpdate", "setNeedUpdate", new JSONObject().put("hash", "bad2")).code);
    assertEquals("assets://index.android.bundle", host.app.getJSBundleFile());
  }

  @Test
  public void aSwitchRemovesTheVersionsBeforeTheLastOne() throws Exception {
    for (String hash : new String[] {"a", "b", "c"}) {
      String url = StandIns.update.publish(hash, StandIns.shippedBundle(), NEW_BUNDLE,
          Collections.emptyMap());
      assertTrue(download(url, hash).resolved);
      host.call("NativeUpdate", "setNeedUpdate", new JSONObject().put("hash", hash));
    }
    // Each version gets its own folder under _update in the files directory; after the switch to
    // c, only b and c are expected to remain.
    File root = new File(host.app.getFilesDir(), "_update");
    long end = System.currentTimeMillis() + 5000;
    // Old folders are removed after the switch returns, so the listing is polled for up to 5
    // seconds while more than two remain.
    while (root.list().length > 2 && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    String[] kept = root.list();
    // Sorted because File.list returns names in no set order.
    Arrays.sort(kept);
    assertEquals("[b, c]", Arrays.toString(kept));
  }
}
