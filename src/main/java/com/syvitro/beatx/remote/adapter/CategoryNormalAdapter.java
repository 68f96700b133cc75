/*
 * Binds CategoryObject items to plain grid cells with the same layout and binding as
 * CategoryHeaderAdapter, but without group headers. Each cell shows a formatted price, the name,
 * and an image loaded from a URL built from the stored IP and the item id. A press held for more
 * than 65 ms on a cell is reported to the IKAMCategoryListener with false as the last argument.
 * The device IP is read from settings once, in the constructor.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.IKAMCategoryListener;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;
import com.syvitro.theme.abtractclass.DBBaseAdapter;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CategoryNormalAdapter extends DBBaseAdapter implements ISyrevioConstants {

    public static final String TAG = CategoryNormalAdapter.class.getSimpleName();

    private final Typeface mTypefaceBold;
    private final Typeface mTypefaceLight;

    private final DisplayImageOptions mImgCategoryOptions;
    private String mIp;
    private IKAMCategoryListener mIKAMCategoryListener;

    /**
     * Holds the time of the last ACTION_DOWN on any cell. It is shared by all cells and compared
     * on ACTION_UP.
     */
    private long then = 0;
    private DecimalFormat formatter;

    public CategoryNormalAdapter(Activity activity,
                                 ArrayList<? extends Object> list,
                                 Typeface mTypefaceBold, Typeface mTypefaceLight,
                                 DisplayImageOptions mImgCategoryOption) {
        super(activity, list);
        this.mTypefaceBold = mTypefaceBold;
        this.mTypefaceLight = mTypefaceLight;
        this.mImgCategoryOptions = mImgCategoryOption;
        mIp = SettingManager.getIpKAM(activity);
        // Groups digits in threes and appends the literal suffix. For example, "2500000" is shown
        // as "2,500,000 VND" where the default locale uses commas.
        formatter = new DecimalFormat("###,###,### VND");
    }

    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public static class ViewHolder {
        public RelativeLayout mLayoutRoot;
        public ImageView mImgCategory;
        public TextView mTvCategoryPrice;
        public TextView mTvCategoryName;
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell is inflated and its lookups and typefaces are set once. A recycled cell
        // reuses the holder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_category, null);

            holder = new ViewHolder();
            holder.mLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);
            holder.mImgCategory = (ImageView) convertView.findViewById(R.id.img_category);
            holder.mTvCategoryPrice = (TextView) convertView.findViewById(R.id.tv_category_price);
            holder.mTvCategoryPrice.setSelected(true);
            holder.mTvCategoryPrice.setTypeface(mTypefaceLight);
            holder.mTvCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.mTvCategoryName.setSelected(true);
            holder.mTvCategoryName.setTypeface(mTypefaceBold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CategoryObject obj = (CategoryObject) mListObjects.get(position);

        // The price must be a numeric string. Otherwise Double.parseDouble throws while this cell
        // is being bound.
        String price = String.valueOf(formatter.format(Double.parseDouble(obj.getPrice())));
        holder.mTvCategoryPrice.setText(price);

        holder.mTvCategoryName.setText(obj.getName());

        String url = KAMNetUtils.getLinkImage(mIp, obj.getId());
        // An empty URL falls back to the bundled default icon instead of starting an image load.
        if (!StringUtils.isEmptyString(url)) {
            ImageLoader.getInstance().displayImage(url, holder.mImgCategory, mImgCategoryOptions);
        } else {
            holder.mImgCategory.setImageResource(R.drawable.ic_category_default);
        }

        // ACTION_DOWN is consumed so that ACTION_UP reaches this listener. A press of 66 ms or
        // more fires onKAMAction, while a shorter one returns false and does nothing.
        holder.mLayoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    then = System.currentTimeMillis();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    if (now - then > 65 && mIKAMCategoryListener != null) {
                        mIKAMCategoryListener.onKAMAction(obj, position, false);
                        return true;
                    } else return false;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Until this is set, cell presses are ignored.
     */
    public void setmIKAMCategoryListener(IKAMCategoryListener mIKAMCategoryListener) {
        this.mIKAMCategoryListener = mIKAMCategoryListener;
    }

    public interface ISyrevioDataListener {
        void onAction(CategoryObject categoryObject, int positon);
    }

}
