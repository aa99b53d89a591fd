/*
 * Writes known byte counts into the app's internal and external cache folders and checks that both
 * bridges' getCacheSize report their sum. It then clears through the old module and checks that
 * the new one sees the folders empty.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The cache folders' size and clearing, through CacheModule (old) and CacheManager (new). */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
  @Test
  public void bothBridgesMeasureAndClearTheCacheFolders() throws Exception {
    ReactHost host = new ReactHost();
    // The nested folder makes the count recursive: 1000 bytes two levels down plus 24 bytes at the
    // external root give 1024.
    File nested = new File(host.app.getCacheDir(), "images/a");
    nested.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(nested, "1.jpg"))) {
      out.write(new byte[1000]);
    }
    try (FileOutputStream out = new FileOutputStream(new File(host.app.getExternalCacheDir(), "2.bin"))) {
      out.write(new byte[24]);
    }
    double before = (Double) host.call("CacheManager", "getCacheSize").value;
    // Both bridges must report the same Double, compared with equals.
    assertEquals(before, host.call("CacheModule", "getCacheSize").value);
    // A delta of 0, so the size must be exactly 1024.0.
    assertEquals(1024, before, 0);

    host.call("CacheModule", "clearCache");
    assertEquals(0.0, host.call("CacheManager", "getCacheSize").value);
    // Not even the emptied images folder may remain in the cache directory.
    assertEquals(0, host.app.getCacheDir().list().length);
  }
}
