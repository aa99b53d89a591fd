// Stand-in for the Tencent UGC short-video SDK's video file reader (native AARs only, of no use
// on a JVM). It has no decoder: it reads an MP4's duration (moov/mvhd) and picture size (the
// first track header with a size, moov/trak/tkhd) from the file's boxes, and its cover is a plain
// grey picture of that size.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TXVideoInfoReader {
  private static TXVideoInfoReader instance;

  public static synchronized TXVideoInfoReader getInstance(Context context) {
    if (instance == null) {
      instance = new TXVideoInfoReader();
    }
    return instance;
  }

  public static class TXVideoInfo {
    public Bitmap coverImage;
    /** In ms. */
    public long duration;
    public int width;
    public int height;
    public long fileSize;
  }

  /** null when the file is missing or holds no MP4 movie header. */
  public TXVideoInfo getVideoFileInfo(String path) {
    File file = path == null ? null : new File(path);
    if (file == null || !file.isFile()) {
      return null;
    }
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      Mp4Boxes boxes = Mp4Boxes.read(in);
      if (boxes.mvhdOffset < 0) {
        return null;
      }
      TXVideoInfo info = new TXVideoInfo();
      info.duration = boxes.timescale == 0 ? 0 : boxes.duration * 1000 / boxes.timescale;
      info.width = boxes.width;
      info.height = boxes.height;
      info.fileSize = file.length();
      info.coverImage = grey(info.width > 0 ? info.width : 720, info.height > 0 ? info.height : 1280, 0);
      return info;
    } catch (IOException e) {
      return null;
    }
  }

  static Bitmap grey(int width, int height, int shade) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    int level = 96 + (shade * 16) % 128;
    bitmap.eraseColor(Color.rgb(level, level, level));
    return bitmap;
  }

  /**
   * Where a file's movie header sits and what it and the track headers say (the on-demand player
   * stand-in reads the length from it too).
   */
  public static class Mp4Boxes {
    long mvhdOffset = -1;
    int mvhdVersion;
    public long timescale;
    public long duration;
    int width;
    int height;

    public static Mp4Boxes read(RandomAccessFile in) throws IOException {
      Mp4Boxes boxes = new Mp4Boxes();
      boxes.walk(in, 0, in.length(), 0);
      return boxes;
    }

    private void walk(RandomAccessFile in, long start, long end, int depth) throws IOException {
      long offset = start;
      while (offset + 8 <= end) {
        in.seek(offset);
        long size = in.readInt() & 0xffffffffL;
        byte[] type = new byte[4];
        in.readFully(type);
        String name = new String(type, "US-ASCII");
        long header = 8;
        if (size == 1) {
          size = in.readLong();
          header = 16;
        } else if (size == 0) {
          size = end - offset;
        }
        if (size < header || offset + size > end) {
          return;
        }
        long body = offset + header;
        if (name.equals("moov") || name.equals("trak")) {
          walk(in, body, offset + size, depth + 1);
        } else if (name.equals("mvhd")) {
          mvhdOffset = offset;
          in.seek(body);
          mvhdVersion = in.readUnsignedByte();
          in.skipBytes(3);
          if (mvhdVersion == 1) {
            in.skipBytes(16);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readLong();
          } else {
            in.skipBytes(8);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readInt() & 0xffffffffL;
          }
        } else if (name.equals("tkhd") && width == 0 && size >= header + 84) {
          // width and height are the last two 16.16 fixed-point fields of the box
          in.seek(offset + size - 8);
          width = in.readInt() >>> 16;
          height = in.readInt() >>> 16;
        }
        offset += size;
      }
    }
  }
}
