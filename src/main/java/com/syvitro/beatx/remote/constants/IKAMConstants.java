/*
 * Holds the string and int constants used to build requests to the KAM service and read its
 * replies. They cover URL pieces such as the scheme, path segments, query keys, separators and the
 * port. They also cover reply field names for items, item groups, rooms, start time and ordered
 * items, plus integer kitchen states for an order line.
 */
package com.syvitro.beatx.remote.constants;

public interface IKAMConstants {
    /*Common caht*/
    String KEY_ACCOUNT = "taikhoan=";
    /**
     * Like KEY_ACCOUNT, this key ends in '=', so its value is appended directly after it.
     */
    String KEY_PASSWORD = "matkhau=";
    String CHECK_ACCOUNT = "dang-nhap";
    /*Common status other*/
    String KEY_STATUS = "status";
    /**
     * These are the values compared against the KEY_STATUS field of a reply.
     */
    String VALUES_OK = "OK";
    String VALUES_ERROR = "ERROR";

    /*FORMAT KAM*/
    String HTTP = "http://";
    /**
     * The path segments hold no slash of their own, unlike HTTP, which ends in one.
     */
    String GET_CATEGORY = "danh-sach-mat-hang";
    String GET_GROUP_CATEGORY = "danh-sach-nhom-mat-hang";
    String CALL_SERVICE = "goi-nhan-vien";
    String ORDER_CATEGORY = "goi-mon";
    String UPDATE_ORDER_CATEGORY = "sua-mon";
    String DELETE_ORDER_CATEGORY = "xoa-mon";
    String SEND_CASH_REGISTER = "goi-thanh-toan";
    String GET_ROOM = "danh-sach-phong";
    String GET_START_TIME = "thong-tin-phong";
    String CALL_OPEN_ROOM = "mo-phong";
    String GET_LIST_ORDER_CATEGORY = "mon-da-goi";
    String GET_IMAGE_CATEGORY = "anh-mat-hang";

    /*INTENT KEY*/
    String KEY_ROOM_ID = "phongid=";
    /**
     * KEY_DATA and KEY_MESSAGE have no trailing '=', unlike the query keys beside them.
     */
    String KEY_DATA = "data";
    String KEY_ID = "id=";
    String KEY_CATEGORY_ID = "mathangid=";
    String KEY_CATEGORY_QUANTITY = "soluong=";
    String KEY_MESSAGE = "message";

    String AND = "&";
    String QUESTION = "?";
    String SPLITER = "/";
    String SEPARATOR = ":";

    /**
     * The port is kept as a String so it concatenates as-is, e.g. SEPARATOR + PORT_KAM gives
     * ":6868".
     */
    String PORT_KAM = "6868";
    String IP_DEBUG = "192.168.100.118";
    String ID_GROUP_CATEGORY_ALL = "SYREVIO";


    /*KEY TAG CATEGORY*/
    String TAG_CATEGORY_ID = "ID";
    /**
     * "ID" and "Ten" recur across several tag groups, so the same field name appears in more than
     * one record kind.
     */
    String TAG_CATEGORY_NAME = "Ten";
    String TAG_CATEGORY_GROUP_ID = "NhomID";
    String TAG_CATEGORY_PRICE = "DonGia";
    String TAG_CATEGORY_DVT = "Dvt";
    /*KEY TAG GROUP CATEGORY*/
    String TAG_GROUP_CATEGORY_ID = "ID";
    String TAG_GROUP_CATEGORY_NAME = "Ten";

    /*KEY TAG GET ROOM*/
    String TAG_ROOM_ID = "ID";
    String TAG_ROOM_NAME = "Ten";
    String TAG_ROOM_AREA = "KhuVuc";

    /*KEY START TIME*/
    String TAG_START_TIME = "GioBatDau";
    String TAG_USER_NAME = "HoTen";

    /*KEY TAG LIST ORDER CATEGORY*/
    String TAG_LIST_ORDER_CATEGORY_DEFAULT = "KhachGoi";
    String TAG_LIST_ORDER_CATEGORY_ID_ORDER = "MatHangID";
    String TAG_LIST_ORDER_CATEGORY_NAME = "TenHang";
    String TAG_LIST_ORDER_CATEGORY_ID = "ID";
    String TAG_LIST_ORDER_CATEGORY_PRICE = "DonGia";
    String TAG_LIST_ORDER_CATEGORY_PRICE_SUM = "ThanhTien";
    String TAG_LIST_ORDER_CATEGORY_QUANTITY = "SoLuong";
    String TAG_LIST_ORDER_CATEGORY_SEND = "TrangThai";

    //0ĐangTùyChỉnh – 1ĐangNấu(làmCảKitchen) – 2XongĐang Gọi – 3Trả
    int CATEGORY_KITCHEN_PROGRESS = 0;
    /**
     * The kitchen states run from 0 to 3, starting with CATEGORY_KITCHEN_PROGRESS.
     */
    int CATEGORY_KITCHEN_DOING = 1;
    int CATEGORY_KITCHEN_DONE = 2;
    int CATEGORY_KITCHEN_CANCEL = 3;

}
