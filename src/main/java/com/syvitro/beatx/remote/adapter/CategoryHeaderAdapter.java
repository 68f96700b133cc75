/*
 * Feeds a sticky-header grid with CategoryObject items. Each cell shows a formatted price, the
 * name, and an image whose URL KAMNetUtils builds from the stored IP and the item id; Universal
 * Image Loader loads that image. Items with equal group category ids share a header that shows the
 * group name. Cell presses and header taps both go to one IKAMCategoryListener through
 * onKAMAction, with the last argument false for a cell and true for a header. The IP is read from
 * settings once, in the constructor, so an existing adapter does not see a later change.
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
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CategoryHeaderAdapter extends DBBaseAdapter implements StickyGridHeadersSimpleAdapter, ISyrevioConstants {

    public static final String TAG = CategoryHeaderAdapter.class.getSimpleName();

    private final Typeface mTypefaceBold;
    private final Typeface mTypefaceLight;
    private final Typeface mTypefaceItalic;

    private final DisplayImageOptions mImgCategoryOptions;
    private String mIp;
    private IKAMCategoryListener mIKAMCategoryListener;

    /**
     * Holds the time of the last ACTION_DOWN on any cell. This one field is shared by every cell
     * and is read on ACTION_UP to measure how long the press lasted.
     */
    private long then = 0;
    private DecimalFormat formatter;

    public CategoryHeaderAdapter(Activity activity,
                                 ArrayList<? extends Object> list,
                                 Typeface mTypefaceBold, Typeface mTypefaceLight, Typeface mTypefaceItalic,
                                 DisplayImageOptions mImgCategoryOption) {
        super(activity, list);
        this.mTypefaceBold = mTypefaceBold;
        this.mTypefaceLight = mTypefaceLight;
        this.mTypefaceItalic = mTypefaceItalic;
        this.mImgCategoryOptions = mImgCategoryOption;
        mIp = SettingManager.getIpKAM(activity);
        // The pattern groups digits in threes, shows no fraction and appends the literal suffix.
        // In a locale that groups with commas, a price of "1234567" becomes "1,234,567 VND".
        formatter = new DecimalFormat("###,###,### VND");
    }

    /**
     * No animated variant is provided; every cell is built by getNormalView.
     */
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

        // The price string must parse as a double. A non-numeric or null price throws and stops
        // this cell from being bound.
        String price = String.valueOf(formatter.format(Double.parseDouble(obj.getPrice())));
        holder.mTvCategoryPrice.setText(price);

        holder.mTvCategoryName.setText(obj.getName());

        String url = KAMNetUtils.getLinkImage(mIp, obj.getId());
        // When the URL is empty, the bundled default icon is used. Otherwise the image loader
        // fetches the image into the view using the options passed to the constructor.
        if (!StringUtils.isEmptyString(url)) {
            ImageLoader.getInstance().displayImage(url, holder.mImgCategory, mImgCategoryOptions);
        } else {
            holder.mImgCategory.setImageResource(R.drawable.ic_category_default);
        }

        // Consuming ACTION_DOWN keeps the following events coming to this view. On ACTION_UP, the
        // listener fires only if more than 65 ms have passed since the press. For example, down at
        // 1000 and up at 1050 gives 50 and nothing happens, while up at 1100 gives 100 and fires.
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
                // Move and cancel events are not consumed.
                return false;
            }
        });

        return convertView;
    }

    public static class HeaderViewHolder {
        public RelativeLayout mLayoutRoot;
        public TextView mTvGroupCategoryName;
        public TextView mTvMore;
    }

    @Override
    public long getHeaderId(int position) {
        // Items whose group ids are equal strings get equal header ids, which the sticky-header
        // grid uses to place them under one header.
        return ((CategoryObject) mListObjects.get(position)).getIdGroupCategory().hashCode();
    }

    /**
     * Built the same way as a cell: a new header view is inflated and its lookups are cached in
     * its tag, while a recycled one reuses its holder.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_header_group_category, null);

            holder = new HeaderViewHolder();
            holder.mLayoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);
            holder.mTvGroupCategoryName = (TextView) convertView.findViewById(R.id.tv_group_category_name);
            holder.mTvGroupCategoryName.setTypeface(mTypefaceItalic);

            holder.mTvMore = (TextView) convertView.findViewById(R.id.tv_more);
            holder.mTvMore.setTypeface(mTypefaceItalic);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        final CategoryObject obj = (CategoryObject) mListObjects.get(position);

        holder.mTvGroupCategoryName.setText(obj.getNameGroupCategory());

        holder.mLayoutRoot.setVisibility(View.VISIBLE);

        // The header reports the item it was bound from, with true as the last argument to mark a
        // group-level action rather than a cell press.
        holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIKAMCategoryListener != null)
                    mIKAMCategoryListener.onKAMAction(obj, position, true);
            }
        });

        return convertView;
    }

    /**
     * Sets the listener for both cell presses and header taps. Until it is set, both kinds of
     * events are ignored.
     */
    public void setmIKAMCategoryListener(IKAMCategoryListener mIKAMCategoryListener) {
        this.mIKAMCategoryListener = mIKAMCategoryListener;
    }

}
