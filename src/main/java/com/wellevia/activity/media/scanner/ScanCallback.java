/*
 * Callback that receives the list of folders a media scan found, once the scan has ended.
 */
package com.wellevia.activity.media.scanner;

import com.wellevia.activity.media.bean.MediaFolder;

import java.util.List;

public interface ScanCallback {
    void onScanFinished(List<MediaFolder> folders);
}
