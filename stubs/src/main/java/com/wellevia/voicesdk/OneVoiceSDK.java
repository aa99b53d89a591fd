// Stand-in for the in-house voice SDK (OneVoiceSDK over Tencent GME), which is not in the tree and
// whose engine ships only with native libraries. The voice engine is not rebuilt: this plain
// stand-in keeps the set-up, room, member, role, mic, speaker, volume and black-list state, writes a
// real audio file (16 kHz mono PCM WAV, silent) for each recording, keeps uploads and rooms with
// the voice host (the stand-in server standin.VoiceHostServer, named by the system property
// "voice.host") and posts the matching ITMGContext events to the sink on the main thread, so that
// every operation ends in an event as the engine's would.
// There is no microphone: what the speaker says into it is the system property
// "voice.standin.speech" (empty means silence). A recording keeps that text in its file, and
// recognition (and the voice audit of standin.CosBackend, through speech) reads it back from there.
package com.wellevia.voicesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class OneVoiceSDK {

    /** Operate types of the room management event (extra "OperateType"). */
    public static final int ROOM_OP_ENABLE_MIC = 1;
    public static final int ROOM_OP_FORBID = 2;

    /** Result codes that events carry (extra "result"); 0 is success. */
    private static final int ERR_FILE = 2001;
    private static final int ERR_NETWORK = 2002;
    private static final int ERR_NOT_IN_ROOM = 2003;

    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;

    private static final OneVoiceSDK INSTANCE = new OneVoiceSDK();

    public static OneVoiceSDK getInstance() {
        return INSTANCE;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "voice-standin");
        thread.setDaemon(true);
        return thread;
    });

    private ITMGContext.ITMGDelegate sink;
    private String appId = "";
    private String openId = "";
    private boolean keyApplied;

    private String roomId;
    private boolean joining;
    private final List<String> members = new ArrayList<>();
    private final Set<String> blackList = new HashSet<>();
    private final Set<String> forbiddenUsers = new HashSet<>();
    private final Set<String> mutedUsers = new HashSet<>();
    private ITMGContext.ITMG_AUDIO_MEMBER_ROLE role = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_ANCHOR;
    private boolean micOn;
    private boolean speakerOn;
    private boolean receiving;
    private boolean paused;
    private int micVolume = 100;
    private int speakerVolume = 100;
    private int pttMicVolume = 100;
    private int pttSpeakerVolume = 100;

    private String recordPath;
    private long recordStart;
    private boolean streaming;
    private String recordSpeech = "";

    private String playingPath;
    private ScheduledFuture<?> playing;

    private OneVoiceSDK() {
    }

    // region set-up

    public WPRTCErrorCode setPlatform(Context context, PlatformType platformType, String appId, String business,
                                      String openId, boolean debug, int platform, ITMGContext.ITMGDelegate delegate) {
        if (context == null || delegate == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(openId)) {
            return WPRTCErrorCode.InvalidParameter;
        }
        this.sink = delegate;
        this.appId = appId;
        this.openId = openId;
        return WPRTCErrorCode.Success;
    }

    public int unsetPlatform(PlatformType platformType) {
        if (roomId != null) {
            final String room = roomId;
            final String user = openId;
            io.execute(() -> {
                try {
                    request("POST", roomUrl(room, "leave", user), null);
                } catch (IOException ignored) {
                    // the room forgets the member when the host drops it anyway
                }
            });
        }
        cancelPlaying();
        sink = null;
        keyApplied = false;
        roomId = null;
        joining = false;
        members.clear();
        micOn = false;
        speakerOn = false;
        receiving = false;
        paused = false;
        recordPath = null;
        return 0;
    }

    public String sdkVersionPlatform(PlatformType platformType) {
        return "standin-1.0";
    }

    public WPRTCErrorCode applyTranslationKeyPlatform(PlatformType platformType, byte[] authBuffer) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized;
        }
        if (authBuffer == null || authBuffer.length == 0) {
            return WPRTCErrorCode.InvalidParameter;
        }
        keyApplied = true;
        return WPRTCErrorCode.Success;
    }

    // endregion

    // region voice messages

    public WPRTCErrorCode startRecording(PlatformType platformType, String path) {
        return beginRecording(path, false);
    }

    public WPRTCErrorCode startRecordingWithStreamingRecognition(PlatformType platformType, String path,
                                                                 LanguageType speechLanguage, LanguageType textLanguage) {
        if (sink != null && !keyApplied) {
            return WPRTCErrorCode.NotInitialized;
        }
        return beginRecording(path, true);
    }

    private WPRTCErrorCode beginRecording(String path, boolean streamingRecognition) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized;
        }
        if (TextUtils.isEmpty(path)) {
            return WPRTCErrorCode.InvalidParameter;
        }
        if (recordPath != null) {
            return WPRTCErrorCode.Busy;
        }
        recordPath = path;
        recordStart = System.currentTimeMillis();
        streaming = streamingRecognition;
        recordSpeech = System.getProperty("voice.standin.speech", "");
        return WPRTCErrorCode.Success;
    }

    public int stopRecordingPlatform(PlatformType platformType) {
        if (recordPath == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        final String path = recordPath;
        final String text = recordSpeech;
        final boolean recognise = streaming;
        long duration = Math.max(0, System.currentTimeMillis() - recordStart);
        recordPath = null;
        int result = 0;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), wav(duration, text));
        } catch (IOException e) {
            result = ERR_FILE;
        }
        if (recognise) {
            if (result == 0 && !text.isEmpty()) {
                post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING,
                        event(0, null).putExtra("file_path", path).putExtra("text", text));
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
                    event(result, null).putExtra("file_path", path).putExtra("text", text));
        } else {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
                    event(result, null).putExtra("file_path", path));
        }
        return 0;
    }

    public int cancelRecording(PlatformType platformType) {
        recordPath = null;
        return 0;
    }

    public int getMicLevel(PlatformType platformType) {
        boolean capturing = recordPath != null || (micOn && !paused);
        if (!capturing || TextUtils.isEmpty(System.getProperty("voice.standin.speech", ""))) {
            return 0;
        }
        return Math.min(100, (recordPath != null ? pttMicVolume : micVolume) / 2);
    }

    public int getVoiceFileDuration(PlatformType platformType, String path) {
        try {
            Wav wav = readWav(Files.readAllBytes(new File(path).toPath()));
            return wav == null ? 0 : (int) (wav.dataSize / BYTES_PER_MS);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public WPRTCErrorCode uploadRecordedFilePlatform(PlatformType platformType, final String path, int timeout) {
        if (sink == null || !keyApplied) {
            return WPRTCErrorCode.NotInitialized;
        }
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return WPRTCErrorCode.InvalidParameter;
        }
        final String host = System.getProperty("voice.host", "");
        final String fileId = host + "/files/v2/" + appId + "/gme-v2-sh/" + UUID.randomUUID() + ".ptt";
        io.execute(() -> {
            int result = 0;
            try {
                request("PUT", fileId, Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                result = ERR_NETWORK;
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
                    event(result, null).putExtra("file_path", path).putExtra("file_id", result == 0 ? fileId : ""));
        });
        return WPRTCErrorCode.Success;
    }

    public WPRTCErrorCode downloadRecordedFilePlatform(PlatformType platformType, String url, String path) {
        return downloadRecordedFilePlatform(platformType, url, path, -1);
    }

    public WPRTCErrorCode downloadRecordedFilePlatform(PlatformType platformType, final String url, final String path, int timeout) {
        if (sink == null || !keyApplied) {
            return WPRTCErrorCode.NotInitialized;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return WPRTCErrorCode.InvalidParameter;
        }
        io.execute(() -> {
            int result = 0;
            try {
                byte[] bytes = request("GET", url, null);
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Files.write(file.toPath(), bytes);
            } catch (IOException e) {
                result = ERR_NETWORK;
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
                    event(result, null).putExtra("file_path", path).putExtra("file_id", url));
        });
        return WPRTCErrorCode.Success;
    }

    public WPRTCErrorCode speechToTextPlatform(PlatformType platformType, final String fileId,
                                               LanguageType speechLanguage, LanguageType textLanguage, int timeout) {
        if (sink == null || !keyApplied) {
            return WPRTCErrorCode.NotInitialized;
        }
        if (TextUtils.isEmpty(fileId)) {
            return WPRTCErrorCode.InvalidParameter;
        }
        io.execute(() -> {
            int result = 0;
            String text = "";
            try {
                byte[] bytes = fileId.startsWith("http") ? request("GET", fileId, null)
                        : Files.readAllBytes(new File(fileId).toPath());
                Wav wav = readWav(bytes);
                if (wav == null) {
                    result = ERR_FILE;
                } else {
                    text = wav.text;
                }
            } catch (IOException e) {
                result = ERR_NETWORK;
            }
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
                    event(result, null).putExtra("file_id", fileId).putExtra("text", text));
        });
        return WPRTCErrorCode.Success;
    }

    public WPRTCErrorCode playRecordedFilePlatform(PlatformType platformType, final String path) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized;
        }
        int duration = getVoiceFileDuration(platformType, path);
        if (TextUtils.isEmpty(path) || duration <= 0) {
            return WPRTCErrorCode.InvalidParameter;
        }
        cancelPlaying();
        playingPath = path;
        // No sound is played in this stub: the play-complete event is only scheduled for the
        // file's length and then posted on the main thread, whereas a voice engine plays the
        // recording through the audio device.
        playing = io.schedule(() -> main.post(() -> {
            if (TextUtils.equals(playingPath, path)) {
                playingPath = null;
                playing = null;
                post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, event(0, null).putExtra("file_path", path));
            }
        }), duration, TimeUnit.MILLISECONDS);
        return WPRTCErrorCode.Success;
    }

    public int stopPlayFilePlatform(PlatformType platformType) {
        String path = playingPath;
        if (path == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        cancelPlaying();
        // playback ends here rather than at the file's end
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, event(0, null).putExtra("file_path", path));
        return 0;
    }

    private void cancelPlaying() {
        if (playing != null) {
            playing.cancel(false);
        }
        playing = null;
        playingPath = null;
    }

    // endregion

    // region room

    public WPRTCErrorCode joinRoomPlatform(PlatformType platformType, GMERoomInfo roomInfo, Object extra, byte[] authBuffer) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized;
        }
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getRoomId()) || authBuffer == null || authBuffer.length == 0) {
            return WPRTCErrorCode.InvalidParameter;
        }
        if (roomId != null || joining) {
            return WPRTCErrorCode.Busy;
        }
        joining = true;
        final String room = roomInfo.getRoomId();
        final String user = openId;
        io.execute(() -> {
            List<String> list = new ArrayList<>();
            int result = 0;
            String error = null;
            try {
                JSONArray array = new JSONObject(new String(request("POST", roomUrl(room, "join", user), null),
                        StandardCharsets.UTF_8)).getJSONArray("members");
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (Exception e) {
                result = ERR_NETWORK;
                error = String.valueOf(e.getMessage());
            }
            final int code = result;
            final String info = error;
            main.post(() -> {
                joining = false;
                if (code == 0) {
                    roomId = room;
                    members.clear();
                    members.addAll(list);
                    receiving = false;
                    paused = false;
                }
                dispatch(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, event(code, info));
                if (code == 0) {
                    List<String> others = new ArrayList<>(list);
                    others.remove(user);
                    if (!others.isEmpty()) {
                        dispatch(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
                                new Intent().putExtra("event_id", 1).putExtra("user_list", others.toArray(new String[0])));
                    }
                    dispatch(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE, new Intent()
                            .putExtra("AllUser", members.size()).putExtra("AccUser", members.size()).putExtra("ProxyUser", 0));
                }
            });
        });
        return WPRTCErrorCode.Success;
    }

    public int leaveRoomPlatform(PlatformType platformType, Object extra) {
        if (roomId == null) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, event(ERR_NOT_IN_ROOM, "not in a room"));
            return ERR_NOT_IN_ROOM;
        }
        final String room = roomId;
        final String user = openId;
        io.execute(() -> {
            int result = 0;
            try {
                request("POST", roomUrl(room, "leave", user), null);
            } catch (IOException e) {
                result = ERR_NETWORK;
            }
            final int code = result;
            main.post(() -> {
                if (code == 0) {
                    roomId = null;
                    members.clear();
                    micOn = false;
                    receiving = false;
                    paused = false;
                }
                dispatch(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, event(code, code == 0 ? null : "leave failed"));
            });
        });
        return 0;
    }

    public boolean isRoomEntered(PlatformType platformType) {
        return roomId != null;
    }

    public int pause(PlatformType platformType) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        paused = true;
        return 0;
    }

    public int resume(PlatformType platformType) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        paused = false;
        return 0;
    }

    public int setAudioRole(PlatformType platformType, ITMGContext.ITMG_AUDIO_MEMBER_ROLE memberRole) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        if (memberRole == null) {
            return WPRTCErrorCode.InvalidParameter.getErrorType();
        }
        role = memberRole;
        return 0;
    }

    public int addAudioBlackList(PlatformType platformType, String userId) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        if (TextUtils.isEmpty(userId)) {
            return WPRTCErrorCode.InvalidParameter.getErrorType();
        }
        blackList.add(userId);
        return 0;
    }

    public int removeAudioBlackList(PlatformType platformType, String userId) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        if (TextUtils.isEmpty(userId)) {
            return WPRTCErrorCode.InvalidParameter.getErrorType();
        }
        blackList.remove(userId);
        return 0;
    }

    /** Room management: turns another member's microphone on or off. */
    public int enableUserMic(PlatformType platformType, String userId, boolean enable) {
        return manage(ROOM_OP_ENABLE_MIC, userId, enable, mutedUsers, !enable);
    }

    /** Room management: forbids (or allows again) another member to use the mic and speaker. */
    public int forbidUserOperation(PlatformType platformType, String userId, boolean forbid) {
        return manage(ROOM_OP_FORBID, userId, forbid, forbiddenUsers, forbid);
    }

    private int manage(int operateType, String userId, boolean value, Set<String> users, boolean add) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        if (roomId == null) {
            return WPRTCErrorCode.NotInRoom.getErrorType();
        }
        if (TextUtils.isEmpty(userId)) {
            return WPRTCErrorCode.InvalidParameter.getErrorType();
        }
        int result = members.contains(userId) ? 0 : ERR_NOT_IN_ROOM;
        if (result == 0) {
            if (add) {
                users.add(userId);
            } else {
                users.remove(userId);
            }
        }
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_ROOM_MANAGEMENT_OPERATOR, event(result, result == 0 ? null : userId + " is not in the room")
                .putExtra("SenderID", openId).putExtra("ReceiverID", userId)
                .putExtra("OperateType", operateType).putExtra("OperateValue", value));
        return 0;
    }

    // endregion

    // region devices

    public int setupEnableMic(PlatformType platformType, boolean enable) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        if (enable && roomId == null) {
            return WPRTCErrorCode.NotInRoom.getErrorType();
        }
        if (enable && role == ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_AUDIENCE) {
            return WPRTCErrorCode.InvalidParameter.getErrorType();
        }
        if (micOn != enable) {
            micOn = enable;
            if (roomId != null) {
                post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,
                        new Intent().putExtra("AudioStreams", micOn ? 1 : 0));
            }
        }
        return 0;
    }

    public boolean getEnableMicWithPlatform(PlatformType platformType) {
        return micOn;
    }

    public int enableAudioPlayDevice(PlatformType platformType, boolean enable) {
        if (sink == null) {
            return WPRTCErrorCode.NotInitialized.getErrorType();
        }
        speakerOn = enable;
        return 0;
    }

    public int getEnableSpeakerWithPlatform(PlatformType platformType) {
        return speakerOn ? 1 : 0;
    }

    public int enableAudioRecv(PlatformType platformType, boolean enable) {
        if (roomId == null) {
            return WPRTCErrorCode.NotInRoom.getErrorType();
        }
        receiving = enable;
        return 0;
    }

    public int setMicVolume(PlatformType platformType, int volume) {
        micVolume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public int setSpeakerVolume(PlatformType platformType, int volume) {
        speakerVolume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public int setPTTMicVolume(PlatformType platformType, int volume) {
        pttMicVolume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public int setPTTSpeakerVolume(PlatformType platformType, int volume) {
        pttSpeakerVolume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    /** Level of the voice message playing now: 0 when none plays or it holds silence. */
    public int getPTTSpeakerLevel(PlatformType platformType) {
        if (playingPath == null) {
            return 0;
        }
        try {
            Wav wav = readWav(Files.readAllBytes(new File(playingPath).toPath()));
            return wav == null || wav.text.isEmpty() ? 0 : Math.min(100, pttSpeakerVolume / 2);
        } catch (IOException e) {
            return 0;
        }
    }

    /** Level of a member's incoming audio; no other member sends audio to this device. */
    public int getRecvStreamLevel(PlatformType platformType, String userId) {
        return 0;
    }

    // endregion

    private static Intent event(int result, String errorInfo) {
        Intent intent = new Intent().putExtra("result", result);
        if (errorInfo != null) {
            intent.putExtra("error_info", errorInfo);
        }
        return intent;
    }

    private void post(final ITMG_MAIN_EVENT_TYPE type, final Intent data) {
        main.post(() -> dispatch(type, data));
    }

    private void dispatch(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        ITMGContext.ITMGDelegate delegate = sink;
        if (delegate != null) {
            delegate.OnEvent(type, data);
        }
    }

    private static String roomUrl(String room, String action, String user) throws IOException {
        return System.getProperty("voice.host", "") + "/rooms/" + URLEncoder.encode(room, "UTF-8") + "/" + action
                + "?user=" + URLEncoder.encode(user, "UTF-8");
    }

    private static byte[] request(String method, String url, byte[] body) throws IOException {
        if (!url.startsWith("http")) {
            throw new IOException("no voice host for " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        } else if (!"GET".equals(method)) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** A silent 16 kHz mono 16-bit WAV of the given length, with the spoken text as its comment. */
    private static byte[] wav(long durationMs, String text) {
        byte[] comment = text.getBytes(StandardCharsets.UTF_8);
        int commentSize = comment.length + 1;
        int commentPadded = commentSize + (commentSize & 1);
        int listSize = 4 + 8 + commentPadded;
        int dataSize = (int) (durationMs * BYTES_PER_MS);
        ByteBuffer buffer = ByteBuffer.allocate(12 + 24 + 8 + listSize + 8 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(buffer.capacity() - 8).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        buffer.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("LIST".getBytes(StandardCharsets.US_ASCII)).putInt(listSize).put("INFO".getBytes(StandardCharsets.US_ASCII))
                .put("ICMT".getBytes(StandardCharsets.US_ASCII)).putInt(commentSize).put(comment).put(new byte[commentPadded - comment.length]);
        buffer.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return buffer.array();
    }

    private static final class Wav {
        long dataSize;
        String text = "";
    }

    /** What a voice file says (its WAV comment), or null when the bytes are no WAV. */
    public static String speech(byte[] bytes) {
        Wav wav = readWav(bytes);
        return wav == null ? null : wav.text;
    }

    /** The data size and comment of a WAV file, or null when the bytes are no WAV. */
    private static Wav readWav(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || !"RIFF".equals(chunkId(buffer, 0)) || !"WAVE".equals(chunkId(buffer, 8))) {
            return null;
        }
        Wav wav = new Wav();
        int position = 12;
        while (position + 8 <= bytes.length) {
            String id = chunkId(buffer, position);
            int size = buffer.getInt(position + 4);
            int body = position + 8;
            if ("data".equals(id)) {
                wav.dataSize = size;
            } else if ("LIST".equals(id) && size >= 4 && "INFO".equals(chunkId(buffer, body))) {
                int sub = body + 4;
                while (sub + 8 <= body + size) {
                    int subSize = buffer.getInt(sub + 4);
                    if ("ICMT".equals(chunkId(buffer, sub))) {
                        int end = sub + 8;
                        while (end < sub + 8 + subSize && bytes[end] != 0) {
                            end++;
                        }
                        wav.text = new String(bytes, sub + 8, end - sub - 8, StandardCharsets.UTF_8);
                    }
                    sub += 8 + subSize + (subSize & 1);
                }
            }
            position = body + size + (size & 1);
        }
        return wav;
    }

    private static String chunkId(ByteBuffer buffer, int position) {
        byte[] id = new byte[4];
        for (int i = 0; i < 4; i++) {
            id[i] = buffer.get(position + i);
        }
        return new String(id, StandardCharsets.US_ASCII);
    }
}
