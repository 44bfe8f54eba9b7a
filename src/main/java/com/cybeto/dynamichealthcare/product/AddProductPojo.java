/*
 * Carries one cart line between the cart store and the screens. Every value comes in through a
 * setter, and nothing is computed here.
 */
package com.cybeto.dynamichealthcare.product;

import java.io.Serializable;

/**
 * A cart row: product, unit price, quantity, line total and the chosen variants.
 */
public class AddProductPojo implements Serializable {
    private int productId;
    private String productName;
    /**
     * The unit price is kept as a string. The line total is whatever the caller sets and is not
     * recomputed when the quantity changes, so quantity and total must be updated together.
     */
    private String productPrice;
    private int quantity;
    private String totalPrice;
    private String productImage;
    /**
     * The chosen variants are held as one string rather than as a list.
     */
    private String variants;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getVariants() {
        return variants;
    }

    public void setVariants(String variants) {
        this.variants = variants;
    }
}
