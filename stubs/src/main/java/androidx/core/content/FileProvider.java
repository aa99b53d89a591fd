// Stand-in for androidx.core's FileProvider (androidx.core is served only from Google's Maven):
// turns files under the folders named in the provider's android.support.FILE_PROVIDER_PATHS
// meta-data into content://<authority>/<name>/<path> URIs and serves them.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
  private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

  public static Uri getUriForFile(Context context, String authority, File file) {
    String path;
    try {
      path = file.getCanonicalPath();
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
    }
    // Takes the first root in meta-data order that contains the file, while androidx's
    // FileProvider picks the longest matching root.
    for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
      String rootPath = root.getValue().getPath();
      if (path.equals(rootPath) || path.startsWith(rootPath + "/")) {
        String rest = path.substring(rootPath.length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
            .encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(rest, "/")).build();
      }
    }
    throw new IllegalArgumentException("Failed to find configured root that contains " + path);
  }

  private static Map<String, File> roots(Context context, String authority) {
    Map<String, File> roots = new LinkedHashMap<>();
    ProviderInfo info = context.getPackageManager()
        .resolveContentProvider(authority, PackageManager.GET_META_DATA);
    if (info == null) {
      throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
    }
    try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA)) {
      if (parser == null) {
        throw new IllegalArgumentException("Missing " + META_DATA + " meta-data");
      }
      int type;
      while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
        if (type != XmlResourceParser.START_TAG) {
          continue;
        }
        File base = baseOf(context, parser.getName());
        if (base != null) {
          String name = parser.getAttributeValue(null, "name");
          String path = parser.getAttributeValue(null, "path");
          File root = path == null ? base : new File(base, path);
          roots.put(name, root.getCanonicalFile());
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Failed to parse " + META_DATA + " meta-data", e);
    }
    return roots;
  }

  private static File baseOf(Context context, String tag) {
    switch (tag) {
      case "root-path":
        return new File("/");
      case "files-path":
        return context.getFilesDir();
      case "cache-path":
        return context.getCacheDir();
      case "external-path":
        return android.os.Environment.getExternalStorageDirectory();
      case "external-files-path":
        return context.getExternalFilesDir(null);
      case "external-cache-path":
        return context.getExternalCacheDir();
      // external-media-path falls here and is ignored, while androidx maps it to the app's
      // external media folder.
      default:
        return null;
    }
  }

  private File fileFor(Uri uri) throws FileNotFoundException {
    String encoded = uri.getEncodedPath().replaceFirst("^/", "");
    int slash = encoded.indexOf('/');
    File root = roots(getContext(), uri.getAuthority()).get(Uri.decode(encoded.substring(0, slash)));
    if (root == null) {
      throw new FileNotFoundException("Unable to find configured root for " + uri);
    }
    // The decoded rest is neither canonicalised nor checked to stay under the root; androidx's
    // FileProvider does both and throws SecurityException otherwise.
    return new File(root, Uri.decode(encoded.substring(slash + 1)));
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    File file;
    try {
      file = fileFor(uri);
    } catch (FileNotFoundException e) {
      return null;
    }
    // Both columns are always returned whatever the projection asks for; androidx returns only the
    // requested ones.
    MatrixCursor cursor = new MatrixCursor(
        new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
    cursor.addRow(new Object[] {file.getName(), file.length()});
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    String name = uri.getLastPathSegment();
    String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return type != null ? type : "application/octet-stream";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("No external inserts");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    try {
      return fileFor(uri).delete() ? 1 : 0;
    } catch (FileNotFoundException e) {
      return 0;
    }
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external updates");
  }
}
