/*
 * Mutable request; uuids starts as an empty list rather than null, so callers can add to it
 * directly.
 */
package com.wellevia.activity.bean.open;

import java.util.ArrayList;
import java.util.List;

/**
 * Images to download by uuid, all of one business type.
 */
public class CosBatchDownloadBean {
    public List<String> uuids = new ArrayList<>();
    public String businessType;
}
