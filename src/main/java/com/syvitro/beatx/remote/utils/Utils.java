package com.syvitro.beatx.remote.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Font file under assets/fonts/ used when a widget names none.
     */
    private static final String FONT_NORMAL = "Elle Futura-Medium_0.otf";

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * Hot singers first, then the offline singers not among them (same id). hot may be null.
     */
    public static List<SyrevioDataObject> getLstSinger(List<SingerObject> offline, List<SingerObject> hot) {
        List<SyrevioDataObject> list = new ArrayList<>();
        if (hot != null) {
            list.addAll(hot);
        }
        for (SingerObject singer : offline) {
            if (!list.contains(singer)) {
                list.add(singer);
            }
        }
        return list;
    }

    /**
     * Loads a font from assets/fonts/ once and keeps it. A null or empty name gives the normal
     * font.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        String path = "fonts/" + (TextUtils.isEmpty(fontName) ? FONT_NORMAL : fontName);
        Typeface typeface = sTypefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            sTypefaces.put(path, typeface);
        }
        return typeface;
    }

    /**
     * The app:font attribute of an App* widget (a font file name under assets/fonts/, given as a
     * string resource), or null.
     */
    public static String getFontName(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppTextView);
        String fontName = a.getString(R.styleable.AppTextView_font);
        a.recycle();
        return fontName;
    }

    /**
     * The view's text size in px at the app's text size setting rather than the configuration's
     * font scale. In a DBFragmentActivity, which applies the setting as the font scale, the size
     * stays as it is.
     */
    public static float getAppTextSize(TextView view) {
        return view.getTextSize() * SettingManager.getTextSize(view.getContext())
                / view.getResources().getConfiguration().fontScale;
    }
}
