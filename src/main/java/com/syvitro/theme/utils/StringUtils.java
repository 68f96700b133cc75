package com.syvitro.theme.utils;

import android.content.Context;
import android.util.Base64;

import com.syvitro.beatx.remote.object.GenreObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringUtils {

    private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^A-Za-z0-9\\s]");
    private static final Pattern SPACE_CHARACTER = Pattern.compile("\\s");

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isEmptyString(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when Integer.parseInt accepts the text.
     */
    public static boolean isNumber(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the text holds anything besides ASCII letters, digits and whitespace, e.g. an
     * accented letter, a Han character or punctuation.
     */
    public static boolean isContainsSpecialCharacter(String text) {
        return SPECIAL_CHARACTER.matcher(text).find();
    }

    public static boolean isContainsSpaceCharacter(String text) {
        return SPACE_CHARACTER.matcher(text).find();
    }

    /**
     * True when any character belongs to a CJK ideograph block.
     */
    public static boolean containsHanScript(String text) {
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * URL-encodes the text as UTF-8; text that cannot be encoded is returned unchanged.
     */
    public static String urlEncodeString(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Joins the items with the separator between them, e.g. {"A", "B"} and "|" give "A|B".
     */
    public static String appendStringArrays(String[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    /**
     * The genre's name from the string resource "genre_" + its de-accented, lower-case name
     * (non-alphanumerics as "_"), e.g. "MUSIC" reads R.string.genre_music. Without such a
     * resource the name is returned unchanged.
     */
    public static String genreName(String name, Context context) {
        String key = removeAccents(name).toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
        int id = context.getResources().getIdentifier("genre_" + key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }

    /**
     * Strips accents: "Đà Nẵng" gives "Da Nang".
     */
    static String removeAccents(String text) {
        return GenreObject.stripAccents(text).replace('đ', 'd').replace('Đ', 'D');
    }

    public static String SHA256(String text) {
        return digest("SHA-256", text);
    }

    /**
     * Gzip of the UTF-8 text, then Base64 without line breaks. The result holds neither ':' nor
     * '|', so it can travel inside a box message.
     */
    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The reverse of compress.
     */
    public static String decompress(String text) throws IOException, Base64DecoderException {
        byte[] bytes;
        try {
            bytes = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return IOUtils.readString(gzip);
        }
    }

    /**
     * Lower-case hex digest of the UTF-8 text.
     */
    static String digest(String algorithm, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }
}
