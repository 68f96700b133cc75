/*
 * Parses responses from an ordering and room service into category, group, room and user objects,
 * and merges repeated order lines. Responses carry top-level "status", "data" and "message" keys.
 * Methods that check the status pass a non-empty message to IMessageResult when it is not exactly
 * "OK", and return null or false. Parse errors are caught and logged. Because the lists are
 * assigned before their loops, a failure partway through returns the entries built so far rather
 * than null. sort collapses CategoryObjects that are equal into one clone holding all matches, and
 * both sortListOrderCategory overloads build on it.
 */
package com.syvitro.beatx.remote.dataMng;

import android.content.Context;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.IKAMConstants;
import com.syvitro.beatx.remote.listener.ICountResult;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.GroupCategoryObject;
import com.syvitro.beatx.remote.object.RoomObject;
import com.syvitro.beatx.remote.object.UserObject;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class KAMJsonParsingUtils.
 */
public class KAMJsonParsingUtils implements IKAMConstants {

    /**
     * The Constant TAG.
     */
    public static final String TAG = "KAMJsonParsingUtils";

    /**
     * Every element must have "ID", "Ten", "DonGia", "Dvt" and "NhomID". A missing key stops the
     * loop, and the items parsed up to that point are returned.
     */
    public static ArrayList<CategoryObject> parsingListCategory(String string) {
        ArrayList<CategoryObject> list = null;
        if (!StringUtils.isEmptyString(string)) {
            try {
                JSONObject mJsonObject = new JSONObject(string);
                if (mJsonObject.opt("data") != null) {
                    list = new ArrayList<>();
                    JSONArray mJsonArray = mJsonObject.getJSONArray("data");
                    int length = mJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        CategoryObject categoryObject = new CategoryObject();
                        categoryObject.setId(jsonObject.getString("ID"));
                        categoryObject.setName(jsonObject.getString("Ten"));
                        categoryObject.setPrice(jsonObject.getString("DonGia"));
                        categoryObject.setDvt(jsonObject.getString("Dvt"));
                        categoryObject.setIdGroupCategory(jsonObject.getString("NhomID"));
                        list.add(categoryObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static ArrayList<CategoryObject> parsingGetListOrderCategory(String string, IMessageResult iMessageResult) {
        ArrayList<CategoryObject> list = null;
        if (!StringUtils.isEmptyString(string)) {
            try {
                JSONObject mJsonObject = new JSONObject(string);
                String status = mJsonObject.getString("status");
                // This check is an exact, case-sensitive match. Any other status skips "data"
                // entirely and returns null.
                if (status.equals("OK")) {
                    if (mJsonObject.opt("data") != null) {
                        list = new ArrayList<>();
                        JSONArray mJsonArray = mJsonObject.getJSONArray("data");
                        int length = mJsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = mJsonArray.getJSONObject(i);
                            CategoryObject categoryObject = new CategoryObject();
                            categoryObject.setId(jsonObject.getString("MatHangID"));
                            categoryObject.setName(jsonObject.getString("TenHang"));
                            // TrangThai 0 marks the line as not sent, while 1 and 2 both mark it
                            // as sent. Any other value leaves the flag at its default, and the
                            // check further down drops the line.
                            int sendStatus = jsonObject.getInt("TrangThai");
                            switch (sendStatus) {
                                case 0:
                                    categoryObject.setIsSendDone(false);
                                    break;
                                case 1:
                                    categoryObject.setIsSendDone(true);
                                    break;
                                case 2:
                                    categoryObject.setIsSendDone(true);
                                    break;
                            }
                            long quantity = jsonObject.getLong("SoLuong");
                            categoryObject.setQuantity(quantity);
                            categoryObject.setPrice(jsonObject.getString("DonGia"));
                            int guest = jsonObject.getInt("KhachGoi");
                            // KhachGoi 0 makes the line a default, 1 makes it non-default, and
                            // other values leave the flag unchanged.
                            switch (guest) {
                                case 0:
                                    categoryObject.setIsDefault(true);
                                    break;
                                case 1:
                                    categoryObject.setIsDefault(false);
                                    break;
                            }
                            categoryObject.setPriceSum(jsonObject.getString("ThanhTien"));
                            categoryObject.setIdOrder(jsonObject.getString("ID"));
                            // Default lines are inserted at index 0, so they come first in reverse
                            // arrival order. For example, default A then default B gives [B, A,
                            // ...].
                            if (sendStatus == 0 || sendStatus == 1 || sendStatus == 2) {
                                if (categoryObject.isDefault()) {
                                    list.add(0, categoryObject);
                                } else {
                                    list.add(categoryObject);
                                }
                            }
                        }
                        // Equal lines are merged here, so the returned list holds one entry per
                        // distinct item, each carrying its matching lines.
                        list = sortListOrderCategory(list);
                    }
                } else {
                    // For a non-OK status, the message is reported only when it is present,
                    // non-empty and a listener was given.
                    if (mJsonObject.opt("message") != null) {
                        String message = mJsonObject.getString("message");
                        if (!StringUtils.isEmptyString(message) && iMessageResult != null) {
                            iMessageResult.onAction(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds one group per "data" element, plus an "all" group with id "SYREVIO" that is marked
     * chosen. The categories passed in are changed in place, since each match gets its group name
     * set. Each category needs a non-null group id for the equals call below.
     */
    public static ArrayList<GroupCategoryObject> parsingListGroupCategory(String string, ArrayList<CategoryObject> listCategory, Context context) {
        ArrayList<GroupCategoryObject> list = null;
        if (!StringUtils.isEmptyString(string)) {
            try {
                JSONObject mJsonObject = new JSONObject(string);
                if (mJsonObject.opt("data") != null) {
                    ArrayList<CategoryObject> listCategoryFinal = new ArrayList<>();
                    GroupCategoryObject obj = new GroupCategoryObject();
                    obj.setId("SYREVIO");
                    obj.setName(context.getString(R.string.title_all));
                    obj.setIsChoose(true);
                    list = new ArrayList<>();
                    JSONArray mJsonArray = mJsonObject.getJSONArray("data");
                    int length = mJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        GroupCategoryObject groupCategoryObject = new GroupCategoryObject();
                        groupCategoryObject.setId(jsonObject.getString("ID"));
                        groupCategoryObject.setName(jsonObject.getString("Ten"));
                        groupCategoryObject.setIsChoose(false);

                        DBLog.e(TAG, "GroupCategoryObject: " + groupCategoryObject.toString());

                        if (listCategory != null && listCategory.size() > 0) {
                            // update listCategory for group
                            ArrayList<CategoryObject> listCat = new ArrayList<>();
                            for (int j = 0; j < listCategory.size(); j++) {
                                if (listCategory.get(j).getIdGroupCategory().equals(groupCategoryObject.getId())) {
                                    listCategory.get(j).setNameGroupCategory(groupCategoryObject.getName());
                                    listCat.add(listCategory.get(j));
                                    // Only the first three categories of each group go into the
                                    // "all" group's preview list. For example, a group with five
                                    // matches adds its first three.
                                    if (listCat.size() <= 3) {
                                        listCategoryFinal.add(listCategory.get(j));
                                    }
                                    DBLog.e(TAG, "CategoryObject: " + listCategory.get(j).toString());
                                }
                            }
                            // The same shared list is set on the "all" group on every pass. If
                            // listCategory is null or empty, neither the "all" group nor any other
                            // group gets a category list.
                            obj.setListCategory(listCategoryFinal);
                            groupCategoryObject.setListCategory(listCat);
                        }
                        list.add(groupCategoryObject);
                    }
                    // The "all" group is inserted after the loop so it ends up at index 0.
                    list.add(0, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each room needs "ID", "Ten" and "KhuVuc". A missing key stops the loop, and the rooms parsed
     * so far are returned.
     */
    public static ArrayList<RoomObject> parsingListRoom(String string) {
        ArrayList<RoomObject> list = null;
        if (!StringUtils.isEmptyString(string)) {
            try {
                JSONObject mJsonObject = new JSONObject(string);
                if (mJsonObject.opt("data") != null) {
                    list = new ArrayList<>();
                    JSONArray mJsonArray = mJsonObject.getJSONArray("data");
                    int length = mJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = mJsonArray.getJSONObject(i);
                        RoomObject room = new RoomObject();
                        room.setId(jsonObject.getString("ID"));
                        room.setName(jsonObject.getString("Ten"));
                        room.setArea(jsonObject.getString("KhuVuc"));
                        list.add(room);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The account and password come from the caller, and only "HoTen" comes from the response.
     * Returns null for a non-OK status, a missing "data" key or a parse error.
     */
    public static UserObject parsingCheckAccount(String jsonString, String account, String password, IMessageResult iMessageResult) {
        UserObject user = null;
        if (!StringUtils.isEmptyString(jsonString)) {
            try {
                JSONObject mJsonObject = new JSONObject(jsonString);
                String status = mJsonObject.getString("status");
                if (status.equals("OK")) {
                    if (mJsonObject.opt("data") != null) {
                        JSONObject jsonObject = mJsonObject.getJSONObject("data");
                        user = new UserObject();
                        user.setAccount(account);
                        user.setPassword(password);
                        user.setAccountName(jsonObject.getString("HoTen"));
                    }
                } else {
                    if (mJsonObject.opt("message") != null) {
                        String message = mJsonObject.getString("message");
                        if (!StringUtils.isEmptyString(message) && iMessageResult != null) {
                            iMessageResult.onAction(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Returns true only for an exact "OK" status. Otherwise it returns false, after passing any
     * non-empty message to the listener.
     */
    public static boolean parsingCheckRequest(String jsonString, IMessageResult iMessageResult) {
        boolean check = false;
        if (!StringUtils.isEmptyString(jsonString)) {
            try {
                JSONObject mJsonObject = new JSONObject(jsonString);
                String status = mJsonObject.getString("status");
                if (status.equals("OK")) {
                    check = true;
                } else {
                    if (mJsonObject.opt("message") != null) {
                        String message = mJsonObject.getString("message");
                        if (!StringUtils.isEmptyString(message) && iMessageResult != null) {
                            iMessageResult.onAction(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return check;
    }

    /**
     * Sort list order category array list.
     *
     * @param listCategory the list category
     * @return the array list
     */
    public static ArrayList<CategoryObject> sortListOrderCategory(ArrayList<CategoryObject> listCategory) {
        // Always returns a new list, which is empty for null or empty input and otherwise holds
        // the merged entries from sort.
        ArrayList<CategoryObject> list = new ArrayList<>();
        if (listCategory != null) {
            int length = listCategory.size();
            if (length > 0) {
                list.addAll(sort(length, listCategory));
            }
        }
        return list;
    }


    /**
     * Splits the lines into defaults and non-defaults, keeping their order, and puts the merged
     * non-defaults in the result. When isDefault is set, the merged defaults are inserted at the
     * front and their count goes to iCountResult, which must then be non-null. Returns null for
     * null or empty input.
     */
    public static ArrayList<CategoryObject> sortListOrderCategory(ArrayList<CategoryObject> listCategory, boolean isDefault, ICountResult iCountResult) {
        ArrayList<CategoryObject> list = null;
        int length = listCategory != null ? listCategory.size() : 0;
        if (listCategory != null && length > 0) {
            ArrayList<CategoryObject> list1 = new ArrayList<>();
            ArrayList<CategoryObject> list2 = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (listCategory.get(i).isDefault()) {
                    list1.add(listCategory.get(i));
                } else {
                    list2.add(listCategory.get(i));
                }
            }
            list = new ArrayList<>();
            int length2 = list2.size();
            if (length2 > 0) {
                list.addAll(sort(length2, list2));
            }
            if (isDefault) {
                int size2 = list1.size();
                if (size2 > 0) {
                    // sort runs again in the addAll below and produces fresh clones. The count
                    // comes from this first run over the same input.
                    int size = sort(size2, list1).size();
                    if (size > 0) {
                        list.addAll(0, sort(size2, list1));
                    }
                    // The count is the number of distinct default entries, not the number of
                    // lines. For example, three default lines where two are equal give 2.
                    iCountResult.onAction(size);
                }
            }
        }
        return list;
    }

    /**
     * Gets start time.
     *
     * @param data the data
     * @return the start time
     */
    public static String parsingGetStartTime(String data) {
        // Returns the "GioBatDau" string from the "data" object. It returns null when the input is
        // empty, "data" is absent or parsing fails.
        String start = null;
        if (!StringUtils.isEmptyString(data)) {
            try {
                JSONObject mJsonObject = new JSONObject(data);
                if (mJsonObject.opt("data") != null) {
                    JSONObject object = mJsonObject.getJSONObject("data");
                    start = object.getString("GioBatDau");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return start;
    }

    /**
     * Sort.
     *
     * @param length        the length
     * @param listOrderResp the list order resp
     * @return the array list
     */
    public static ArrayList<CategoryObject> sort(int length, ArrayList<CategoryObject> listOrderResp) {
        // Returns one clone per group of equal items, in the order each first appears, and each
        // clone holds all its matches as its order list. For example, [A, B, A'] where A equals A'
        // gives [clone of A with [A, A'], clone of B with [B]]. The length must not exceed the
        // list size. The cost is quadratic in the list size.
        ArrayList<CategoryObject> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // check & ignore same data
            int size1 = list.size();
            boolean isEqual = false;
            if (size1 > 0) {
                for (int m = 0; m < size1; m++) {
                    // The comparison is against clones already stored in the result. Skipping
                    // repeats therefore depends on equals treating a clone as equal to its source.
                    if (listOrderResp.get(i).equals(list.get(m))) {
                        isEqual = true;
                        break;
                    }
                }
            }
            if (!isEqual) {
                CategoryObject objTmp = listOrderResp.get(i).clone();
                ArrayList<CategoryObject> listTmp = new ArrayList<>();
                // ArrayList.clone is a shallow copy, so removing through the iterator changes only
                // the copy and leaves the caller's list intact.
                ArrayList<CategoryObject> listClone = (ArrayList<CategoryObject>) listOrderResp.clone();
                for (Iterator<CategoryObject> iterator = listClone.iterator(); iterator.hasNext(); ) {
                    CategoryObject value = iterator.next();
                    if (value.equals(objTmp)) {
                        listTmp.add(value);
                        iterator.remove();
                    }
                }
                // The clone is added only when at least one matching item was collected.
                if (listTmp.size() > 0) {
                    objTmp.setListOrder(listTmp);
                    list.add(objTmp);
                }
            }
        }
        return list;
    }
}
