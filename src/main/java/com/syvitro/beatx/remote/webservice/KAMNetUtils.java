/*
 * Each public method names an endpoint and its key/value pairs. request() builds the URL through
 * buildUrl, sends it and returns the body, and the matching KAMJsonParsingUtils method turns that
 * body into the result. The body is null when the connection fails, and it goes to the parser as
 * it is. getLinkImage is the one method that only builds a URL. getListGroupCategory makes two
 * requests in a fixed order.
 */
package com.syvitro.beatx.remote.webservice;

import android.content.Context;

import com.syvitro.beatx.remote.constants.IKAMConstants;
import com.syvitro.beatx.remote.dataMng.KAMJsonParsingUtils;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.GroupCategoryObject;
import com.syvitro.beatx.remote.object.RoomObject;
import com.syvitro.beatx.remote.object.UserObject;
import com.syvitro.theme.utils.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Calls to the KAM ordering server: GET http://ip:6868/endpoint?key=value&... .
 * Every call is synchronous (run it off the main thread); a server error message goes to the
 * IMessageResult, a failed connection gives the empty result.
 */
public class KAMNetUtils implements IKAMConstants {

    /**
     * In milliseconds, used for both connecting and reading, so a server that is unreachable or
     * silent can hold a call for about 15 s per phase.
     */
    private static final int TIMEOUT = 15000;

    public static ArrayList<RoomObject> getListRoom(String ip) {
        return KAMJsonParsingUtils.parsingListRoom(request(ip, GET_ROOM));
    }

    /**
     * Returns the room's start time, empty when the room is not open, null on failure.
     */
    public static String getStartTime(String ip, String roomId) {
        return KAMJsonParsingUtils.parsingGetStartTime(request(ip, GET_START_TIME, KEY_ROOM_ID, roomId));
    }

    /**
     * Loads the items, then the groups, and files the items under their groups.
     */
    public static ArrayList<GroupCategoryObject> getListGroupCategory(String ip, Context context) {
        // The group parse takes listCategory as input, which fixes this order; both requests run
        // even if the first one fails.
        ArrayList<CategoryObject> listCategory = KAMJsonParsingUtils.parsingListCategory(request(ip, GET_CATEGORY));
        return KAMJsonParsingUtils.parsingListGroupCategory(request(ip, GET_GROUP_CATEGORY), listCategory, context);
    }

    public static ArrayList<CategoryObject> getListOrderCategory(String ip, String roomId, IMessageResult iMessageResult) {
        return KAMJsonParsingUtils.parsingGetListOrderCategory(request(ip, GET_LIST_ORDER_CATEGORY, KEY_ROOM_ID, roomId), iMessageResult);
    }

    /**
     * Builds the image link of an item; nothing is sent.
     */
    public static String getLinkImage(String ip, String categoryId) {
        return buildUrl(ip, GET_IMAGE_CATEGORY, KEY_CATEGORY_ID, categoryId);
    }

    public static boolean orderCategory(String ip, String roomId, String categoryId, long quantity, IMessageResult iMessageResult,
                                        String account, String password) {
        // The quantity goes as its decimal string, and the account and password go in the query
        // string with each order change.
        return KAMJsonParsingUtils.parsingCheckRequest(request(ip, ORDER_CATEGORY, KEY_ROOM_ID, roomId, KEY_CATEGORY_ID, categoryId,
                KEY_CATEGORY_QUANTITY, String.valueOf(quantity), KEY_ACCOUNT, account, KEY_PASSWORD, password), iMessageResult);
    }

    public static boolean updateOrderCategory(String ip, String orderId, long quantity, IMessageResult iMessageResult,
                                              String account, String password) {
        // Orders are addressed by KEY_ID with the order id, not by room.
        return KAMJsonParsingUtils.parsingCheckRequest(request(ip, UPDATE_ORDER_CATEGORY, KEY_ID, orderId,
                KEY_CATEGORY_QUANTITY, String.valueOf(quantity), KEY_ACCOUNT, account, KEY_PASSWORD, password), iMessageResult);
    }

    public static boolean deleteOrderCategory(String ip, String orderId, IMessageResult iMessageResult,
                                              String account, String password) {
        return KAMJsonParsingUtils.parsingCheckRequest(request(ip, DELETE_ORDER_CATEGORY, KEY_ID, orderId,
                KEY_ACCOUNT, account, KEY_PASSWORD, password), iMessageResult);
    }

    public static boolean sendCashRegister(String ip, String roomId, IMessageResult iMessageResult) {
        return KAMJsonParsingUtils.parsingCheckRequest(request(ip, SEND_CASH_REGISTER, KEY_ROOM_ID, roomId), iMessageResult);
    }

    public static UserObject checkAccount(String ip, String account, String password, IMessageResult iMessageResult) {
        // account and password also go to the parser, which receives them alongside the server's
        // answer.
        return KAMJsonParsingUtils.parsingCheckAccount(request(ip, CHECK_ACCOUNT, KEY_ACCOUNT, account, KEY_PASSWORD, password),
                account, password, iMessageResult);
    }

    public static boolean callService(String ip, String roomId, IMessageResult iMessageResult) {
        return KAMJsonParsingUtils.parsingCheckRequest(request(ip, CALL_SERVICE, KEY_ROOM_ID, roomId), iMessageResult);
    }

    public static void callOpenRoom(String ip, String roomId, IMessageResult iMessageResult) {
        // The boolean result is dropped; the outcome reaches the caller only through
        // iMessageResult.
        KAMJsonParsingUtils.parsingCheckRequest(request(ip, CALL_OPEN_ROOM, KEY_ROOM_ID, roomId), iMessageResult);
    }

    /**
     * keyValues alternates a key ending in "=" and its value; values are URL-encoded.
     */
    private static String buildUrl(String ip, String endpoint, String... keyValues) {
        StringBuilder url = new StringBuilder(HTTP).append(ip).append(SEPARATOR).append(PORT_KAM)
                .append(SPLITER).append(endpoint);
        try {
            // Pairs are read two at a time, and a trailing key without a value is dropped. Keys
            // k1= and k2= with values "5" and "a b" give endpoint?k1=5&k2=a+b.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Keys are appended unencoded and must already end in "=", since nothing adds it.
                url.append(i == 0 ? QUESTION : AND).append(keyValues[i]);
                // A null value leaves the key with nothing after its "=".
                if (keyValues[i + 1] != null) {
                    url.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    /**
     * Sends a GET and returns the body, or null when the server cannot be reached.
     */
    private static String request(String ip, String endpoint, String... keyValues) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl(ip, endpoint, keyValues)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Codes of 400 and up are read from the error stream, so the server's error body still
            // reaches the parser; getInputStream would throw for them.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream gives null when there is no error body.
            if (in == null) {
                return null;
            }
            String body = IOUtils.readString(in);
            in.close();
            return body;
        } catch (Exception e) {
            // Malformed URLs, timeouts and read errors all end here as null.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // This is in finally so that the connection is released on every path, including
                // the early null return.
                connection.disconnect();
            }
        }
    }
}
