/*
 * Checks that a picture another app shares with MainActivity reaches the React bridges as a
 * readable copy. GalleryProvider serves one temp file under the authority of SHARED, and share()
 * registers it and puts either an ACTION_SEND intent or a tgdbbs link intent on the host's
 * activity. The tests then call each bridge's sharedImgs through ReactHost and compare the copied
 * file byte for byte with IMAGE. act() lets StandIns run the same share from a calls file. Because
 * GalleryProvider.file is static, share() and setUp must set it before the provider opens
 * anything.
 */
package com.brimemex.htassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.facebook.react.bridge.ReadableArray;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;

/** A shared image received through OpenSDKModule (old) and OneShare (new). */
@RunWith(RobolectricTestRunner.class)
public class SharedImageTest {
  /**
   * The bytes written to the shared temp file; every copy a bridge makes must equal them exactly.
   */
  private static final byte[] IMAGE = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};

  /** Plays the sharing app's provider. */
  public static class GalleryProvider extends ContentProvider {
    /**
     * Static because Robolectric builds the provider instance itself, so it is the only way to
     * hand that instance its file; share() and setUp both set it.
     */
    static File file;

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Every query gets the same one-row cursor with only the display name, whatever the URI or
      // projection.
      MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
      cursor.addRow(new Object[] {"photo.jpg"});
      return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // Any URI opens the one static file read-only, so file must be set before a bridge reads the
      // share.
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
      return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private static final Uri SHARED = Uri.parse("content://com.example.gallery/photos/7");

  /**
   * Another app shares the picture file with this app's MainActivity: as an ACTION_SEND with the
   * picture's content URI in its ClipData, or as a tgdbbs://oneshare link with the URI in the
   * oneshare_image_uri extra.
   */
  static void share(ReactHost host, File picture, boolean asTgdbbsLink) {
    // Set before the provider is registered so its first openFile already sees this picture.
    GalleryProvider.file = picture;
    Robolectric.setupContentProvider(GalleryProvider.class, "com.example.gallery");
    Intent intent;
    if (asTgdbbsLink) {
      // The link path carries the URI as a string extra, not as intent data or ClipData.
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tgdbbs://oneshare?oneshare_title=t"))
          .putExtra("oneshare_image_uri", SHARED.toString());
    } else {
      intent = new Intent(Intent.ACTION_SEND).setType("image/*");
      // The send path carries the URI only in ClipData; the intent itself has no data.
      intent.setClipData(ClipData.newRawUri("image", SHARED));
    }
    host.activity.setIntent(intent);
  }

  /** The example's line "StandIn app.share {file, tgdbbs}". */
  public static Object act(JSONObject args) throws Exception {
    share(ReactHost.current, new File(args.getString("file")), args.optBoolean("tgdbbs"));
    // Returns the intent now on the activity so the calls file's result shows what was shared.
    return ReactHost.current.activity.getIntent();
  }

  private ReactHost host;

  @Before
  public void setUp() throws Exception {
    // A fresh temp file for each test, so one test's copy never stands in for another's.
    File picture = File.createTempFile("photo", ".jpg");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      out.write(IMAGE);
    }
    GalleryProvider.file = picture;
    host = new ReactHost();
  }

  @Test
  public void theOldBridgeCopiesTheSentImageIntoTheCacheOrRejects() throws Exception {
    share(host, GalleryProvider.file, false);
    ReactHost.Outcome outcome = host.call("OpenSDKModule", "sharedImgs", "1");
    // The old bridge resolves with an array of maps; the first map's "path" is the cached copy.
    String path = (String) ((HashMap<?, ?>) ((ReadableArray) outcome.value).toArrayList().get(0)).get("path");
    assertArrayEquals(IMAGE, Files.readAllBytes(new File(path).toPath()));

    // ACTION_MAIN carries neither data nor ClipData, which the bridge rejects with the message
    // asserted next.
    host.activity.setIntent(new Intent(Intent.ACTION_MAIN));
    assertEquals("reject ERROR intent data is null",
        host.call("OpenSDKModule", "sharedImgs", "1").toString());
  }

  @Test
  public void theNewBridgeTakesTheImageOfATgdbbsLinkOnly() throws Exception {
    share(host, GalleryProvider.file, true);
    String path = (String) host.call("OneShare", "sharedImgs").value;
    assertArrayEquals(IMAGE, Files.readAllBytes(new File(path).toPath()));

    // An intent with data but a scheme other than tgdbbs is rejected before any image is read.
    host.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/x")));
    assertEquals("reject ERROR Not tgdbbs", host.call("OneShare", "sharedImgs").toString());
    host.activity.setIntent(new Intent(Intent.ACTION_MAIN));
    assertEquals("reject ERROR intent data is null", host.call("OneShare", "sharedImgs").toString());
  }
}
