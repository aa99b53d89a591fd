// Stand-in for the UniWebView Unity plug-in (see UniWebView): the static calls Unity makes on the
// plug-in; the SDK calls hide by reflection when a page closes itself.
package com.onevcat.uniwebview;

import android.view.View;

public class UniWebViewInterface {

    public static void hide(String name, boolean fade, int edge, float duration, String identifier) {
        UniWebViewContainer container = ContainerManager.Companion.getInstance().getUniWebViewContainer(name);
        if (container != null) {
            container.getWebView().setVisibility(View.GONE);
        }
    }
}
