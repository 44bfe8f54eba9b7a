/*
 * Carries one product between screens: its display values as strings plus its list of variants,
 * each set field by field by the code that parses the server reply.
 */
package com.cybeto.dynamichealthcare.product;

import com.cybeto.dynamichealthcare.VariantsPojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of a category, with its variants.
 */
public class ProductDetailPojo implements Serializable {
    private String id;
    private String productImage;
    private String item;
    /**
     * Price and rating are kept as strings, so any arithmetic or comparison must parse them first.
     */
    private String price;
    private String content;
    private String desc;
    private String brochureImage;
    /**
     * Kept beside brochureImage; its values are not interpreted here.
     */
    private String broucherType;
    private String scheme;
    private String rating;
    /**
     * The object serializes only while every element does. VariantsPojo is Serializable, and any
     * field added to this class must be too, or putting the object into an Intent throws
     * NotSerializableException.
     */
    private ArrayList<VariantsPojo> variants;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBrochureImage() {
        return brochureImage;
    }

    public void setBrochureImage(String brochureImage) {
        this.brochureImage = brochureImage;
    }

    public String getBroucherType() {
        return broucherType;
    }

    public void setBroucherType(String broucherType) {
        this.broucherType = broucherType;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public ArrayList<VariantsPojo> getVariants() {
        return variants;
    }

    public void setVariants(ArrayList<VariantsPojo> variants) {
        this.variants = variants;
    }
}
