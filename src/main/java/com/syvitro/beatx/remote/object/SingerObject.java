/*
 * Singer entry built on SyrevioDataObject that resolves an image URL on first request and caches
 * it, copies itself, and flattens its data into a short-keyed map for import. getLinkImg reads NAS
 * and gateway settings through SettingManager and ApplicationUtils and keeps the first URL it
 * builds in linkImage, which setRealLinkImage can overwrite.
 */
package com.syvitro.beatx.remote.object;

import android.content.Context;
import android.text.TextUtils;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingerObject extends SyrevioDataObject implements ISyrevioConstants {
    public static final String TAG = "SingerObject";

    private String linkImage;

    /**
     * Page numbering starts at 1; clones copy neither this nor isAllowAddPage.
     */
    private int currentPage = 1;
    private boolean isAllowAddPage; // cho phep lay duoc trang tiep theo neu in page hien tai

    /**
     * Null until setListSongObjects is called.
     */
    private ArrayList<SyrevioDataObject> listSongObjects;
    private ArrayList<PageObject> listPageObject; // <Page current> chua duong dan page hien tai

    public SingerObject(int type, String id, String fullName) {
        super(type, id, fullName);
    }

    public SingerObject(int type, String id, String fullName, boolean isOnline) {
        super(type, id, fullName, isOnline);
    }

    public SingerObject(String id, int type, String fullName, String shortName, String nameForSearch) {
        super(id, type, fullName, shortName, nameForSearch);
    }

    /**
     * Returns the cached link when set; otherwise tries, in order, the tab lookup, the NAS address
     * when NAS is enabled and its IP is set, then the gateway IP. For id 42 the image name is
     * 42.jpg; with isAuto true the gateway folder becomes auto_sync/singer_images. A null id makes
     * concat throw, which is caught, so null comes back. Because the result is cached, later
     * setting changes apply only after setRealLinkImage resets it.
     */
    @Override
    public String getLinkImg(Context context) {
        try {
            if (TextUtils.isEmpty(linkImage)) {

                String id = getId();
                String nameImg = id.concat(".jpg");
                String realIp = "";
                linkImage = ApplicationUtils.checkImageInTab(id, nameImg, "singer_images");
                if (!TextUtils.isEmpty(linkImage)) {
                    DBLog.e("Singer Image 1", "linkImage = " + linkImage);
                    return linkImage;
                } if (SettingManager.getEnableNas(context)) {
                    realIp = SettingManager.getNasIp(context);
                    if (!TextUtils.isEmpty(realIp)) {
                        // The .jpg check skips an empty id, whose name would be just the
                        // extension.
                        if (!TextUtils.isEmpty(nameImg) && !TextUtils.isEmpty(realIp) && !nameImg.equals(".jpg")) {
                            linkImage = String.format(FORMAT_FULL_NAS_HTTP, realIp, "singer_images", nameImg);
                            DBLog.e("Singer Image 2", "linkImage = " + linkImage);
                            return linkImage;
                        }
                    }
                }
                final String ipAddressBox = ApplicationUtils.getIpGateway(context);
                if (!TextUtils.isEmpty(nameImg) && !TextUtils.isEmpty(ipAddressBox) && !nameImg.equals(".jpg")) {
                    linkImage = String.format(FORMAT_FULL_PREFIX_HTTP, ipAddressBox, isAuto() ? "auto_sync".concat("/").concat("singer_images") : "singer_images", nameImg);
                    DBLog.e("Singer Image 3", "linkImage = " + linkImage);
                    return linkImage;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no URL built, this is whatever the tab lookup returned, possibly empty.
        return linkImage;
    }

    public void setRealLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    /**
     * Copies identity fields, the cached link, genre and online flag; the song list is cloned
     * shallowly and only when non-empty, so an empty list leaves the clone's list null.
     */
    public SingerObject cloneSinger() {
        SingerObject cloneSinger = new SingerObject(getId(), getType(), getFullName(), getShortName(), getNameForSearch());
        cloneSinger.setRealLinkImage(linkImage);
        cloneSinger.setGenreId(getGenreId());
        cloneSinger.setIsOnline(isOnline());
        if(listSongObjects != null && listSongObjects.size() > 0) {
            ArrayList<SyrevioDataObject> tmpObj;
            tmpObj = (ArrayList<SyrevioDataObject>) listSongObjects.clone();
            cloneSinger.setListSongObjects(tmpObj);
        }
        return cloneSinger;
    }

    public ArrayList<SyrevioDataObject> getListSongObjects() {
        return listSongObjects;
    }

    public void setListSongObjects(ArrayList<SyrevioDataObject> listSongObjects) {
        this.listSongObjects = listSongObjects;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isAllowAddPage() {
        return isAllowAddPage;
    }

    public void setIsAllowAddPage(boolean isAllowAddPage) {
        this.isAllowAddPage = isAllowAddPage;
    }

    /**
     * Builds the import map: t, id and f always; au only when auto is true; s as nameForSearch and
     * shortName joined by a bar, so rock and RK give rock|RK and a null part becomes the text
     * null; bo and ge only when non-empty.
     */
    public Map<String, Object> getPropertiesToImport() {
        Map<String, Object> firebaseHashMap = new HashMap<>();
        firebaseHashMap.put("t", getType());
        firebaseHashMap.put("id", getId());
        firebaseHashMap.put("f", getFullName());
        if (isAuto()) {
            firebaseHashMap.put("au", isAuto());
        }
        firebaseHashMap.put("s", getNameForSearch() + "|" + getShortName());

        if (!StringUtils.isEmptyString(getBonusData())) {
            firebaseHashMap.put("bo", getBonusData());
        }

        String genresStr = getGenreId();

        if (!StringUtils.isEmptyString(genresStr)) {
            firebaseHashMap.put("ge", genresStr);
        }

        return firebaseHashMap;
    }
}
