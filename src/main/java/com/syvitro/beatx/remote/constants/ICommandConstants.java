package com.syvitro.beatx.remote.constants;

/**
 * Values repeat across groups in this file, so a number only has meaning within its group. For
 * example, 1 is both COMMAND_SYNC_DATA and COMMAND_KTV_CHECK_DATA. Check a new value against its
 * own group.
 */
public interface ICommandConstants {

    //region Command One Button
    /*Đồng bộ dữ liệu*/
    int COMMAND_SYNC_DATA = 1;
    /*Danh sách bài hát*/
    int COMMAND_CHECK_SYNCHRONIZE_DB = 2;
    /*Chọn bài hát*/
    int COMMAND_SELECT_SONG = 3;
    /*Insert bài hát video*/
    int COMMAND_INSERT_SONG = 4;
    /*Insert bài hát từ usb*/
    int COMMAND_INSERT_SONG_FROM_USB = 28;
    /*Tải bài hát video*/
    int COMMAND_DOWNLOAD_SONG = 5;
    /*Trạng thái chọn bài hát*/
    int COMMAND_STATE_SELECTED_SONG = 6;
    /*Xóa bài hát*/
    int COMMAND_DELETE_SONG = 7;
    /*Xóa toàn bộ danh sách bài hát*/
    int COMMAND_DELETE_ALL_SONG = 8;
    /*Âm lượng lên*/
    int COMMAND_VOLUME_UP = 9;
    /*Âm lượng xuống*/
    int COMMAND_VOLUME_DOWN = 10;
    /*Kết nối tới box*/
    int COMMAND_CONNECT_BOX = 11;
    /*Danh sách bài hát lưu trữ*/
    int COMMAND_KTV_ASSISTANT = 11;
    /*Import bài hát*/
    int COMMAND_KTV_IMPORT_SONG = 12;
    /*Danh sách thiết bị lưu trữ*/
    int COMMAND_KTV_SEARCH_L4 = 13;
    /*Refresh data*/
    int COMMAND_KTV_REFRESH_DATA = 14;
    /*Danh sách bài hát server*/
    int COMMAND_KTV_SEARCH_L4_SERVER = 15;
    /*Voice*/
    int COMMAND_KTV_ASSISTANT_VOICE = 16;
    /*Download YouTube*/
    int COMMAND_KTV_SEARCH_YOUTUBE = 17;
    /*Download Sound Cloud*/
    int COMMAND_KTV_SEARCH_SOUNDCLOUND = 18;
    /*Chọn đường dẫn USB*/
    int COMMAND_LOAD_PATH_USB = 19;
    /*Start pair*/
    int COMMAND_KTV_ASSISTANT_START_PAIR = 20;

    // From ktv assistant
    /*Remove lịch sử monitor*/
    int COMMAND_KTV_ASSISTANT_REMOVE_PAIR = 21;
    /*Remove tất cả lịch sử remove*/
    int COMMAND_KTV_ASSISTANT_REMOVE_ALL_PAIR = 22;
    /*Hiển thị lịch sử remove*/
    int COMMAND_KTV_ASSISTANT_LIST_MAC_CONNECT = 23;
    /*Start - stop player */
    int COMMAND_YOUTUBE_PLAYER = 24;

    /*COMMAND BACK FILE MANGER*/
    int COMMAND_BACK_FILE = 25;

    /**
     * One-button command numbers are not in file order. 28 and 29 are declared elsewhere in this
     * interface, so search all values before picking a new one.
     */
    int COMMAND_SEND_KTV_ID = 30;
    /** COMMAND CHECK APK DOWNLOAD */
    int COMMAND_CHECK_DOWNLOAD_APK = 31;

    /*********************************************************************************************/
    //Command Dự phòng
    /*LOAD USB VIA FM*/
    int COMMAND_SELECT_SONG_FROM_USB = 29;

