// Stand-in for the in-house voice SDK's platform type (which voice engine a call goes to). The
// stand-in engine (OneVoiceSDK) serves both the same way.
package com.wellevia.voicesdk;

public enum PlatformType {
    WPRTCDefault,
    WPRTCGME
}
