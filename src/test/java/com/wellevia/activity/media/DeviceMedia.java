/*
 * Backs the MediaStore authority with a content provider over one SQLite table, so the pickers'
 * queries return the rows that tests add. addImage draws a JPEG with Java2D and addVideo writes
 * the given bytes (such as the header from mp4) into a folder. Both then record a row through add
 * with the file's size, dimensions and a bucket taken from its parent folder. insert and openFile
 * serve the app's saves: insert makes a row and returns a uri with its id, and openFile opens the
 * file behind that uri. install must run before any add, since onCreate creates db and the table.
 */
package com.wellevia.activity.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests and runs: a "media" content provider over an in-memory
 * table of files (the MediaStore columns the pickers query), real image files to put in it, and
 * the files the app saves into it.
 */
public class DeviceMedia extends ContentProvider {
  /** One table for the whole run, emptied by each install (an open database is never collected). */
  private static SQLiteDatabase db;

  /** Registers a new, empty media store. */
  public static DeviceMedia install() {
    // setupContentProvider creates the provider, runs onCreate and registers it for the MediaStore
    // authority, so the returned instance is the one that queries reach.
    return Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
  }

  @Override
  public boolean onCreate() {
    // The in-memory database is made once per run; each later onCreate only drops and recreates
    // the table, so rows from an earlier install are gone.
    if (db == null) {
      db = SQLiteDatabase.create(null);
    }
    db.execSQL("DROP TABLE IF EXISTS files");
    // The columns use the MediaStore names that the pickers project and filter on; _id
    // autoincrements and becomes the id appended to insert's uri.
    db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
        + " width INTEGER, height INTEGER, duration INTEGER, _size INTEGER, bucket_id TEXT,"
        + " bucket_display_name TEXT, media_type INTEGER)");
    return true;
  }

  /** A JPEG of the given size in folder/name, added to the store; returns its path. */
  public String addImage(File folder, String name, int width, int height) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // The colour comes from the name's hash, so images with different names usually have different
    // bytes.
    g.setColor(new Color(name.hashCode() & 0xffffff));
    g.fillRect(0, 0, width, height);
    g.dispose();
    folder.mkdirs();
    File file = new File(folder, name);
    // ImageIO writes the JPEG to disk before add runs, so file.length() there gives its real size.
    ImageIO.write(image, "jpg", file);
    add(file, "image/jpeg", width, height, 0, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    return file.getAbsolutePath();
  }

  /** A file of the given bytes in folder/name, added to the store as a video; returns its path. */
  public String addVideo(File folder, String name, byte[] content, int width, int height, int durationMs) throws Exception {
    folder.mkdirs();
    File file = new File(folder, name);
    Files.write(file.toPath(), content);
    add(file, "video/mp4", width, height, durationMs, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    return file.getAbsolutePath();
  }

  /** The boxes of an MP4 file that say its length and picture size (no media data). */
  public static byte[] mp4(int durationMs, int width, int height) {
    // Sized for a 24-byte ftyp box and a moov box holding mvhd (108 bytes) and a trak holding tkhd
    // (92 bytes); each box starts with its 4-byte size and type.
    java.nio.ByteBuffer box = java.nio.ByteBuffer.allocate(24 + 8 + 108 + 8 + 92);
    // ftyp: size, major brand isom, minor version 0x200, compatible brands isom and iso2.
    box.putInt(24).put("ftypisom".getBytes()).putInt(0x200).put("isomiso2".getBytes());
    box.putInt(8 + 108 + 8 + 92).put("moov".getBytes());
    // mvhd: version and flags, creation and modification times 0, timescale 1000 so the duration
    // is in milliseconds, rate 1.0 and volume 1.0 in fixed point; the position then skips the
    // reserved bytes, the matrix and the pre-defined fields, leaving them zero.
    box.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs)
        .putInt(0x00010000).putShort((short) 0x0100).position(box.position() + 10 + 36 + 24);
    // next_track_ID: one past the single track.
    box.putInt(2);
    box.putInt(8 + 92).put("trak".getBytes());
    // tkhd: flags 3 (enabled, in movie), times 0, track ID 1, a reserved word, the duration; the
    // position then skips the reserved, layer, group, volume and matrix fields.
    box.putInt(92).put("tkhd".getBytes()).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt(durationMs)
        .position(box.position() + 8 + 8 + 36);
    // Width and height in 16.16 fixed point, e.g. 640 becomes 640 << 16 = 41943040.
    box.putInt(width << 16).putInt(height << 16);
    return box.array();
  }

  private void add(File file, String mime, int width, int height, int duration, int mediaType) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
    values.put(MediaStore.MediaColumns.WIDTH, width);
    values.put(MediaStore.MediaColumns.HEIGHT, height);
    values.put("duration", duration);
    values.put(MediaStore.MediaColumns.SIZE, file.length());
    // The parent folder's absolute path serves as bucket id, so all files in one folder form one
    // bucket, named after that folder.
    values.put(MediaStore.Files.FileColumns.BUCKET_ID, file.getParentFile().getAbsolutePath());
    values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
    values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
    db.insert("files", null, values);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // The uri is ignored, so every query sees the one table; any narrowing comes from the
    // selection and its arguments.
    return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  /** A new item saved by the app: a row and an empty file under Pictures, Movies, ... */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Without RELATIVE_PATH the item goes under Download.
    String folder = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
        ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : "Download";
    // Placed under cacheDir/storage, e.g. RELATIVE_PATH Pictures and name a.jpg give
    // cacheDir/storage/Pictures/a.jpg; only the folders are made here.
    File file = new File(new File(getContext().getCacheDir(), "storage"), folder + "/"
        + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    file.getParentFile().mkdirs();
    ContentValues row = new ContentValues();
    row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    row.put(MediaStore.MediaColumns.MIME_TYPE, values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
    // Size 0, since nothing has been written to the file at this point.
    row.put(MediaStore.MediaColumns.SIZE, 0);
    // Only a uri containing /video/ yields a video row; every other uri counts as an image.
    row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, uri.toString().contains("/video/")
        ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    // The new row's id is appended to the given uri, and path and openFile parse it back.
    return ContentUris.withAppendedId(uri, db.insert("files", null, row));
  }

  /** The path of an item inserted under this uri. */
  public String path(Uri uri) {
    try (Cursor cursor = db.query("files", new String[] {MediaStore.MediaColumns.DATA}, "_id=?",
        new String[] {String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
      // null when no row has that id, which openFile turns into FileNotFoundException.
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    String path = path(uri);
    if (path == null) {
      throw new FileNotFoundException(uri.toString());
    }
    // parseMode turns mode strings such as r or w into the open flags for the file.
    return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
