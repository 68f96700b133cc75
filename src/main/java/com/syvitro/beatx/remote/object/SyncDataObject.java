/*
 * Holds the state sent and received as JSON, and Gson maps each field by the key in its
 * @SerializedName. The JSON key, not the Java name, decides what is read and written. The
 * constructor fills only play, tone, lip and track, and every other field keeps its Java default
 * until a setter or deserialization sets it. Several accessors are named differently from both the
 * field and its key, so trace a value by its key. The lists are stored and returned as the same
 * instances, with no copying.
 */
package com.syvitro.beatx.remote.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyncDataObject {

	/**
	 * Read and written through getStatePlay and setStatePlay, not a getPlay pair. getStateLip does
	 * the same for "lip".
	 */
	@SerializedName("play")
	private int play;

	@SerializedName("tone")
	private int tone;

	@SerializedName("lip")
	private int lip;

	/**
	 * Key "datas", reached through getListSongObjects and setListSongObjects. These pass the list
	 * itself, so edits made by a caller change this object.
	 */
	@SerializedName("datas")
	private ArrayList<SongObject> datas;

	@SerializedName("md5")
	private String md5;

	/**
	 * The explicit 0 matches the int default, so an object missing the "duration" key reads 0
	 * however it was created.
	 */
	@SerializedName("duration")
	private int duration = 0;

	@SerializedName("songDatas")
	private String songDatas;

	/**
	 * The field is position but the key is "current_position". Match on the key when reading JSON
	 * from the other side.
	 */
	@SerializedName("current_position")
	private int position;

	/**
	 * Reached through getListDownloadIds and setListDownloadIds. Like datas, the list is shared,
	 * not copied.
	 */
	@SerializedName("download_list")
	private ArrayList<String> download_list;

	@SerializedName("enableYtNas")
	private boolean enableYtNas;

	@SerializedName("hidden")
	private int hidden;

	@SerializedName("nas")
	private String nas;

	@SerializedName("serial")
	private String serial;

	@SerializedName("track")
	private int track;

	@SerializedName("ktvId")
	private String ktvId;

	@SerializedName("enableL4")
	private boolean enableL4;

	@SerializedName("safe_search")
	private String safe_search;

	@SerializedName("version_youtube_app")
	private String versionYoutubeApp;

	@SerializedName("ipv4")
	private String ipV4;

	@SerializedName("nas_soundcloud_off")
	private boolean nasSoundCloudOff;

	@SerializedName("optionYoutube")
	private String optionYoutube;

	@SerializedName("is_youtube_player")
	private boolean isYoutubePlayer;

	@SerializedName("server_youtube")
	private int server_youtube;

	@SerializedName("is_score_mode_yt")
	private boolean isScoreModeYt;

	/**
	 * The key "nasYoutube" differs from the field name nasYoutubeIp, while nasSoundcloudIp below
	 * uses the same name for both.
	 */
	@SerializedName("nasYoutube")
	private String nasYoutubeIp;

	@SerializedName("nasSoundcloudIp")
	private String nasSoundcloudIp;

	@SerializedName("is_mall_mode")
	private boolean isMallMode;

	/**
	 * Gson does not call this constructor, because there is no no-argument one, so deserialized
	 * objects get their values only from the JSON keys present. Objects built here in code start
	 * with these four values and every other field at its default.
	 */
	public SyncDataObject(int play, int tone, int lip, int track) {
		this.play = play;
		this.tone = tone;
		this.lip = lip;
		this.track = track;
	}

	public String getNasYoutubeIp() {
		return nasYoutubeIp;
	}

	public String getNasSoundcloudIp() {
		return nasSoundcloudIp;
	}

	public void setNasSoundcloudIp(String nasSoundcloudIp) {
		this.nasSoundcloudIp = nasSoundcloudIp;
	}

	public boolean isMallMode() {
		return isMallMode;
	}

	public void setMallMode(boolean mallMode) {
		isMallMode = mallMode;
	}

	public void setNasYoutubeIp(String nasYoutubeIp) {
		this.nasYoutubeIp = nasYoutubeIp;
	}

	public String getOptionYoutube() {
		return optionYoutube;
	}

	public void setOptionYoutube(String optionYoutube) {
		this.optionYoutube = optionYoutube;
	}

	public boolean isYoutubePlayer() {
		return isYoutubePlayer;
	}

	public void setYoutubePlayer(boolean youtubePlayer) {
		isYoutubePlayer = youtubePlayer;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ArrayList<SongObject> getListSongObjects() {
		return datas;
	}

	public void setListSongObjects(ArrayList<SongObject> datas) {
		this.datas = datas;
	}


	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getStatePlay() {
		return play;
	}

	public void setStatePlay(int play) {
		this.play = play;
	}

	public int getTone() {
		return tone;
	}

	public void setTone(int tone) {
		this.tone = tone;
	}

	public int getStateLip() {
		return lip;
	}

	public void setStateLip(int lip) {
		this.lip = lip;
	}


	public String getSongDatas() {
		return songDatas;
	}

	public void setSongDatas(String songDatas) {
		this.songDatas = songDatas;
	}

	public ArrayList<String> getListDownloadIds() {
		return download_list;
	}

	public void setListDownloadIds(ArrayList<String> download_list) {
		this.download_list = download_list;
	}


	public boolean isEnableYtNas() {
		return enableYtNas;
	}

	public void setEnableYtNas(boolean enableYtNas) {
		this.enableYtNas = enableYtNas;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}


	public String getNas() {
		return nas;
	}

	public void setNas(String nas) {
		this.nas = nas;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public String getKtvId() {
		return ktvId;
	}

	public void setKtvId(String ktvId) {
		this.ktvId = ktvId;
	}

	public boolean isEnableL4() {
		return enableL4;
	}

	public void setEnableL4(boolean enableL4) {
		this.enableL4 = enableL4;
	}

	public String getSafe_search() {
		return safe_search;
	}

	public void setSafe_search(String safe_search) {
		this.safe_search = safe_search;
	}

	public String getVersionYoutubeApp() {
		return versionYoutubeApp;
	}

	public void setVersionYoutubeApp(String versionYoutubeApp) {
		this.versionYoutubeApp = versionYoutubeApp;
	}

	public String getIpV4() {
		return ipV4;
	}

	public void setIpV4(String ipV4) {
		this.ipV4 = ipV4;
	}

	public boolean isNasSoundCloudOff() {
		return nasSoundCloudOff;
	}

	public void setNasSoundCloudOff(boolean nasSoundCloudOff) {
		this.nasSoundCloudOff = nasSoundCloudOff;
	}

	/**
	 * The underscore names mirror the "server_youtube" key, and getSafe_search follows the same
	 * pattern.
	 */
	public int getServer_youtube() {
		return server_youtube;
	}

	public void setServer_youtube(int server_youtube) {
		this.server_youtube = server_youtube;
	}

	public boolean isScoreModeYt() {
		return isScoreModeYt;
	}

	public void setScoreModeYt(boolean scoreModeYt) {
		isScoreModeYt = scoreModeYt;
	}
}
