package com.wellevia.activity.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests and runs: a "media" content provider over an in-memory
 * table of files (the MediaStore columns the pickers query), and real image files to put in it.
 */
public class DeviceMedia extends ContentProvider {
  private SQLiteDatabase db;

  /** Registers a new, empty media store. */
  public static DeviceMedia install() {
    return Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
  }

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
        + " width INTEGER, height INTEGER, duration INTEGER, _size INTEGER, bucket_id TEXT,"
        + " bucket_display_name TEXT, media_type INTEGER)");
    return true;
  }

  /** A JPEG of the given size in folder/name, added to the store; returns its path. */
  public String addImage(File folder, String name, int width, int height) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(name.hashCode() & 0xffffff));
    g.fillRect(0, 0, width, height);
    g.dispose();
    folder.mkdirs();
    File file = new File(folder, name);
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

  private void add(File file, String mime, int width, int height, int duration, int mediaType) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
    values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
    values.put(MediaStore.MediaColumns.WIDTH, width);
    values.put(MediaStore.MediaColumns.HEIGHT, height);
    values.put("duration", duration);
    values.put(MediaStore.MediaColumns.SIZE, file.length());
    values.put(MediaStore.Files.FileColumns.BUCKET_ID, file.getParentFile().getAbsolutePath());
    values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
    values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
    db.insert("files", null, values);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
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
