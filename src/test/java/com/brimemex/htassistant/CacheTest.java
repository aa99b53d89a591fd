/*
 * Checks that the old and new bridge modules measure and clear the same cache folders, and that a
 * disk cache built with a null first argument still saves into a folder named after its second
 * argument. The first test writes 1000 bytes into a nested folder under the app cache directory
 * and 24 bytes into the external cache directory, then compares the sizes each module reports
 * through ReactHost.call. The second test waits on the main looper, because the save callback can
 * arrive after putByUrlWithCallback returns.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertEquals;

import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.cache.DiskCache2;
import com.wellevia.activity.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The cache folders' size and clearing, through CacheModule (old) and CacheManager (new). */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
  @Test
  public void bothBridgesMeasureAndClearTheCacheFolders() throws Exception {
    ReactHost host = new ReactHost();
    File nested = new File(host.app.getCacheDir(), "images/a");
    nested.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(nested, "1.jpg"))) {
      out.write(new byte[1000]);
    }
    try (FileOutputStream out = new FileOutputStream(new File(host.app.getExternalCacheDir(), "2.bin"))) {
      out.write(new byte[24]);
    }
    double before = (Double) host.call("CacheManager", "getCacheSize").value;
    // assertEquals(Object, Object) compares the boxed values, so the old module must also answer a
    // Double of the same value.
    assertEquals(before, host.call("CacheModule", "getCacheSize").value);
    // 1000 + 24 = 1024, so the size sums files in nested folders and in both cache directories,
    // counted in bytes, with a delta of 0 requiring an exact match.
    assertEquals(1024, before, 0);

    // The cache is cleared through the old module and then measured through the new one, so both
    // modules must act on the same folders.
    host.call("CacheModule", "clearCache");
    assertEquals(0.0, host.call("CacheManager", "getCacheSize").value);
    // An empty listing means the images/a subfolders are removed as well, not only the files in
    // them.
    assertEquals(0, host.app.getCacheDir().list().length);
  }

  @Test
  public void aCacheThatCouldNotOpenSavesIntoItsOwnFolder() {
    // The instance is not kept; only the setup done by its constructor is needed.
    new ReactHost();
    List<String> saved = new ArrayList<>();
    new DiskCache2(null, "audio", CacheManager.MAX_SIZE_MB, CacheManager.EXPIRE_MS)
        .putByUrlWithCallback("https://cdn.example/voice/a.mp3", new byte[] {1, 2, 3}, new Callback() {
          @Override
          public void onSuccess(String key, String filePath, byte[] bytes) {
            // Only the parent folder's name is recorded, so the assertion checks where the file
            // went and not its name or content.
            saved.add(new File(filePath).getParentFile().getName());
          }

          @Override
          public void onFail(String key, String e) {
            // A failure is recorded as text, so the final assertion shows its message instead of
            // failing on an empty list.
            saved.add("fail " + e);
          }
        });
    // Idles in 20 ms steps for up to 10 s; if no callback arrives, the list stays empty and the
    // assertion fails with "[]".
    long end = System.currentTimeMillis() + 10000;
    while (saved.isEmpty() && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    assertEquals("[audio]", saved.toString());
  }
}
