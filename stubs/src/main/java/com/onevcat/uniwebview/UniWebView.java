// Stand-in for the UniWebView Unity plug-in (com.onevcat.uniwebview, an AAR served from no public
// registry): the web view a Unity game shows, under the name the game gave it, with the client the
// plug-in installs. The SDK finds it and its client by reflection (UniWebViewProxy).
package com.onevcat.uniwebview;

import android.content.Context;
import android.webkit.WebView;

public class UniWebView extends WebView {
    private final String name;
    private final UniWebViewClient _webClient;

    public UniWebView(Context context, String name) {
        super(context);
        this.name = name;
        this._webClient = new UniWebViewClient();
        setWebViewClient(_webClient);
    }

    public String getName() {
        return name;
    }
}
