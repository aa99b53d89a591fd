/*
 * Holds one verdict and its labels behind getters only.
 */
package com.wellevia.cos.bean.as;

import java.util.ArrayList;
import java.util.List;

/**
 * Audit verdict of one image: checkResult 0 lets it through, anything else refuses it with labels.
 */
public class AsImageResult {
    private int checkResult;
    private List<AsImageLabel> labels;

    public int getCheckResult() {
        return checkResult;
    }

    public List<AsImageLabel> getLabels() {
        // When labels is absent this returns a fresh empty list, so callers can iterate without a
        // null check; anything added to that list is not kept.
        return labels == null ? new ArrayList<AsImageLabel>() : labels;
    }
}
