// Stand-in for the Tencent LiteAV render view (native AARs only, of no use on a JVM): a plain
// FrameLayout that the player stand-ins draw nothing into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** Releases the render surface. */
    public void onDestroy() {
        // Removing child views is all this stub does on destroy, whereas the SDK's view also frees
        // its rendering resources.
        removeAllViews();
    }
}
