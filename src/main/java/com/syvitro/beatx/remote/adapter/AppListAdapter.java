/*
 * Binds a list of AppInfoObject entries into a grid, one cell per app, showing the app's label,
 * its installed icon looked up by package name, and a delete marker. One adapter-wide delete flag,
 * set through setIsDelete, decides whether each item's own delete flag is shown at all. Cells that
 * are already drawn keep their old marker until getView binds them again. Taps on the inner
 * layout, taps on the cell and long presses on the cell are all passed to the single
 * ISyrevioDataListener given to setSyrevioDataListener. When no listener is set, these events are
 * dropped.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.AppInfoObject;
import com.syvitro.theme.bitmap.ImageFetcher;
import com.syvitro.theme.dynamicgrid.BaseDynamicGridAdapter;

import java.util.ArrayList;

public class AppListAdapter extends BaseDynamicGridAdapter implements ISyrevioConstants {

    public static final String TAG = AppListAdapter.class.getSimpleName();

    private ImageFetcher mImageFetcher;

    private Context mContext;
    private ArrayList<AppInfoObject> mListObjects;
    private Typeface mTypefaceNormal;
    private ISyrevioDataListener syrevioDataListener;

    private boolean isDelete = false;

    /**
     * The list must hold AppInfoObject items. It is cast without a check and kept by reference, so
     * later changes to that list show up through getCount and getView.
     */
    public AppListAdapter(Activity activity,
                          ArrayList<? extends Object> list,
                          ImageFetcher fetcher, Typeface mTypefaceNormal) {
        super(activity, list, 5);
        mContext = activity;
        mListObjects = (ArrayList<AppInfoObject>) list;
        this.mImageFetcher = fetcher;
        this.mTypefaceNormal = mTypefaceNormal;
    }

    public void setSyrevioDataListener(ISyrevioDataListener syrevioDataListener) {
        this.syrevioDataListener = syrevioDataListener;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list as well as for an empty one, so the grid can be created before
        // any data arrives.
        return mListObjects != null && mListObjects.size() > 0 ? mListObjects
                .size() : 0;
    }


    /**
     * Caches the child views of one inflated cell so that recycled cells skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public RelativeLayout layoutMain;
        public RelativeLayout layoutRoot;
        public ImageView appIcon;
        public TextView appName;
        public ImageView imgDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated and its children are looked up once, and its typeface is set
        // once. A recycled cell reuses the holder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_apps, null);

            holder = new ViewHolder();
            holder.layoutMain = (RelativeLayout) convertView.findViewById(R.id.layout_main);
            holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.appName = (TextView) convertView.findViewById(R.id.app_name);
            holder.appName.setTypeface(mTypefaceNormal);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppInfoObject pi = mListObjects.get(position);
        holder.appName.setText(pi.label);

        // The icon is looked up live by package name. If the package is not installed, the
        // exception is logged and the ImageView's drawable is cleared.
        try {
            Drawable appIcon = getContext().getPackageManager().getApplicationIcon(pi.packageName);
            holder.appIcon.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            holder.appIcon.setImageDrawable(null);
            e.printStackTrace();
        }
        // The marker shows only when the adapter is in delete mode and this item's own flag is
        // also set. For example, with delete mode on and pi.isDelete false, the marker stays
        // hidden.
        if (isDelete) {
            if (!pi.isDelete) holder.imgDelete.setVisibility(View.GONE);
            else holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind because a recycled cell would otherwise report the
        // item and position it was first bound to.
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syrevioDataListener != null)
                    syrevioDataListener.onLayoutClickListener();
            }
        });
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syrevioDataListener != null)
                    syrevioDataListener.onItemClickListener(pi, position);
            }
        });

        holder.layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (syrevioDataListener != null)
                    syrevioDataListener.onItemLongClickListener(position);
                // Returning false leaves the long press unconsumed, so the layoutRoot click
                // listener can also fire when the finger is lifted.
                return false;
            }
        });

        return convertView;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Only stores the flag. Each cell picks it up the next time getView binds it.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * The caller implements these callbacks to receive item taps (with the item and its position),
     * long presses (position only) and taps on the inner layout.
     */
    public interface ISyrevioDataListener {
        void onItemClickListener(AppInfoObject userObject, int position);

        void onItemLongClickListener(int position);

        void onLayoutClickListener();
    }
}
