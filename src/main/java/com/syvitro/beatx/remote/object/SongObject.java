/*
 * Song entry built on SyrevioDataObject that Gson parses from JSON and that is turned back into
 * JSON, a client JSONObject or a short-keyed import map. setVideoPath derives the image file name
 * that getLinkImg and toJsonForClient use, so the path should be set before an image link is first
 * resolved, since getLinkImg then caches its URL in linkImage. Cloning copies only part of the
 * state.
 */
package com.syvitro.beatx.remote.object;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SongObject extends SyrevioDataObject implements ISyrevioConstants {
    /**
     * The ath key is the same one getPropertiesToImport writes for the author.
     */
    @SerializedName("ath")
    private String author;
    /**
     * Defaults to true; Gson builds songs through the no-argument constructor, so parsed songs
     * without this key stay active.
     */
    @SerializedName("isActive")
    private boolean isActive = true;
    @SerializedName("isProcessingData")
    private boolean isProcessingData;
    @Expose
    @SerializedName("audioPath")
    private String audioPath;
    @Expose
    @SerializedName("lyricPath")
    private String lyricPath;
    @Expose
    @SerializedName("lyricData")
    private String lyricData;
    @Expose
    @SerializedName("singers")
    private ArrayList<SingerObject> singerObjects;
    @Expose
    @SerializedName("videoPath")
    private String videoPath;

    @Expose
    @SerializedName("client_id")
    private String client_id;

    /**
     * Preferred over singerObjects when getPropertiesToImport builds the iS value.
     */
    @SerializedName("singerIds")
    private String[] singerIds;

    /**
     * getPropertiesToImport leaves this out when null or exactly Unknown.
     */
    @SerializedName("de")
    private String de;

    /**
     * Cache for getLinkImg; once non-empty it is returned without rechecking settings.
     */
    @SerializedName("linkImage")
    private String linkImage;

    private long duration;

    private boolean isYoutubeOffline = false;
    private boolean isSoundCloudOffline = false;

    /**
     * Used by Gson, so field initialisers run for parsed objects.
     */
    public SongObject() {
        super(-1);
    }

    public SongObject(int type, String id, String fullName) {
        super(type, id, fullName);
    }

    public SongObject(int type, String id, String fullName, boolean isOnline) {
        super(type, id, fullName, isOnline);
    }

    public SongObject(String id, int type, String fullName, String shortName, String nameForSearch) {
        super(id, type, fullName, shortName, nameForSearch);
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    /**
     * Resolves and caches the image URL. Ids not starting with S or Y first try the tab lookup in
     * song_images; next, when NAS is enabled with a non-empty IP, a NAS URL is built; otherwise
     * the link is the image domain plus hanetsongimg/ plus the image name, so abc.jpg without NAS
     * gives the domain followed by hanetsongimg/abc.jpg. A null id throws at startsWith, is
     * caught, and null is returned.
     */
    @Override
    public String getLinkImg(Context context) {
        try {
            if (TextUtils.isEmpty(linkImage)) {

                String id = getId();
                String nameImg = getNameImg();
                String realIp = "";
                if (id.startsWith("S") || id.startsWith("Y")) {
                    if (!TextUtils.isEmpty(linkImage)) {
                        DBLog.e("Song Image 1", "linkImage = " + linkImage);
                        return linkImage;
                    }
                } else {
                    linkImage = ApplicationUtils.checkImageInTab(id, nameImg, "song_images");
                    if (!TextUtils.isEmpty(linkImage)) {
                        DBLog.e("Song Image 1", "linkImage = " + linkImage);
                        return linkImage;
                    }
                }


                if (!TextUtils.isEmpty(linkImage)) {
                    DBLog.e("Song Image 1", "linkImage = " + linkImage);
                    return linkImage;
                } else {
                    // Only a non-empty NAS IP leads to a return here; with NAS off or no IP,
                    // control falls to the domain URL below.
                    if (SettingManager.getEnableNas(context)) {
                        realIp = SettingManager.getNasIp(context);
                        if (!TextUtils.isEmpty(realIp)) {
                            if (!TextUtils.isEmpty(nameImg) && !TextUtils.isEmpty(realIp)) {
                                linkImage = String.format(FORMAT_FULL_NAS_HTTP, realIp, "song_images", nameImg);
                                DBLog.e("Song Image 2", "linkImage = " + linkImage);
                                return linkImage;
                            } else {
                                // With NAS on but no image name, the domain URL is used anyway,
                                // ending in hanetsongimg/ or hanetsongimg/null.
                                linkImage = SettingManager.getDomainImage() + "hanetsongimg/" + nameImg;
                                return linkImage;
                            }
                        }
                    }
                }
                // Never empty after this concatenation, so every later call returns this cached
                // value.
                linkImage = SettingManager.getDomainImage() + "hanetsongimg/" + nameImg;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkImage;
    }

    public void setRealLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String[] getSingerIds() {
        return singerIds;
    }

    public void setSingerIds(String[] singerIds) {
        this.singerIds = singerIds;
    }

    /**
     * Also sets the image name to the text before the first run of dots plus .jpg: abc.mp4 gives
     * abc.jpg, a.b.mp4 gives a.jpg, and abc gives abc.jpg. A null or empty path, or one starting
     * with a dot, leaves the name unchanged, and a cached linkImage is not cleared.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;

        if (!StringUtils.isEmptyString(videoPath)) {
            String[] tmpNames = videoPath.split("\\.+");
            if (tmpNames != null && tmpNames.length > 0) {
                if (!StringUtils.isEmptyString(tmpNames[0])) {
                    setNameImg(tmpNames[0] + ".jpg");
                }
            }
        }

    }

    public String getDescription() {
        return de;
    }

    public void setDescription(String description) {
        this.de = description;
    }

    /**
     * Copies identity, description, cached link, online and active flags and selection data; the
     * video path goes through setVideoPath, so the image name is derived again. Author, audio and
     * lyric data, singers, genre, duration, client_id and the offline and processing flags are not
     * copied.
     */
    public SongObject cloneSong() {
        SongObject obj = new SongObject(getId(), getType(), getFullName(), getShortName(), getNameForSearch());
        obj.setVideoPath(videoPath);
        obj.setDescription(de);
        obj.setRealLinkImage(linkImage);
        obj.setIsOnline(isOnline());
        obj.setIsActive(isActive);
        obj.setSelectFrom(getSelectFrom());
        obj.setSelectFromData(getSelectFromData());
        return obj;
    }

    /**
     * Always writes id. Ids ending in _U get nothing else; others also get f, isActive only when
     * false, de when non-empty and img from the image name. A null id or a JSON error is caught
     * and yields null.
     */
    public JSONObject toJsonForClient() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("id", getId());
            if (!getId().endsWith("_U")) {
                jsonObject.put("f", getFullName());

                if (!isActive) {
                    jsonObject.put("isActive", isActive);
                }

                if (!StringUtils.isEmptyString(de)) {
                    jsonObject.put("de", de);
                }

                if (!StringUtils.isEmptyString(getNameImg())) {
                    jsonObject.put("img", getNameImg());
                }
            }

            return jsonObject;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }


    public boolean isProcessingData() {
        return isProcessingData;
    }

    public void setIsProcessingData(boolean isProcessingData) {
        this.isProcessingData = isProcessingData;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    public String getLyricData() {
        return lyricData;
    }

    public void setLyricData(String lyricData) {
        this.lyricData = lyricData;
    }

    public ArrayList<SingerObject> getSingerObjects() {
        return singerObjects;
    }

    public void setSingerObjects(ArrayList<SingerObject> singerObjects) {
        this.singerObjects = singerObjects;
    }

    public boolean isYoutubeOffline() {
        return isYoutubeOffline;
    }

    public void setIsYoutubeOffline(boolean youtubeOffline) {
        isYoutubeOffline = youtubeOffline;
    }

    /**
     * Builds a fresh Gson on each call and writes this song, inherited fields and nested singers
     * included; Gson by default drops null fields.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder()
                .create();
        return gson.toJson(this);
    }

    /**
     * Keys t, id, f, s and d are always present, d even when videoPath is null; au, bo, de, iS,
     * ath and ge depend on content. For singerObjects with ids A1 and B2 and no singerIds, iS
     * becomes A1|B2. Genre strings -1 and 0 are dropped like empty ones.
     */
    public Map<String, Object> getPropertiesToImport() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("t", getType());
        hashMap.put("id", getId());
        hashMap.put("f", getFullName());
        if (isAuto()) {
            hashMap.put("au", isAuto());
        }
        hashMap.put("s", getNameForSearch() + "|" + getShortName());
        if (!StringUtils.isEmptyString(getBonusData())) {
            hashMap.put("bo", getBonusData());
        }
        if (de != null && !de.equals("Unknown")) {
            hashMap.put("de", de);
        }
        String singer_ids = null;

        if (singerIds != null && singerIds.length > 0) {
            singer_ids = StringUtils.appendStringArrays(singerIds, "|");

        } else if (singerObjects != null && singerObjects.size() > 0) {
            int tmpLen = singerObjects.size();
            SingerObject tmpObj;
            singer_ids = "";
            for (int i = 0; i < tmpLen; i++) {
                tmpObj = singerObjects.get(i);
                // The bar goes between ids only, never after the last.
                if (i < tmpLen - 1) {
                    singer_ids += tmpObj.getId() + "|";
                } else singer_ids += tmpObj.getId();
            }
        }

        if (!StringUtils.isEmptyString(singer_ids)) {
            hashMap.put("iS", singer_ids);
        }

        if (!StringUtils.isEmptyString(author)) {
            hashMap.put("ath", author);
        }

        String gensStr = getGenreId();
        if (!StringUtils.isEmptyString(gensStr) && !gensStr.equals("-1") && !gensStr.equals("0")) {
            hashMap.put("ge", gensStr);
        }

        hashMap.put("d", videoPath);

        return hashMap;
    }

    /**
     * Returns the link of the passed song, not of this one, so the argument must be non-null.
     */
    public String getPathImage(Context context, SongObject songObject) {
        return songObject.getLinkImg(context);
    }

    public boolean isSoundCloudOffline() {
        return isSoundCloudOffline;
    }

    public void setSoundCloudOffline(boolean soundCloudOffline) {
        isSoundCloudOffline = soundCloudOffline;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
