// Stand-in for the Tencent UGC short-video SDK's video editor (native AARs only, of no use on a
// JVM). It has no codec: thumbnails are plain grey pictures of the video's size, and generating a
// cut copies the source file to the output with its movie header's duration set to the cut's
// length. Results arrive on the main thread. Like the real SDK it works only with a verified
// short-video licence (TXUGCBase), which no run here has: setVideoPath refuses every video.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class TXVideoEditer {
  public interface TXThumbnailListener {
    void onThumbnail(int index, long timeMs, Bitmap bitmap);
  }

  public interface TXVideoGenerateListener {
    void onGenerateProgress(float progress);

    void onGenerateComplete(TXGenerateResult result);
  }

  /** retCode 0 is success. */
  public static class TXGenerateResult {
    public int retCode;
    public String descMsg;
  }

  /** setVideoPath's answer without a verified licence. */
  public static final int ERR_LICENCE_VERIFICATION_FAILED = -5;

  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());
  private String videoPath;
  private TXVideoInfoReader.TXVideoInfo info;
  private long cutStart;
  private long cutEnd;
  private TXVideoGenerateListener generateListener;

  public TXVideoEditer(Context context) {
    this.context = context;
  }

  /**
   * 0 when the file is a readable video, -1 otherwise; ERR_LICENCE_VERIFICATION_FAILED without a
   * verified licence.
   */
  public int setVideoPath(String path) {
    if (!TXUGCBase.getInstance().isLicenceVerified()) {
      return ERR_LICENCE_VERIFICATION_FAILED;
    }
    videoPath = path;
    info = TXVideoInfoReader.getInstance(context).getVideoFileInfo(path);
    if (info == null) {
      return -1;
    }
    cutStart = 0;
    cutEnd = info.duration;
    return 0;
  }

  /** count pictures spread evenly over the video, in order. */
  public void getThumbnail(final int count, final int width, final int height, boolean fast,
      final TXThumbnailListener listener) {
    if (info == null || count <= 0) {
      return;
    }
    new Thread(() -> {
      for (int i = 0; i < count; i++) {
        final int index = i;
        final long time = info.duration * i / count;
        final Bitmap bitmap = TXVideoInfoReader.grey(width, height, i);
        main.post(() -> listener.onThumbnail(index, time, bitmap));
      }
    }, "TXVideoEditerThumbnail").start();
  }

  public void setCutFromTime(long startMs, long endMs) {
    cutStart = Math.max(0, startMs);
    cutEnd = Math.max(cutStart, endMs);
  }

  public void setVideoGenerateListener(TXVideoGenerateListener listener) {
    generateListener = listener;
  }

  /**
   * quality is ignored here, whereas the real editor re-encodes at that compression preset;
   * progress is reported only once, at 1, after the work is done, while the real editor reports it
   * step by step as it goes.
   */
  public void generateVideo(int quality, final String outputPath) {
    new Thread(() -> {
      final TXGenerateResult result = new TXGenerateResult();
      try {
        if (info == null) {
          throw new IOException("no video");
        }
        copy(new File(videoPath), new File(outputPath));
        setDuration(new File(outputPath), cutEnd - cutStart);
        result.retCode = 0;
        result.descMsg = "generate complete";
      } catch (IOException e) {
        result.retCode = -1;
        result.descMsg = "generate failed: " + e.getMessage();
      }
      main.post(() -> {
        if (generateListener != null) {
          generateListener.onGenerateProgress(1f);
          generateListener.onGenerateComplete(result);
        }
      });
    }, "TXVideoEditerGenerate").start();
  }

  public void release() {
    generateListener = null;
    info = null;
  }

  private static void copy(File from, File to) throws IOException {
    if (to.getParentFile() != null) {
      to.getParentFile().mkdirs();
    }
    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
      byte[] buffer = new byte[64 * 1024];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
    }
  }

  private static void setDuration(File file, long durationMs) throws IOException {
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      TXVideoInfoReader.Mp4Boxes boxes = TXVideoInfoReader.Mp4Boxes.read(out);
      long value = durationMs * boxes.timescale / 1000;
      if (boxes.mvhdVersion == 1) {
        out.seek(boxes.mvhdOffset + 8 + 4 + 16 + 4);
        out.writeLong(value);
      } else {
        out.seek(boxes.mvhdOffset + 8 + 4 + 8 + 4);
        out.writeInt((int) value);
      }
    }
  }
}
