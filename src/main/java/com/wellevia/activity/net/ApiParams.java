/*
 * Prepares request parameter maps. createBaseParams seeds a map with a target base URL and the
 * configured language. sign adds a "sign" entry hashed with Md5Utils.md5 over the parameter values
 * followed by the SDK base URL.
 */
package com.wellevia.activity.net;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiParams {

    public static final String CHANGE_BASE_URL_KEY = "change_base_url";


    /**
     * Mutates and returns the given map. Only values enter the digest, in sorted key order:
     * {b="2", a="1", c=null} joins to "12", with the null adding nothing. The base URL is then
     * appended before hashing.
     */
    public static Map<String, String> sign(Map<String, String> params) {
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        StringBuilder join = new StringBuilder();
        for (String s : list) {
            join.append(params.get(s) == null ? "" : params.get(s));
        }
        params.put("sign", Md5Utils.md5(join.append(SdkConfig.getInstance().getBaseUrl()).toString()));
        return params;
    }


    public static Map<String, String> createBaseParams(String baseUrl) {
        Map<String, String> map = new HashMap<>();
        map.put(CHANGE_BASE_URL_KEY, baseUrl);
        map.put("x-locale", ConfigAPI.getInstance().getLanguage());
        return map;
    }

}
