/*
 * Checks which permissions in the map are already held and sends the rest to
 * PermissionRequestActivity, which finds its work through a shared static table. Held permissions
 * go into granted and the others into missing. If nothing is missing, or there is no live
 * activity, the callback is answered at once. Otherwise a Request is stored under a fresh id, the
 * id travels in the Intent under KEY_REQUEST_ID, and takeRequest removes the Request again by that
 * id. The JSON-listener form wraps the list callback and reports once per permission.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests runtime permissions through PermissionRequestActivity. tips holds up to three texts:
 * [0] is shown before the system prompt, [1] after a denial that may be asked again (it offers to
 * ask once more), [2] after a denial with "don't ask again" (it offers the app's settings page).
 * An empty text, or showTips false, skips that dialog. The map goes from permission to a readable
 * name, which titles the dialogs when given.
 */
public class PermissionUtil {

    /**
     * On the immediate path neverAskAgain is always an empty list, and denied holds every
     * permission that was not held, even though none of them was asked.
     */
    public interface PermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain);
    }

    /**
     * Called once per requested permission; extra holds "neverAskAgain".
     */
    public interface PermissionResultJSONObjectListener {
        void onRequestResult(String permission, boolean isGranted, JSONObject extra);
    }

    static final String KEY_REQUEST_ID = "key_permission_request_id";

    /**
     * Access is guarded by synchronizing on the map itself. An entry stays until takeRequest
     * removes it, so a Request that is never taken stays in this static map.
     */
    private static final Map<Integer, Request> REQUESTS = new HashMap<>();
    /**
     * Read and incremented only under the REQUESTS lock, so concurrent calls get distinct ids
     * starting from 0.
     */
    private static int nextId = 0;

    public static void requestPermission(Activity activity, boolean showTips, String[] tips,
                                         LinkedHashMap<String, String> permissions,
                                         final PermissionResultJSONObjectListener listener) {
        // Adapts the three lists into one listener call per permission, in the order granted,
        // denied, never-ask-again. With a null listener nothing is reported.
        requestPermission(activity, showTips, tips, permissions, new PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAskAgain) {
                // Checked inside the callback rather than before the call, so the request and its
                // dialogs still run when listener is null.
                if (listener == null) {
                    return;
                }
                for (String permission : granted) {
                    listener.onRequestResult(permission, true, extra(false));
                }
                for (String permission : denied) {
                    listener.onRequestResult(permission, false, extra(false));
                }
                for (String permission : neverAskAgain) {
                    listener.onRequestResult(permission, false, extra(true));
                }
            }
        });
    }

    public static void requestPermission(Activity activity, boolean showTips, String[] tips,
                                         LinkedHashMap<String, String> permissions,
                                         PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // A null map leaves both lists empty, so the callback gets three empty lists and no
        // activity is started.
        if (permissions != null) {
            for (String permission : permissions.keySet()) {
                // With a null activity the check short-circuits, so every permission lands in
                // missing and the early return below reports them all as denied.
                if (activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    missing.add(permission);
                }
            }
        }
        // Nothing left to ask (or nobody to ask it): the answer is known at once.
        if (missing.isEmpty() || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onPermissionResult(granted, missing, new ArrayList<String>());
            }
            return;
        }
        // The Request keeps the same map and lists that were built here, not copies.
        Request request = new Request(permissions, granted, missing, showTips, tips, callback);
        int id;
        synchronized (REQUESTS) {
            id = nextId++;
            REQUESTS.put(id, request);
        }
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra(KEY_REQUEST_ID, id);
        // startActivity is only reached with a non-null activity that is not finishing, because of
        // the early return above.
        activity.startActivity(intent);
    }

    /**
     * Returns null for an id that was never stored or was already taken, so each Request can be
     * taken at most once.
     */
    static Request takeRequest(int id) {
        synchronized (REQUESTS) {
            return REQUESTS.remove(id);
        }
    }

    /**
     * Example: with tips {"a"}, index 0 gives "a" and index 2 gives "". A null array or a null
     * entry also gives "".
     */
    static String tip(String[] tips, int index) {
        return tips != null && tips.length > index && tips[index] != null ? tips[index] : "";
    }

    /**
     * Builds a fresh object with the single boolean key "neverAskAgain"; a failure while filling
     * it leaves the object empty.
     */
    private static JSONObject extra(boolean neverAskAgain) {
        JSONObject json = new JSONObject();
        try {
            json.put("neverAskAgain", neverAskAgain);
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Everything the request activity needs from requestPermission: names is the caller's
     * permission-to-name map, and granted and missing are the lists from the first check.
     */
    static class Request {
        final LinkedHashMap<String, String> names;
        final List<String> granted;
        final List<String> missing;
        final boolean showTips;
        final String[] tips;
        final PermissionCallback callback;

        Request(LinkedHashMap<String, String> names, List<String> granted, List<String> missing,
                boolean showTips, String[] tips, PermissionCallback callback) {
            this.names = names;
            this.granted = granted;
            this.missing = missing;
            this.showTips = showTips;
            this.tips = tips;
            this.callback = callback;
        }
    }
}
