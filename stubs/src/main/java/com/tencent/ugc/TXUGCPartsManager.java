// Stand-in for the Tencent UGC SDK's list of recorded parts (one file per start..pause stretch).
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    final List<String> parts = new ArrayList<>();

    public List<String> getPartsPathList() {
        return new ArrayList<>(parts);
    }

    public void deleteAllParts() {
        for (String part : parts) {
            new File(part).delete();
        }
        parts.clear();
    }
}
