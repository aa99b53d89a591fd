// Stand-in for the in-house voice SDK's recognition languages; only the one the callers pass.
package com.wellevia.voicesdk;

public enum LanguageType {
    CHINESE_SIMPLE
}
