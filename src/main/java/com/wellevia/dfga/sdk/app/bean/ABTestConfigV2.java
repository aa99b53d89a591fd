package com.wellevia.dfga.sdk.app.bean;

/**
 * A cached A/B test config of the V2 API, as ConfigCache reads it back; nothing reads its values.
 */
public class ABTestConfigV2 {
}
