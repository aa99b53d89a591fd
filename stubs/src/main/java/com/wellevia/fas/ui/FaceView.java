// Stand-in for the face SDK's camera preview view (the real one drives the front camera): while
// the camera is started it hands the listener a new NV21 preview frame (320x240) every 100 ms,
// a moving gradient, on its own camera thread.
package com.wellevia.fas.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellevia.fas.common.Frame;
import com.wellevia.fas.common.FrameListener;

public class FaceView extends View {
  static final int WIDTH = 320;
  static final int HEIGHT = 240;
  private static final long FRAME_INTERVAL_MS = 100;

  private volatile FrameListener listener;
  private Thread camera;
  private int frameIndex;

  public FaceView(Context context) {
    super(context);
  }

  public FaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setPreviewCallback(FrameListener listener) {
    this.listener = listener;
  }

  public synchronized void startCamera() {
    if (camera != null) {
      return;
    }
    camera = new Thread(new Runnable() {
      @Override
      public void run() {
        while (isCurrent(Thread.currentThread())) {
          FrameListener target = listener;
          if (target != null) {
            target.onFrame(new Frame(nextFrame(), WIDTH, HEIGHT));
          }
          try {
            Thread.sleep(FRAME_INTERVAL_MS);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }, "FaceViewCamera");
    camera.start();
  }

  private synchronized boolean isCurrent(Thread thread) {
    return camera == thread;
  }

  public synchronized void stopCamera() {
    if (camera != null) {
      camera.interrupt();
      camera = null;
    }
  }

  public void releaseCamera() {
    stopCamera();
  }

  /** A Y plane whose gradient shifts with each frame, then a neutral chroma plane. */
  private byte[] nextFrame() {
    byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
    int shift = frameIndex++ * 7;
    for (int y = 0; y < HEIGHT; y++) {
      for (int x = 0; x < WIDTH; x++) {
        nv21[y * WIDTH + x] = (byte) ((x + y + shift) & 0xff);
      }
    }
    for (int i = WIDTH * HEIGHT; i < nv21.length; i++) {
      nv21[i] = (byte) 128;
    }
    return nv21;
  }
}
