/*
 * Requests and releases Android audio focus for music playback, holding one AudioManager and one
 * focus listener across calls. requestAudioFocus lazily obtains both on first use.
 * abandonAudioFocus passes back that same listener, which is how AudioManager matches the release
 * to the earlier request. Calling abandon before any request does nothing.
 */
package com.wellevia.album.core.video;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager {


    /**
     * Created once and reused, so the listener given to abandonAudioFocus is the same one
     * registered by the request.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioManager audioManager = null;

    public AudioFocusManager(){
        focusListener = null;
    }

    /**
     * The first context passed supplies the AudioManager; contexts passed on later calls are
     * ignored.
     */
    public void requestAudioFocus(Context context){
        if(null == audioManager)
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(null == focusListener) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        default:
                            try {
                                // no callback is registered for focus loss
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }

        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus(){
        if(null != audioManager)
            audioManager.abandonAudioFocus(focusListener);
    }

    interface AudioFocusCallback
    {
    }

}
