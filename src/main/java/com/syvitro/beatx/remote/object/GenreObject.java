/*
 * Represents a genre whose name string can hold several comma-separated aliases. setName keeps the
 * raw string in nameGener and appends each non-empty piece to listNames. getName then returns the
 * first piece, and isGenre matches a query against every piece ignoring case. Gson fills nameGener
 * from the JSON key "name" directly without touching listNames, so getName then falls back to the
 * raw string. stripAccents is a standalone helper that removes diacritics.
 */
package com.syvitro.beatx.remote.object;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvitro.theme.utils.StringUtils;

import java.text.Normalizer;
import java.util.ArrayList;

public class GenreObject {
    @Expose
    @SerializedName("name")
    private String nameGener;

    public String getNameGener() {
        return nameGener;
    }

    public void setNameGener(String nameGener) {
        this.nameGener = nameGener;
    }

    private static final String TAG = "GenreObject";
    private String images;

    private int id;

    public GenreObject(int id) {
        this.id = id;
    }

    public GenreObject(int id, String name, String images, Context context) {
        this.id = id;
        // Goes through setName so the aliases are split at construction.
        setName(name);
        setImages(images);
    }
    private boolean isDelete;

    /**
     * Aliases from setName in call order. The list is never cleared, so a second setName appends
     * after the first call's pieces and getName keeps returning the earliest one.
     */
    private ArrayList<String> listNames = new ArrayList<>();

    @SerializedName("thumb")
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        if (listNames != null && listNames.size() > 0) {
            return listNames.get(0);
        }
        return nameGener;
    }

    public void setName(String name) {
        this.nameGener = name;
        if (!StringUtils.isEmptyString(name)) {
            // "\\,+" splits on runs of commas, so "Pop,,Rock" gives "Pop" and "Rock"; spaces are
            // kept, so "Pop, Rock" gives "Pop" and " Rock".
            String[] strings = name.split("\\,+");
            if (strings != null && strings.length > 0) {
                for (String s : strings) {
                    if (!StringUtils.isEmptyString(s)) listNames.add(s);
                }
            }
        }
    }

    public boolean isGenre(String genre) {
        // Returns false when no aliases were set or StringUtils.isEmptyString rejects the query;
        // otherwise "rock" matches a name set as "Pop,Rock".
        if (listNames.size() > 0 && !StringUtils.isEmptyString(genre)) {
            for (String s : listNames) {
                if (s.equalsIgnoreCase(genre)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String stripAccents(String s) {
        // NFD splits accented letters into a base letter plus combining marks, which the regex
        // then deletes, so "é" becomes "e"; s must be non-null.
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
