/*
 * One row of a search or scheme result list, passed between screens as Serializable. type tells
 * whether the row is read as a category, through catName, parent and level, or as a product,
 * through item, image, price and the rest. Nothing here enforces that only one group is filled.
 */
package com.cybeto.dynamichealthcare.search;

import com.cybeto.dynamichealthcare.VariantsPojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A search or scheme result: a category (catName, level) or a product (item and its details), told apart by type.
 */
public class SearchedValuePojo implements Serializable {
    private String id;
    /**
     * Decides which group of fields a reader should use; the parser sets its values and nothing
     * here checks them.
     */
    private String type;
    /**
     * parent and level place a category in the hierarchy. They are strings, so they must be
     * compared as text or parsed first.
     */
    private String parent;
    private String level;
    private String catName;
    /**
     * The product fields mirror ProductDetailPojo, except that the image field is called image
     * here and the brochure type field is spelled brocherType.
     */
    private String item;
    private String image;
    private String price;
    private String content;
    private String desc;
    private String brochureImage;
    private String brocherType;
    private String rating;
    private String scheme;
    /**
     * Every element must be Serializable, as VariantsPojo is, for the row to pass through an
     * Intent.
     */
    private ArrayList<VariantsPojo> variants;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getDesc() {
        return desc;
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

    public String getBrocherType() {
        return brocherType;
    }

    public void setBrocherType(String brocherType) {
        this.brocherType = brocherType;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public ArrayList<VariantsPojo> getVariants() {
        return variants;
    }

    public void setVariants(ArrayList<VariantsPojo> variants) {
        this.variants = variants;
    }
}
