package com.zenlanor.activitysdk;

public final class R {
    private R() {}
}
