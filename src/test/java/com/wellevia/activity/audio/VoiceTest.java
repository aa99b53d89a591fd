/*
 * Exercises VoiceAPI against servers started once for the class. Each test grants the microphone,
 * builds a plain Activity and takes the SDK's VoiceAPI; every callback appends one line to
 * results. next() reads those lines in order through a read cursor, so assertions follow the exact
 * sequence of callbacks. Helpers chain the voice-message path: record sets the speech, upload
 * returns suffix and file id, and recognize sends the id back for text. Tests that change the
 * backend through StandIns.cos restore it in finally, and tearDown clears the speech property.
 */
package com.wellevia.activity.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.brimemex.htassistant.ReactHost;
import com.brimemex.htassistant.StandIns;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.open.sub.VoiceAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice through ActivitySDK.voiceAPI(): set-up, a room with its members and mic, a voice message
 * recorded, uploaded, downloaded, converted and played, the volume rules, the backend's text check
 * and the calls made without a set-up engine.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
  private final List<String> results = new ArrayList<>();
  /**
   * Index of the next unread answer; it only moves forward, so each answer is consumed exactly
   * once.
   */
  private int read;
  private Activity activity;
  private VoiceAPI voice;

  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  @Before
  public void setUp() {
    // Granted before each test, so recording and mic calls have the permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    activity = Robolectric.setupActivity(Activity.class);
    voice = ActivitySDK.getInstance().voiceAPI();
  }

  @After
  public void tearDown() {
    // Clears the speech set by record so that it cannot carry into another test.
    System.clearProperty("voice.standin.speech");
  }

  /** The next answer a callback gave. */
  private String next() {
    // Ten-second deadline, polling through ReactHost.idle(20) while no unread answer exists.
    long end = System.currentTimeMillis() + 10000;
    while (results.size() <= read && System.currentTimeMillis() < end) {
      ReactHost.idle(20);
    }
    // On timeout it returns "no answer" without moving the cursor, so the assertion fails with
    // that text instead of hanging.
    return results.size() <= read ? "no answer" : results.get(read++);
  }

  private void setUpVoice(String roleId) {
    // The user id is "u-" plus the role id; for example setUpVoice("r1") sets up role "r1" as user
    // "u-r1" on server "s1" with type 1. Success is asserted before returning, so every caller
    // starts with a set-up engine.
    voice.setUp(roleId, "u-" + roleId, "s1", 1, new IAudioRoomInitCallback() {
      @Override
      public void onSuccess() {
        results.add("set up");
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("set up fail " + code);
      }
    });
    assertEquals("set up", next());
  }

  @Test
  public void entersARoomSeesItsMembersTurnsTheMicOnAndLeaves() {
    setUpVoice("r1");
    // r9 is placed in room-a before entry, so entering reports one member event for r9 and a count
    // of 2 (r9 plus this user).
    StandIns.voice.join("room-a", "r9");
    voice.enterAudioRoom("room-a", 0, new IAudioRoomCallback() {
      @Override
      public void onEnterRoom() {
        results.add("entered");
      }

      @Override
      public void onRoomMemberChange(int eventId, String userId) {
        results.add("member " + eventId + " " + userId);
      }

      @Override
      public void onMemberCountChange(int allUser, int accUser, int proxyUser) {
        results.add("count " + allUser);
      }

      @Override
      public void onAudioStreamsChange(int audioStreams) {
        results.add("streams " + audioStreams);
      }

      @Override
      public void onDisconnectRoom(int code, String msg) {
        results.add("disconnected " + code);
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("enter fail " + code);
      }
    });
    // The answers must come in this order: entry, then the member event, then the count.
    assertEquals("entered", next());
    assertEquals("member 1 r9", next());
    assertEquals("count 2", next());
    assertTrue(voice.isRoomEntered());

    voice.getUserNumberInChatRoom("room-a", new IAudioRoomUserCountCallback() {
      @Override
      public void onSuccess(int userNumber) {
        results.add("users " + userNumber);
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("users fail " + code);
      }
    });
    assertEquals("users 2", next());

    voice.setMicEnable(activity, true, new IAudioMicCallback() {
      @Override
      public void onSuccess() {
        results.add("mic on");
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("mic fail " + code);
      }
    });
    assertEquals("mic on", next());
    // Turning the mic on is followed by one audio-stream event after the mic's success.
    assertEquals("streams 1", next());
    assertTrue(voice.getMicEnable());

    voice.exitAudioRoom(new IAudioRoomExitCallback() {
      @Override
      public void onExitRoom() {
        results.add("exited");
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("exit fail " + code);
      }
    });
    assertEquals("exited", next());
    assertFalse(voice.isRoomEntered());
    // After leaving, only r9 remains in the room's member list on the server side.
    assertEquals("[r9]", StandIns.voice.roomMembers("room-a").toString());
  }

  private String[] record(String speech) throws Exception {
    // The recording reports this speech as progress text, and recognition later returns it; the
    // tests assert both.
    System.setProperty("voice.standin.speech", speech);
    // file[0] gets the path and file[1] the duration as text. The array is returned before
    // onComplete runs and is filled in later, so callers read it only after next() has given the
    // "recorded" line.
    final String[] file = new String[2];
    voice.startRecording(activity, true, new IAudioStartRecordingCallback() {
      @Override
      public void onStartRecording() {
        results.add("recording");
      }

      @Override
      public void onProgress(String filePath, String text) {
        results.add("heard " + text);
      }

      @Override
      public void onComplete(int code, String filePath, int duration) {
        file[0] = filePath;
        file[1] = String.valueOf(duration);
        // Only duration > 0 is printed, so the assertion does not depend on the exact length.
        results.add("recorded " + code + " " + (duration > 0));
      }

      @Override
      public void onMicVolume(int volume) {
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("record fail " + code);
      }
    });
    assertEquals("recording", next());
    // Records for 300 ms before stopping.
    Thread.sleep(300);
    voice.stopRecording(false);
    return file;
  }

  /** Uploads a recording; returns its suffix and file id. */
  private String[] upload(String[] recorded) {
    final String[] uploaded = new String[2];
    voice.uploadAudioFile(recorded[0], new IAudioUploadCallback() {
      @Override
      public void onSuccess(String suffix, String fileId, int duration) {
        uploaded[0] = suffix;
        uploaded[1] = fileId;
        results.add("uploaded " + duration);
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("upload fail " + code);
      }
    });
    // The upload must report the recording's duration; if onComplete gave 300 ms, the line must
    // read "uploaded 300".
    assertEquals("uploaded " + recorded[1], next());
    // The file id must end with "/" followed by the suffix.
    assertTrue(uploaded[1].endsWith("/" + uploaded[0]));
    return uploaded;
  }

  /**
   * Only issues the call; callers take the answer with next().
   */
  private void recognize(String fileId) {
    voice.recognizeAudioUrl(fileId, new IAudioRecognizeCallback() {
      @Override
      public void onSuccess(String fileId, String text) {
        results.add("text " + text);
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("recognize fail " + code);
      }
    });
  }

  @Test
  public void aVoiceMessageIsRecordedUploadedDownloadedConvertedAndPlayed() throws Exception {
    setUpVoice("r2");
    String[] recorded = record("see you at noon");
    assertEquals("heard see you at noon", next());
    assertEquals("recorded 0 true", next());
    String[] uploaded = upload(recorded);

    final String[] downloaded = new String[1];
    voice.downloadAudioFileBySuffix(uploaded[0], new IAudioDownloadCallback() {
      @Override
      public void onSuccess(String fileId, String filePath, int duration) {
        downloaded[0] = filePath;
        results.add("downloaded " + duration + " from " + fileId);
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("download fail " + code);
      }
    });
    // The download must report the recorded duration and the upload's file id.
    assertEquals("downloaded " + recorded[1] + " from " + uploaded[1], next());
    // The downloaded path must exist as a regular file.
    assertTrue(new File(downloaded[0]).isFile());

    voice.getVoiceFileDuration(downloaded[0], new IAudioGetVoiceFileDurationCallback() {
      @Override
      public void onSuccess(String filePath, int duration) {
        results.add("lasts " + duration);
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("duration fail " + code);
      }
    });
    // The duration read from the downloaded file must match the recording's.
    assertEquals("lasts " + recorded[1], next());

    recognize(uploaded[1]);
    assertEquals("text see you at noon", next());

    voice.playAudioFile(downloaded[0], new IAudioPlayCallback() {
      @Override
      public void onComplete(String filePath) {
        // The callback must hand back the same path that was played.
        results.add("played " + filePath.equals(downloaded[0]));
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("play fail " + code);
      }
    });
    assertEquals("played true", next());
  }

  @Test
  public void underTheAuditTheBackendGivesTheTextWithBannedWordsMasked() throws Exception {
    StandIns.cos.banWord("swordfish");
    // Under this configuration the recognized text comes back with the banned word masked, one '*'
    // per letter: "swordfish" has nine letters, so nine stars.
    StandIns.cos.setGme("1400000001", StandIns.voice.url(), 1, 0, 500);
    try {
      setUpVoice("r7");
      String[] recorded = record("the word is swordfish");
      assertEquals("heard the word is swordfish", next());
      assertEquals("recorded 0 true", next());
      recognize(upload(recorded)[1]);
      assertEquals("text the word is *********", next());
    } finally {
      // Restores the configuration the other tests use, even when an assertion fails.
      StandIns.cos.setGme("1400000001", StandIns.voice.url(), 0, 0, 500);
    }
  }

  @Test
  public void volumesAreClampedAndKeptPerRole() {
    setUpVoice("r3");
    // The setters return true even for out-of-range values, which are then clamped: 250 and 300
    // become 200, and -5 becomes 0.
    assertTrue(voice.setMicVolume(250));
    assertTrue(voice.setSpeakerVolume(-5));
    assertTrue(voice.setPTTMicVolume(300));
    // Gives the set values time to apply before they are read back.
    ReactHost.idle(50);
    assertEquals(200, voice.getMicVolume());
    assertEquals(0, voice.getSpeakerVolume());
    assertEquals(200, voice.getPTTMicVolume());

    // A new role reads 100 for both volumes, so r3's values are kept for r3 and do not carry over.
    setUpVoice("r4");
    assertEquals(100, voice.getMicVolume());
    assertEquals(100, voice.getSpeakerVolume());
  }

  @Test
  public void aMessageWhoseTextTheBackendRefusesFails() throws Exception {
    StandIns.cos.banWord("forbidden");
    // Under this configuration the backend refuses the text: progress still arrives, then onFail
    // with -512 instead of onComplete.
    StandIns.cos.setGme("1400000001", StandIns.voice.url(), 0, 1, 500);
    try {
      setUpVoice("r5");
      // The returned array is ignored because onComplete never runs here.
      record("a forbidden word");
      assertEquals("heard a forbidden word", next());
      assertEquals("record fail -512", next());
    } finally {
      StandIns.cos.setGme("1400000001", StandIns.voice.url(), 0, 0, 500);
    }
  }

  @Test
  public void callsNeedingTheEngineFailAfterUnSetUp() {
    setUpVoice("r6");
    voice.unSetUp();
    // The idle lets unSetUp finish before the next calls are made.
    ReactHost.idle(50);
    voice.addAudioBlackList("r9", new IAudioBlackListCallback() {
      @Override
      public void onSuccess() {
        results.add("black listed");
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("black list fail " + code + " " + msg);
      }
    });
    // Calls that need the engine fail with -500 and the message "Not init.".
    assertEquals("black list fail -500 Not init.", next());
    voice.setAudioRole(1, new IAudioSetAudioRoleCallback() {
      @Override
      public void onSuccess() {
        results.add("role set");
      }

      @Override
      public void onFail(int code, String msg) {
        results.add("role fail " + code);
      }
    });
    assertEquals("role fail -500", next());
    // After unSetUp the mic reads as off.
    assertFalse(voice.getMicEnable());
  }
}
