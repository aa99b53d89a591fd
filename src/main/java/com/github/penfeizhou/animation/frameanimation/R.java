package com.github.penfeizhou.animation.frameanimation;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131951792;

        private string() {
        }
    }
}
