package com.selvarex.reactnativewppush;

public final class R {
    private R() {}
}
