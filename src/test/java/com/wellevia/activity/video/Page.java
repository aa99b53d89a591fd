package com.wellevia.activity.video;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.brimemex.htassistant.ReactHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of a web page in a WebView under Robolectric, which runs no script: it finishes
 * loading, sends bridge actions as the page's bridge script does (yy:// URLs) and reads what the
 * app sends to the page (the scripts the WebView is asked to run, recorded by Recorder).
 */
public class Page {

    /** Records every script a WebView is asked to run (tests using Page install it). */
    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        /**
         * Static and shared by every WebView and test in the JVM, so all access is synchronized
         * and each Page keeps its own index into it.
         */
        static final List<Object[]> scripts = new ArrayList<>();

        /**
         * The WebView this shadow belongs to, stored with each script so a Page keeps only its own
         * view's scripts.
         */
        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (scripts) {
                scripts.add(new Object[]{real, script});
            }
            // After recording, the script still goes through the base shadow's handling.
            super.evaluateJavascript(script, callback);
        }
    }

    private final WebView view;
    private int seen;
    private int callbacks;

    public Page(WebView view) {
        this.view = view;
        synchronized (Recorder.scripts) {
            // Starts past every script already recorded, so scripts sent before this Page existed
            // are never returned.
            seen = Recorder.scripts.size();
        }
    }

    /** The page has loaded (the bridge then sends the messages it held). */
    public void finish() {
        // Tells the WebView's client that the current URL finished loading, as a real page would.
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        ReactHost.idle(50);
    }

    /** Sends a bridge action as the page would; returns its callback id. */
    public String call(String funcname, JSONObject data) throws Exception {
        // Ids run cb_1, cb_2 and so on per Page, so two Pages can reuse an id; the view check in
        // received() keeps their replies apart.
        String callbackId = "cb_" + (++callbacks);
        JSONObject action = new JSONObject().put("funcname", funcname).put("data", data);
        // The action travels as a JSON string in data, inside a one-element queue under handler
        // callWmNative.
        JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", "callWmNative")
                .put("data", action.toString()).put("callbackId", callbackId));
        // First the notice that a message is queued, then the queue itself, URL-encoded into the
        // return URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8"));
        return callbackId;
    }

    /** The messages the app sent to this page since the last look: replies and pushed events. */
    public List<JSONObject> received() throws Exception {
        // Waits first, so replies and events caused by the latest call have been sent.
        ReactHost.idle(100);
        List<JSONObject> messages = new ArrayList<>();
        synchronized (Recorder.scripts) {
            // Moves seen over every entry, including other views' scripts, so each script is
            // examined only once.
            for (; seen < Recorder.scripts.size(); seen++) {
                Object[] entry = Recorder.scripts.get(seen);
                String script = (String) entry[1];
                String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
                if (entry[0] == view && script.startsWith(prefix)) {
                    // Cuts off the prefix and the last three characters, the closing quote,
                    // parenthesis and semicolon, leaving only the literal's content.
                    messages.add(new JSONObject(unescape(script.substring(prefix.length(), script.length() - 3))));
                }
            }
        }
        return messages;
    }

    /** The reply to the action with this callback id, among the messages received now. */
    public static JSONObject reply(List<JSONObject> messages, String callbackId) throws Exception {
        for (JSONObject message : messages) {
            // Replies carry the callback id as responseId; pushed events have none and are
            // skipped. Returns null when no reply matches.
            if (callbackId.equals(message.optString("responseId"))) {
                return new JSONObject(message.getString("responseData"));
            }
        }
        return null;
    }

    /** The events of this type pushed to the page (nativeToJs), as their data. */
    public static List<JSONObject> events(List<JSONObject> messages, String type) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject message : messages) {
            // Events carry their payload as a JSON string in data, with type and data inside;
            // messages without data, such as replies, are skipped.
            if (message.has("data")) {
                JSONObject payload = new JSONObject(message.getString("data"));
                if (type.equals(payload.optString("type"))) {
                    events.add(payload.optJSONObject("data"));
                }
            }
        }
        return events;
    }

    /** A JavaScript string literal's content as the page's script reads it. */
    private static String unescape(String literal) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash is dropped and the next character kept as is, so \' becomes '; a lone
            // backslash at the very end is kept.
            if (c == '\\' && i + 1 < literal.length()) {
                c = literal.charAt(++i);
            }
            out.append(c);
        }
        return out.toString();
    }
}
