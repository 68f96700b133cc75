/*
 * Groups CategoryObject items under an id and name with a choice flag. setName turns every "+"
 * into "&", while the four-argument constructor stores the name unchanged.
 */
package com.syvitro.beatx.remote.object;

import java.util.ArrayList;

public class GroupCategoryObject {
    public static final String TAG = "GroupCategoryObject";
    private String id;
    private String name;
    /**
     * Boxed Boolean, so it can be null, and unboxing a null value in a boolean expression throws
     * NullPointerException.
     */
    private Boolean isChoose;
    private ArrayList<CategoryObject> listCategory;

    public GroupCategoryObject() {
    }

    public GroupCategoryObject(String id, String name, Boolean isChoose, ArrayList<CategoryObject> listCategory) {
        this.id = id;
        this.name = name;
        this.isChoose = isChoose;
        this.listCategory = listCategory;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Example: "Food+Drink" is stored as "Food&Drink"; name must be non-null because replace
        // is called on it.
        name = name.replace("+", "&");
        this.name = name;
    }

    public Boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(Boolean isChoose) {
        this.isChoose = isChoose;
    }

    public ArrayList<CategoryObject> getListCategory() {
        return listCategory;
    }

    public void setListCategory(ArrayList<CategoryObject> listCategory) {
        this.listCategory = listCategory;
    }

    @Override
    public String toString() {
        String s = TAG + ": id = " + id +
                ", name = " + name +
                ", isChoose = " + isChoose;
        // The size part is added only for a non-null list, so a group without a list prints just
        // id, name and isChoose.
        if (listCategory != null) {
            s += ", listCategory.size() = " + listCategory.size();
        }

        return s;
    }
}
