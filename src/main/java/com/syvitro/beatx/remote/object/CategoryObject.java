/*
 * Models an orderable item with an id, price strings, a unit, a group and a quantity, plus
 * optional child CategoryObject entries in listOrder. When listOrder is non-empty, getQuantity
 * computes the item's quantity as the sum of its children's quantities and writes it back into the
 * quantity field, so toString and clone see the summed value. clone keeps the order fields and the
 * send flag. cloneDefault keeps the catalogue fields and marks the copy as sent. setName replaces
 * "+" with "&".
 */
package com.syvitro.beatx.remote.object;

import java.util.ArrayList;

public class CategoryObject {
    public static final String TAG = "CategoryObject";
    private String id;
    private String idOrder;
    private String name;
    private String price;
    private String priceSum;
    private String dvt;
    private String idGroupCategory;
    private String nameGroupCategory;
    private long quantity;
    private boolean isSendDone;
    private boolean isDefault;


    /**
     * Child entries; while non-empty they override quantity through getQuantity.
     */
    private ArrayList<CategoryObject> listOrder;

    public CategoryObject() {
    }

    /**
     * Stores name as given, without the "+" replacement that setName applies; dvt and both group
     * fields stay null.
     */
    public CategoryObject(String id, String idOrder, String name, String price,
                          String priceSum, long quantity, boolean isSendDone, boolean isDefault) {
        this.id = id;
        this.idOrder = idOrder;
        this.name = name;
        this.price = price;
        this.priceSum = priceSum;
        this.quantity = quantity;
        this.isSendDone = isSendDone;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(String idOrder) {
        this.idOrder = idOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Replaces every "+" with "&", so "Tea+Cake" is stored as "Tea&Cake"; name must be
        // non-null because replace is called on it.
        name = name.replace("+", "&");
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDvt() {
        return dvt;
    }

    public void setDvt(String dvt) {
        this.dvt = dvt;
    }

    public String getIdGroupCategory() {
        return idGroupCategory;
    }

    public void setIdGroupCategory(String idGroupCategory) {
        this.idGroupCategory = idGroupCategory;
    }

    public String getNameGroupCategory() {
        return nameGroupCategory;
    }

    public void setNameGroupCategory(String nameGroupCategory) {
        this.nameGroupCategory = nameGroupCategory;
    }

    public long getQuantity() {
        // A null or empty listOrder leaves the stored quantity unchanged. Otherwise children are
        // summed recursively through their own getQuantity, so children holding 2 and 3 give 5.
        if (listOrder != null && listOrder.size() > 0) {
            long quan = 0;
            for (int i = 0; i < listOrder.size(); i++) {
                quan += listOrder.get(i).getQuantity();
            }
            // Caches the sum, overwriting any value from setQuantity while children exist.
            quantity = quan;
        }
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public boolean isSendDone() {
        return isSendDone;
    }

    public void setIsSendDone(boolean isSendDone) {
        this.isSendDone = isSendDone;
    }


    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public ArrayList<CategoryObject> getListOrder() {
        return listOrder;
    }

    public void setListOrder(ArrayList<CategoryObject> listOrder) {
        this.listOrder = listOrder;
    }

    public String getPriceSum() {
        return priceSum;
    }

    public void setPriceSum(String priceSum) {
        this.priceSum = priceSum;
    }

    @Override
    public String toString() {
        // Calls getQuantity, so printing can overwrite quantity with the children's sum; idOrder
        // and listOrder are not printed.
        String s = TAG + ": id = " + id +
                ", name = " + name +
                ", price = " + price +
                ", priceSum = " + priceSum +
                ", dvt = " + dvt +
                ", idGroupCategory = " + idGroupCategory +
                ", nameGroupCategory = " + nameGroupCategory +
                ", quantity = " + getQuantity() +
                ", isSendDone = " + isSendDone +
                ", isDefault = " + isDefault;

        return s;
    }

    public boolean equals(CategoryObject obj) {
        if (obj != null) {
            // Equal when ids match ignoring case and isSendDone is the same: "A1" sent equals "a1"
            // sent but not "A1" unsent. This object's id must be non-null.
            return id.equalsIgnoreCase(obj.getId()) && isSendDone == obj.isSendDone();
        }
        return false;
    }

    public CategoryObject clone() {
        // Copies quantity through getQuantity, so a parent's summed value becomes the copy's plain
        // quantity; listOrder, dvt and the group fields are not copied.
        CategoryObject categoryObject = new CategoryObject(getId(), getIdOrder(), getName(),
                getPrice(), getPriceSum(), getQuantity(), isSendDone(), isDefault());
        return categoryObject;
    }

    public CategoryObject cloneDefault() {
        // Builds a fresh entry from catalogue fields only: quantity stays 0, idOrder, priceSum and
        // listOrder stay null, isDefault is false, and isSendDone is forced true. The name passes
        // through setName again, so a "+" stored by the constructor becomes "&" here.
        CategoryObject categoryObject = new CategoryObject();
        categoryObject.setId(getId());
        categoryObject.setName(getName());
        categoryObject.setPrice(getPrice());
        categoryObject.setDvt(getDvt());
        categoryObject.setIdGroupCategory(getIdGroupCategory());
        categoryObject.setIsSendDone(true);
        return categoryObject;
    }
}
