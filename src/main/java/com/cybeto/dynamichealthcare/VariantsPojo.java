/*
 * Pairs a variant name with its list of values. Being Serializable, it can travel inside
 * ProductDetailPojo and SearchedValuePojo through Intent extras.
 */
package com.cybeto.dynamichealthcare;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One variant of a product: its name and the values offered; the first value is a prompt.
 */
public class VariantsPojo implements Serializable {
    private String variantName;
    /**
     * The list is stored and returned as the same instance, so a caller's later changes show in
     * this object.
     */
    private ArrayList<String> variantValue;

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public ArrayList<String> getVariantValue() {
        return variantValue;
    }

    public void setVariantValue(ArrayList<String> variantValue) {
        this.variantValue = variantValue;
    }
}