    /**
     * Update-APK states share 9 with DIS_DIALOG, so these two cannot be told apart by value alone.
     */
    int UPDATE_APK_ERROR = -1;
    int UPDATE_APK_IS_TRUE = 0;
    int UPDATE_APK_IS_FALSE = 1;
    int UPDATE_APK_SHOW_UPDATE = 2;
    int UPDATE_APK_DOWNLOAD_DONE = 3;
    int UPDATE_APK_GUI = 8;
    int UPDATE_APK_NEW_DONE = 9;
    int UPDATE_IS_DOWNLOAD = 5;
    int UPDATE_IS_DOWNLOAD_DONE = 6;
    /**
     * Dis dialog
     */
    int DIS_DIALOG = 9;
    /**
     * ***** Type error internet *****
     */
    int TYPE_NOT_WORK = -1;
    /**
     * ***** Started download database, but not success *****
     */
    int TYPE_DOWNLOADED = 0;
    /**
     * ***** Not download database *****
     */
    int TYPE_DOWNLOAD_DB_BASIC = 1;
    /**
     * ***** Started download database and success *****
     */
    int TYPE_DOWNLOAD_DB_DOWNLOAD = 2;
    /*=========================*/
    /**
     * ***** Selected download montn bar *****
     */
    int TYPE_DOWNLOAD_DB = 3;
    /**
     * ***** Turn hotspot *****
     */
    int TYPE_ON = 1;
    /**
     * Off is -1 rather than 0, so a zero value matches neither hotspot state.
     */
    int TYPE_OFF = -1;
    /*STATUS COMMAND FOR DIALOG*/
    int ERROR_LOADING = -1;
    /**
     * Dialog status codes are negative, so they never collide with the positive command numbers
     * here. They do overlap other -1 codes.
     */
    int ERROR_NO_DATA = -2;
    int ERROR_SELECTED = -3;
    int ERROR_KTV = -5;
    int COMMAND_KTV_RELOAD_UI = -10;
    int ERROR_LIMITED = -4;
    int COMMAND_BOX_ERROR = 60;
    int COMMAND_ENTER_TRACK = 66;
    int COMMAND_ESCAPE_TRACK = 111;
    int COMMAND_DPAD_LEFT_TRACK = 112;
    int COMMAND_DPAD_RIGHT_TRACK = 113;
    int COMMAND_DPAD_DOWN_TRACK = 114;
    /**
     * Direction codes are not sequential. UP is 105 while LEFT, RIGHT and DOWN are 112–114, so one
     * cannot be derived from another.
     */
    int COMMAND_DPAD_UP_TRACK = 105;
    int COMMAND_MENU_TRACK = 82;
    int COMMAND_PLAY_STATE_TRACK = 85;
    int COMMAND_SWITCH_TRACK = 86;
    int COMMAND_NEXT_TRACK = 87;
    int COMMAND_REPLAY_TRACK = 88;
    /**
     * BANNED SONGS
     */
    int COMMAND_BANNED_SONGS = 89;
    /*Kiểm tra kết nối mạng*/
    int COMMAND_CHECK_INTERNET = 49;
    /* GET DURATION MEDIA */
    int COMMAND_DURATION_MEDIA = 50;
    /* UPDATE DURATION MEDIA*/
    int COMMAND_UPDATE_DURATION_MEDIA = 51;
    /**
     * Speech-to-text start and stop form the pair 400/401, apart from every other code here.
     */
    int START_SPEECH_TO_TEXT = 400;
    int STOP_SPEECH_TO_TEXT = 401;
    /**********
     * Command for the socket ktv
     **********/
    /*Đồng bộ dữ liệu*/
    int COMMAND_KTV_CHECK_DATA = 1;
    /*Xác nhận table data */
    int COMMAND_KTV_CONFIRM_DATA = 2;
    /*Update dữ liệu */
    int COMMAND_KTV_UPDATE_DATA = 3;
    /*Setting dành cho KTV*/
    int COMMAND_KTV_SETTING = 99;
    /*Cập nhật dữ liệu bài hát*/
    int COMMAND_UPDATE_YOUTUBE_NAS = 100;
    int COMMAND_UPDATE_SOUNDCLOUD_NAS = 101;
    int COMMAND_CHECK_SYNCHONIZE_ZIP_DB = 98;
    /*SETTING ->  SHOW INFORMATION*/
    int COMMAND_KTV_SETTING_INFORMATION = 4;
    /* SETTING -> WARRANTY dành cho KTV*/
    int COMMAND_KTV_SETTING_WARRANTY = 5;
    /* SETTING -> CAPACITY*/
    int COMMAND_KTV_SETTING_CAPACITY = 6;
    /**
     * Setting sub-commands reuse 1–10, overlapping the socket commands above. The number alone
     * does not say which group it belongs to.
     */
    int COMMAND_KTV_SETTING_CHANGE_PASS_HOTSPOT = 7;
    int COMMAND_KTV_SETTING_NAS = 8;
    int COMMAND_KTV_SETTING_CHECK_KTV = 9;
    /*SETTING -> delete data */
    int COMMAND_KTV_SETTING_DELETE = 10;
    /*SETTING -> SHOW INFORMATION VERSION BOX*/
    int COMMAND_KTV_SETTING_INFORMATION_VERSION_BOX = 44;
    /*Chuyển play mode */
    int COMMAND_KTV_SETTING_SCORE_MODE = 2;
    /**
     * The YouTube score mode is 20, not a neighbour of COMMAND_KTV_SETTING_SCORE_MODE (2).
     */
    int COMMAND_KTV_SETTING_SCORE_MODE_YOUTUBE = 20;
    /*Chuyển tên box*/
    int COMMAND_KTV_SETTING_CHANGE_BOX_NAME = 1;
    /*Chuyển next bài hát*/
    int COMMAND_KTV_SETTING_AUTO_NEXT = 3;
    /*Update video bhx*/
    int COMMAND_UPDATE_YOUTUBE_NANO = 201;
    /*Cập nhật yoytube lên NAS*/
    int COMMAND_KTV_ADD = 198;
    /*Xóa bài hát dưới box lên */
    int COMMAND_KTV_REMOVE = 199;
    /*Update apk youtube*/
    int COMMAND_UPDATE_APPS_YOUTUBE = 197;
    /*Update APK Box*/
    int COMMAND_UPDATE_APPS = 97;
    /*UPDATE QUALITY VIDEO*/
    int COMMAND_YOUTUBE_QUALITY = 190;
    /*Update version box */
    int COMMAND_INFORMATION_VERSION_BOX = 45;

    int COMMAND_SEND_VOUCHER = 209;
    int COMMAND_ENABLE_MALL_MODE = 210;
    int COMMAND_HANSHAKE_BT = 212;
    int COMMAND_DOWNLOAD_SYREVIO_RANDOM = 213;
    /*Tăng / giảm tone*/
    int COMMAND_INCREASING_PITCH = 214;
    int COMMAND_DECREASING_PITCH = 215;
    int COMMAND_STOP_ANIMATION = 309;
    /*Bật / tắt màn hình*/
    int COMMAND_ON_OFF_SCREEN = 989;
}
