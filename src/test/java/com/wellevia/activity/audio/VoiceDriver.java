/*
 * Runs one VoiceAPI call per action. The first action builds the activity and grants the
 * microphone. Every action clears the heard list, issues its call with callbacks that append text
 * lines, and blocks in await until a line with the expected prefix arrives. Paths and ids from one
 * call's success are kept in static fields for the next action, so actions must run in the
 * documented order within one process. A call whose predecessor never succeeded passes the field's
 * unset value, null. Each action returns the joined text of every callback seen.
 */
package com.wellevia.activity.audio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.brimemex.htassistant.MainActivity;
import com.brimemex.htassistant.ReactHost;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.open.sub.VoiceAPI;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part of voice in the example, since no module reaches ActivitySDK.voiceAPI():
 * each "StandIn voice.<call>" line (StandIns.act) makes one VoiceAPI call, waits for its callback
 * and prints every callback with its values (the room's events as they come). The player has
 * allowed the microphone. Calls: voice.setUp {roleId, userId, serverId, type},
 * voice.enterRoom {room, role}, voice.userNumber {room}, voice.mic {on}, voice.record {ms}
 * (streaming recognition; what is said is "voice.say"), voice.upload {}, voice.downloadBySuffix {},
 * voice.duration {}, voice.recognize {}, voice.play {}, voice.exitRoom {}: upload, download,
 * duration, recognize and play take the file of the call before.
 */
public class VoiceDriver {
  /**
   * Written from callback threads and read by the waiting thread, so every access locks on the
   * list itself.
   */
  private static final List<String> heard = new ArrayList<>();
  /**
   * Built lazily by the first act and reused by every later action; mic and record pass it to
   * VoiceAPI.
   */
  private static Activity activity;
  /**
   * Path from the last onComplete of voice.record; voice.upload takes it.
   */
  private static String recorded;
  /**
   * Suffix from the last upload success; voice.downloadBySuffix takes it.
   */
  private static String suffix;
  /**
   * File id from the last upload success; voice.recognize takes it.
   */
  private static String fileId;
  /**
   * Local path from the last download success; voice.duration and voice.play take it.
   */
  private static String downloaded;

  private static void hear(String callback) {
    // Callbacks may arrive on any thread, hence the lock around the append.
    synchronized (heard) {
      heard.add(callback);
    }
  }

  /**
   * Waits until a callback whose text starts with one of the prefixes came; returns the callbacks
   * heard by then, one a line.
   */
  private static String await(String... prefixes) {
    // Ten-second deadline; past it the wait gives up and reports "no callback".
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      synchronized (heard) {
        // Every heard line is checked against every prefix, so a match anywhere in the list ends
        // the wait, and lines that came before the match are returned with it.
        for (String callback : heard) {
          for (String prefix : prefixes) {
            if (callback.startsWith(prefix)) {
              // The newline plus two spaces make each callback an indented line under the action's
              // output; clearing afterwards makes the next wait start empty.
              String all = String.join("\n  ", heard);
              heard.clear();
              return all;
            }
          }
        }
      }
      // Between checks the loop pauses through ReactHost.idle(20) and then looks again.
      ReactHost.idle(20);
    }
    // On timeout, "no callback" is added after whatever did arrive and all of it is returned; the
    // list is left uncleared here, but the next act clears it before its call.
    synchronized (heard) {
      heard.add("no callback");
      return String.join("\n  ", heard);
    }
  }

  public static Object act(String action, JSONObject args) throws Exception {
    if (activity == null) {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      // Granted once together with the activity; later actions rely on it.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }
    VoiceAPI voice = ActivitySDK.getInstance().voiceAPI();
    // Cleared before the call so that late lines from an earlier action are not returned as this
    // one's.
    synchronized (heard) {
      heard.clear();
    }
    switch (action) {
      case "voice.setUp":
        voice.setUp(args.getString("roleId"), args.getString("userId"), args.getString("serverId"), args.getInt("type"),
            new IAudioRoomInitCallback() {
              @Override
              public void onSuccess() {
                hear("setUp onSuccess");
              }

              @Override
              public void onFail(int code, String msg) {
                hear("setUp onFail " + code + " " + msg);
              }
            });
        // The prefix "setUp" matches both the success and the failure line.
        return await("setUp");
      case "voice.enterRoom":
        voice.enterAudioRoom(args.getString("room"), args.getInt("role"), new IAudioRoomCallback() {
          @Override
          public void onEnterRoom() {
            hear("onEnterRoom");
          }

          @Override
          public void onRoomMemberChange(int eventId, String userId) {
            hear("onRoomMemberChange " + eventId + " " + userId);
          }

          @Override
          public void onMemberCountChange(int allUser, int accUser, int proxyUser) {
            hear("onMemberCountChange " + allUser + " " + accUser + " " + proxyUser);
          }

          @Override
          public void onAudioStreamsChange(int audioStreams) {
            hear("onAudioStreamsChange " + audioStreams);
          }

          @Override
          public void onDisconnectRoom(int code, String msg) {
            hear("onDisconnectRoom " + code + " " + msg);
          }

          @Override
          public void onFail(int code, String msg) {
            hear("enterRoom onFail " + code + " " + msg);
          }
        });
        // Waits for the member count rather than onEnterRoom, so the returned text also holds the
        // entry and member events that came before it; a failure ends the wait too.
        return await("onMemberCountChange", "enterRoom onFail");
      case "voice.userNumber":
        voice.getUserNumberInChatRoom(args.getString("room"), new IAudioRoomUserCountCallback() {
          @Override
          public void onSuccess(int userNumber) {
            hear("userNumber onSuccess " + userNumber);
          }

          @Override
          public void onFail(int code, String msg) {
            hear("userNumber onFail " + code + " " + msg);
          }
        });
        return await("userNumber");
      case "voice.mic":
        voice.setMicEnable(activity, args.getBoolean("on"), new IAudioMicCallback() {
          @Override
          public void onSuccess() {
            // getMicEnable is read inside the success callback, so the output shows the state
            // after the change.
            hear("mic onSuccess, getMicEnable " + voice.getMicEnable());
          }

          @Override
          public void onFail(int code, String msg) {
            hear("mic onFail " + code + " " + msg);
          }
        });
        return await("mic");
      case "voice.record":
        voice.startRecording(activity, true, new IAudioStartRecordingCallback() {
          @Override
          public void onStartRecording() {
            hear("onStartRecording");
          }

          @Override
          public void onProgress(String filePath, String text) {
            hear("onProgress " + text);
          }

          @Override
          public void onComplete(int code, String filePath, int duration) {
            recorded = filePath;
            hear("onComplete " + code + " " + filePath + " " + duration + " ms");
          }

          // Volume levels are not recorded, keeping the output to events.
          @Override
          public void onMicVolume(int volume) {
          }

          @Override
          public void onFail(int code, String msg) {
            hear("record onFail " + code + " " + msg);
          }
        });
        // Recording runs in two waits. It first waits for the start. On success it records for
        // args.ms, then stops and waits for completion; for example {"ms": 300} sleeps 300 ms
        // before stopRecording. If the start fails, the text returns at once and stopRecording is
        // never called.
        String started = await("onStartRecording", "record onFail");
        if (started.startsWith("onStartRecording")) {
          Thread.sleep(args.getLong("ms"));
          voice.stopRecording(false);
          // Both waits' texts are joined so that one action shows the whole recording.
          return started + "\n  " + await("onComplete", "record onFail");
        }
        return started;
      case "voice.upload":
        // Uploads the file of the preceding voice.record.
        voice.uploadAudioFile(recorded, new IAudioUploadCallback() {
          @Override
          public void onSuccess(String uploadedSuffix, String uploadedFileId, int duration) {
            suffix = uploadedSuffix;
            fileId = uploadedFileId;
            hear("upload onSuccess " + uploadedSuffix + " " + uploadedFileId + " " + duration + " ms");
          }

          @Override
          public void onFail(int code, String msg) {
            hear("upload onFail " + code + " " + msg);
          }
        });
        return await("upload");
      case "voice.downloadBySuffix":
        // Downloads by the suffix of the preceding voice.upload.
        voice.downloadAudioFileBySuffix(suffix, new IAudioDownloadCallback() {
          @Override
          public void onSuccess(String id, String filePath, int duration) {
            downloaded = filePath;
            hear("download onSuccess " + id + " " + filePath + " " + duration + " ms");
          }

          @Override
          public void onFail(int code, String msg) {
            hear("download onFail " + code + " " + msg);
          }
        });
        return await("download");
      case "voice.duration":
        // Measures the file of the preceding voice.downloadBySuffix.
        voice.getVoiceFileDuration(downloaded, new IAudioGetVoiceFileDurationCallback() {
          @Override
          public void onSuccess(String filePath, int duration) {
            hear("duration onSuccess " + filePath + " " + duration + " ms");
          }

          @Override
          public void onFail(int code, String msg) {
            hear("duration onFail " + code + " " + msg);
          }
        });
        return await("duration");
      case "voice.recognize":
        // Recognizes by the file id of the preceding voice.upload.
        voice.recognizeAudioUrl(fileId, new IAudioRecognizeCallback() {
          @Override
          public void onSuccess(String id, String text) {
            hear("recognize onSuccess " + id + " " + text);
          }

          @Override
          public void onFail(int code, String msg) {
            hear("recognize onFail " + code + " " + msg);
          }
        });
        return await("recognize");
      case "voice.play":
        // Plays the file of the preceding voice.downloadBySuffix.
        voice.playAudioFile(downloaded, new IAudioPlayCallback() {
          @Override
          public void onComplete(String filePath) {
            hear("play onComplete " + filePath);
          }

          @Override
          public void onFail(int code, String msg) {
            hear("play onFail " + code + " " + msg);
          }
        });
        return await("play");
      case "voice.exitRoom":
        voice.exitAudioRoom(new IAudioRoomExitCallback() {
          @Override
          public void onExitRoom() {
            // isRoomEntered is read inside the callback to show the state after leaving.
            hear("onExitRoom, isRoomEntered " + voice.isRoomEntered());
          }

          @Override
          public void onFail(int code, String msg) {
            hear("exitRoom onFail " + code + " " + msg);
          }
        });
        return await("onExitRoom", "exitRoom onFail");
      default:
        // An unknown action throws instead of returning text, so a mistyped line fails loudly.
        throw new IllegalArgumentException("unknown stand-in action " + action);
    }
  }
}
