/*
 * Turns touches on a video surface into gesture callbacks. Vertical drags change this window's
 * brightness on the left half and the music stream volume on the right half. Horizontal drags,
 * when allowed, are reported as scroll START, PROGRESS and END. onTouch feeds every event to a
 * GestureDetector whose GestureHandler keeps per-gesture state that onDown resets, and onTouch
 * sends END itself on ACTION_UP. setIsBanned stops all handling, while setLocked only stops drag
 * handling so taps still pass through.
 */
package com.wellevia.activity.player.widget.vod;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

public class VodShowView extends RelativeLayout implements View.OnTouchListener {
  private GestureHandler mSimpleOnGestureListener;
  private GestureDetector mGestureDetector;
  private VodGestureListener mIVodClickListener;
  private Window mWindow;
  private boolean isLocked = false;
  private boolean isBanned = false;
  /**
   * Checked on the first scroll of each gesture; when false every drag is treated as vertical.
   */
  private boolean canHorizontalScroll = false;
  /**
   * Set by the handler when a gesture is judged horizontal and cleared by onTouch on ACTION_UP, so
   * END is sent once per horizontal drag.
   */
  private boolean isHorizontalScroll = false;

  public VodShowView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    mSimpleOnGestureListener = new GestureHandler();
    mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
    setOnTouchListener(this);
  }

  public enum ScrollDirection {
    UP_BOTTOM,
    LEFT_RIGHT
  }

  public enum EventAction {
    ON_DOWN,
    ON_SCROLL
  }

  /**
   * 视频手势优化
   */
  private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * Distances add up from onDown; GestureDetector reports distance as previous minus current
     * position, so an upward or leftward drag is positive.
     */
    private float currentDistanceY = 0f;
    private float currentDistanceX = 0f;
    private int touchSide = 0;
    private EventAction eventAction = EventAction.ON_DOWN;
    private ScrollDirection scrollDirection = ScrollDirection.UP_BOTTOM;

    @Override
    public boolean onDown(MotionEvent e) {
      Logger.d("onDown");
      this.currentDistanceY = 0;
      this.currentDistanceX = 0;
      // 0 for a touch left of the middle, 1 otherwise; on a 1080 px wide view a touch at x 500
      // gives 0.
      this.touchSide = e.getX() < VodShowView.this.getWidth() / 2.0F ? 0 : 1;
      this.eventAction = EventAction.ON_DOWN;
      this.scrollDirection = ScrollDirection.UP_BOTTOM;
      return super.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      Logger.d("onDoubleTap");
      if (mIVodClickListener != null) mIVodClickListener.onDoubleTap();
      return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      Logger.d("onFling");
      return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      Logger.d("onScroll distanceX = " + distanceX + ", distanceY = " + distanceY);
      Logger.d("onScroll e1 = " + e1.getAction() + ", e2 = " + e2.getAction());
      if (isLocked) return super.onScroll(e1, e2, distanceX, distanceY);
      boolean enumEventAction = false;
      currentDistanceY += distanceY;
      currentDistanceX += distanceX;
      Logger.d("e1.getAction() = " + e1.getAction() + ", e2 = " + e2.getAction());
      Logger.d("canHorizontalScroll=" + canHorizontalScroll);
      if (canHorizontalScroll) {
        Logger.d("enumEventAction == EventAction.ON_DOWN" + (eventAction == EventAction.ON_DOWN));
        // The direction is fixed by the first scroll event only, so a drag that starts vertical
        // stays vertical even if it turns sideways.
        if (eventAction == EventAction.ON_DOWN) {
          eventAction = EventAction.ON_SCROLL;
          Logger.d("[distanceX,distanceY]=[" + distanceX + "," + distanceY + "]");
          if (Math.abs(distanceX) > Math.abs(distanceY)) {
            isHorizontalScroll = true;
            Logger.d("direction is left_right");
            scrollDirection = ScrollDirection.LEFT_RIGHT;
            enumEventAction = true;
          }
        }
      }
      if (scrollDirection == ScrollDirection.UP_BOTTOM) {
        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
          Logger.d("e1.getX() = " + e1.getX() + ", e2 = " + e2.getX() + ", getHeight() = " + VodShowView.this.getHeight() + ", MODE = " + touchSide);
          if (touchSide == 0) {
            // A third of the height spans the full brightness range: on a 900 px tall view a 30 px
            // upward move adds 0.1. The sum is then cleared, so each step is relative.
            float brightness = currentDistanceY / (VodShowView.this.getHeight() / 3f);
            Logger.d("brightness = " + brightness + ", currentDistanceY = " + currentDistanceY);
            VodShowView.this.changeAppBrightness(getContext(), brightness);
            currentDistanceY = 0;
          } else {
            int max = getMaxVolume();
            // Height divided by three is whole-number division. With height 900 and a maximum of
            // 15, a 25 px move gives 1.25, cut to 1 step, so moves under 20 px add nothing.
            int index = (int) (currentDistanceY * max / (VodShowView.this.getHeight() / 3));
            // Small moves keep adding up until they reach one whole step, and only then is the sum
            // cleared.
            if (Math.abs(index) >= 1) {
              currentDistanceY = 0;
            }
            index = getVolume() + index;
            Logger.d("volume = " + index + ", currentDistanceY = " + currentDistanceY + ", getMaxVolume() = " + max);
            // Keeps the result within 0 and the maximum.
            if (index > 0) {
              index = Math.min(index, max);
            } else {
              index = 0;
            }
            VodShowView.this.setVolume(index, max);
          }
        }
      } else {
        if (mIVodClickListener != null) {
          // START goes out only on the scroll that fixed the horizontal direction; later ones send
          // PROGRESS with this step and the total since onDown.
          mIVodClickListener.onScroll(distanceX, currentDistanceX, enumEventAction ? VodGestureListener.ScrollMode.START: VodGestureListener.ScrollMode.PROGRESS);
        }
      }
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      Logger.d("onSingleTapUp");
      if (mIVodClickListener != null) mIVodClickListener.onSingleTapUp();
      return super.onSingleTapUp(e);
    }
  }

  public VodShowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VodShowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false while banned lets the touch go to other handlers; otherwise every event is
    // consumed.
    if (isBanned) return false;
    if (mGestureDetector != null) {
      mGestureDetector.onTouchEvent(event);
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (mIVodClickListener != null && isHorizontalScroll) {
        mIVodClickListener.onScroll(0f, 0f, VodGestureListener.ScrollMode.END);
      }
      isHorizontalScroll = false;
    }
    return true;
  }

  /**
   * 获取音量最大值
   *
   * @return 最大值
   */
  private int getMaxVolume() {
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    // 获取系统最大音量
    return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * 获取当前音量
   *
   * @return 音量
   */
  private int getVolume() {
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    // 获得当前音量
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * 调整当前音量
   * @param volume 音量值
   * @param max 最大音量
   */
  private void setVolume(int volume, int max) {
    // Flag 0 sets the volume without showing the system volume UI, and the listener gets the
    // fraction: 9 of 15 gives 0.6.
    AudioManager mAudio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    // 设定媒体当前音量
    mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    //播放器音量显示，以及调整音量
    if (mIVodClickListener != null) mIVodClickListener.onVolumeChanged(volume * 1.0F / max);
  }

  /**
   * 改变当前 APP 亮度
   *
   * @param context    当前 activity.context
   * @param brightness 亮度变化量
   */
  public void changeAppBrightness(Context context, float brightness) {
    if (mWindow == null) {
      // Without a window from setWindow the context must be an Activity, or the cast throws.
      mWindow = ((Activity) context).getWindow();
    }
    float brightnessPercent = 0f;
    Logger.e("getScreenBrightness(context) = " + getScreenBrightness(context) + ", brightness = " + brightness);
    brightnessPercent += brightness;
    brightnessPercent += getScreenBrightness(context);
    Logger.e("brightnessPercent = " + brightnessPercent);
    WindowManager.LayoutParams lp = mWindow.getAttributes();
    // The change is added to the current brightness and held within 0 and 1, so 0.95 plus 0.1
    // gives 1.
    lp.screenBrightness = Math.min(Math.max(brightnessPercent, 0f), 1f);
    mWindow.setAttributes(lp);
    if (mIVodClickListener != null) {
      mIVodClickListener.onBrightnessChanged(lp.screenBrightness);
    }
  }

  /**
   * 获得当前屏幕亮度
   *
   * @param context 当前 activity.context
   * @return 亮度
   */
  @SuppressWarnings("deprecation")
  private float getScreenBrightness(Context context) {
    if (mWindow == null) {
      mWindow = ((Activity) context).getWindow();
    }
    float nowBrightnessValue = mWindow.getAttributes().screenBrightness;
    // -1 means the window does not override brightness, so the system setting on its 0 to 255
    // scale is used, with 125 as the default; 204 becomes 0.8.
    if (nowBrightnessValue == -1) {
      int systemBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
      nowBrightnessValue = systemBrightness / 255f;
    }
    return nowBrightnessValue;
  }

  /**
   * 保存亮度设置状态
   */
  private void saveScreenBrightness(int brightness) {
    // Writes the system-wide setting, not this window's brightness.
    Settings.System.putInt(this.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
  }

  public void setIVodClickListener(VodGestureListener listener) {
    this.mIVodClickListener = listener;
  }

  /**
   * Supplying the window here avoids the Activity cast in the brightness methods.
   */
  public void setWindow(Window mWindow) {
    this.mWindow = mWindow;
  }

  public void setLocked(boolean locked) {
    isLocked = locked;
  }


  public void setIsBanned(boolean banned) {
    Logger.d("setIsBanned banned = " + banned);
    isBanned = banned;
  }

  public void setCanHorizontalScroll(boolean horizontal) {
    Logger.d("setCanHorizontalScroll banned = " + horizontal);
    canHorizontalScroll = horizontal;
  }
}
