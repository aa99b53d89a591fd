// Stand-in for the UniWebView Unity plug-in (see UniWebView): the plug-in's registry of the web
// view containers the game has opened, by name (a Kotlin object with a companion in the plug-in).
package com.onevcat.uniwebview;

import java.util.HashMap;

public class ContainerManager {
    private static final ContainerManager instance = new ContainerManager();
    public static final Companion Companion = new Companion();

    /** The game's containers by name; the plug-in adds one for each web view the game opens. */
    public final HashMap<String, UniWebViewContainer> containers = new HashMap<>();

    public UniWebViewContainer getUniWebViewContainer(String name) {
        return containers.get(name);
    }

    public static final class Companion {
        public ContainerManager getInstance() {
            return instance;
        }
    }
}
