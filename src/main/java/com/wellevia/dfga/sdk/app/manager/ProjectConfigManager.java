/*
 * Keeps one DfgaConfig per project name in a process-wide singleton, and every access to the map
 * is synchronized on the instance. Calling addConfig again with the same project name replaces the
 * earlier config, and getConfig returns null for unknown names.
 */
package com.wellevia.dfga.sdk.app.manager;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectConfigManager {
    private final String defaultName = "sdk";

    private final HashMap configs;

    private ProjectConfigManager() {
        configs = new HashMap();
    }

    public static ProjectConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized DfgaConfig getConfig(String projectName) {
        return (DfgaConfig) configs.get(projectName);
    }

    public synchronized void addConfig(DfgaConfig config) {
        configs.put(config.projectName, config);
    }

    public synchronized boolean hasConfig(String projectName) {
        return configs.containsKey(projectName);
    }

    /**
     * 获取projectNames
     */
    public synchronized List getProjectNames() {
        List dfgaName = new ArrayList();
        Set<Map.Entry> entrySet = configs.entrySet();
        for (Map.Entry entry : entrySet) {
            // Names that StringUtils.isEmpty treats as empty are left out of the result.
            if (!StringUtils.isEmpty((String) entry.getKey())) {
                dfgaName.add((String) entry.getKey());
            }
        }
        return dfgaName;
    }

    /**
     * Checks case-insensitively whether the name ends in "sdk", and negate flips the answer. For
     * example, "MySDK" gives true, or false with negate set. projectName must be non-null.
     */
    public synchronized boolean matchesSdkSuffix(boolean negate, String projectName) {
        if (negate) {
            return !projectName.toLowerCase().endsWith(defaultName);
        } else {
            return projectName.toLowerCase().endsWith(defaultName);
        }
    }

    /**
     * The holder class defers creating the singleton until getInstance first runs, and class
     * initialization ensures it is created once.
     */
    private abstract static class InstanceHolder {
        private static final ProjectConfigManager instance = new ProjectConfigManager();
    }
}
