/*
 * Has only a getter, so label can be set only by reflection, as a JSON mapper does.
 */
package com.wellevia.cos.bean.as;

/**
 * A reason the audit gives for refusing an image.
 */
public class AsImageLabel {
    private String label;

    public String getLabel() {
        return label;
    }
}
