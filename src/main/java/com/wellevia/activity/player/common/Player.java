package com.wellevia.activity.player.common;

/**
 * Common controls for the players. startPlay and stopPlay return 0 on success and any other value
 * as an error code.
 */
public interface Player {
    /**
     * 开始播放
     *
     * @param url 播放地址
     * @return 0 表示开始播放成功，其他值为错误码
     */
    int startPlay(String url);

    /**
     * 停止播放
     *
     * @return 0 表示停止播放成功，其他值为错误码
     */
    int stopPlay();


    void release();

    /**
     * 暂停播放
     * @param type 暂停方式
     */
    void pause(boolean type);

    /**
     * 恢复播放
     * @param type 恢复方式
     */
    void resume(boolean type);

    /**
     * Implementations may report mute changes through the pause and resume callbacks.
     */
    void setMute(boolean mute);

    void setPlayerListener(PlayerListener playerListener);

    /**
     * 角度调整
     * @param degree <ul>
     *               <li> degree<90:V2TXLiveRotation0</>
     *               <li>degree<180:V2TXLiveRotation90</>
     *               <li>degree<270:V2TXLiveRotation180</>
     *               <li>degree<360:V2TXLiveRotation270</>
     *               </ul>
     */
    void setRenderRotation(int degree);

    boolean isPlaying();

}
