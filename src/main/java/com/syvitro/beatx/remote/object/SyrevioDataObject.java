/*
 * Holds one list item, filled by Gson from the JSON keys named in @SerializedName or built by its
 * constructors, plus flags for deletion, ads, loading placeholders and online status. Identity is
 * the id string: equals and hashCode use only id, so hash sets and maps treat two items with the
 * same id as one. Sorting uses the display name from getFullName. getFullName and getNameForSearch
 * fill an empty field from a fallback field and keep the result, so reading them can change the
 * object's state.
 */
package com.syvitro.beatx.remote.object;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyrevioDataObject implements Comparable<SyrevioDataObject> {

    /**
     * Defaults to true and binds to the JSON key "isGenreOnline".
     */
    @SerializedName("isGenreOnline")
    private boolean isOnline = true;
    private boolean isAds = false;

    public String getImage() {

        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Binds to "image" and is read through getImage, separate from img, which binds to "img" and
     * is read through getNameImg.
     */
    @SerializedName("image")
    private String image;

    @SerializedName("type")
    private int type;
    @SerializedName("id")
    private String id;

    @SerializedName("nameForSearch")
    private String nameForSearch;

    public String getBonusData() {
        return bonusData;
    }

    public void setBonusData(String bonusData) {
        this.bonusData = bonusData;
    }

    @Expose
    @SerializedName("bonusData")
    private String bonusData;
    @SerializedName("genreId")
    private String genreId;

    /**
     * Holds the display name; fullName, bound to "fullName", only serves as its fallback in
     * getFullName and setFullName.
     */
    @SerializedName("f")
    private String f;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("img")
    private String img;

    /**
     * Bound to the short JSON key "au".
     */
    @SerializedName("au")
    private boolean isAuto;
    @SerializedName("shortName")
    private String shortName;

    /**
     * Fallback for nameForSearch, read by getNameForSearch.
     */
    private String nameOfSearch;

    private boolean isDelete;

    public boolean isLoadingObject() {
        return isLoadingObject;
    }

    public void setIsLoadingObject(boolean isLoadingObject) {
        this.isLoadingObject = isLoadingObject;
    }

    /**
     * Transient, so Gson neither writes nor reads these two fields.
     */
    private transient String selectFrom;
    private transient String selectFromData;

    @SerializedName("docId")
    private String docId;

    @SerializedName("isLoadingObject")
    private boolean isLoadingObject;

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public SyrevioDataObject() {
    }

    public SyrevioDataObject(int type) {
        this.type = type;
    }

    public SyrevioDataObject(int type, String id, String f) {
        this.type = type;
        this.id = id;
        this.f = f;
    }

    public SyrevioDataObject(int type, String id, String f, boolean isAuto) {
        this.type = type;
        this.id = id;
        this.f = f;
        this.isAuto = isAuto;
    }

    /**
     * The fullName argument is stored in f, not in the fullName field.
     */
    public SyrevioDataObject(String id, int type, String fullName, String shortName, String nameForSearch) {
        this.id = id;
        this.type = type;
        this.f = fullName;
        this.shortName = shortName;
        this.nameForSearch = nameForSearch;
    }

    /**
     * Placeholder row with no id. equals matches it only with itself.
     */
    public SyrevioDataObject(boolean isLoadingObject) {
        // Other fields keep their defaults: type 0, isOnline true, isAds false.
        this.isLoadingObject = isLoadingObject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        // Fills an empty f (null or "") from fullName and keeps it. Example: f "" and fullName
        // "Song A" return "Song A" and leave f as "Song A".
        if (TextUtils.isEmpty(f)) {
            f = fullName;
        }
        return f;
    }

    public void setFullName(String f) {
        this.f = f;
        // An empty argument is replaced by fullName, so setFullName("") cannot clear the name
        // while fullName is set.
        if (TextUtils.isEmpty(this.f)) {
            this.f = fullName;
        }

    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getNameForSearch() {
        // An empty nameForSearch is replaced by nameOfSearch and kept, as getFullName does for f.
        if (TextUtils.isEmpty(nameForSearch)) {
            nameForSearch = nameOfSearch;
        }
        return nameForSearch;
    }

    public void setNameForSearch(String nameForSearch) {
        this.nameForSearch = nameForSearch;
    }

    public String getNameImg() {
        return img;
    }

    public void setNameImg(String img) {
        this.img = img;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getGenreId() {
        return genreId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getLinkImg(Context context) {
        return null;
    }


    /**
     * Reads both names through getFullName. A null name sorts before any non-null name.
     */
    @Override
    public int compareTo(SyrevioDataObject o) {
        String own = getFullName();
        String other = o.getFullName();
        if (own == null) {
            return other == null ? 0 : -1;
        }
        if (other == null) {
            return 1;
        }
        // String.compareTo compares UTF-16 code units with case, so "Zed" sorts before "abc".
        return own.compareTo(other);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getSelectFrom() {
        return selectFrom;
    }

    public void setSelectFrom(String selectFrom) {
        this.selectFrom = selectFrom;
    }

    public String getSelectFromData() {
        return selectFromData;
    }

    public void setSelectFromData(String selectFromData) {
        this.selectFromData = selectFromData;
    }

    /**
     * Equal by id only. A non-SyrevioDataObject argument is not equal, and an object with a null id
     * equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SyrevioDataObject)) {
            return false;
        }
        SyrevioDataObject objectSyrevio = (SyrevioDataObject) obj;
        return id != null && id.equals(objectSyrevio.getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash. Every null-id object hashes to 0, which
        // is allowed because such objects equal only themselves.
        return id == null ? 0 : id.hashCode();
    }
}
