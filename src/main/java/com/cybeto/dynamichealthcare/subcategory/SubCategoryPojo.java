/*
 * Holds a child category's id and name as strings. It is Serializable so SubCategoryActivity can
 * receive a whole list of them through an Intent extra.
 */
package com.cybeto.dynamichealthcare.subcategory;

import java.io.Serializable;

/**
 * A child category of the category opened.
 */
public class SubCategoryPojo implements Serializable {
    private String id;
    private String catName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
