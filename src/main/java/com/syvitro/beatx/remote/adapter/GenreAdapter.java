/*
 * Shows genres as image tiles in a RecyclerView, each with a delete marker shown when the genre is
 * flagged for deletion. The constructor picks which list backs the adapter, onBindViewHolder loads
 * each tile's image with Glide and wires its tap, and notifyData swaps in a new list later. A tap
 * goes to the genre listener when one is set and otherwise to the delete listener, so which
 * setters were called decides what a tap means.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.IFunctionDeleteListener;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.Holder> implements ISyrevioConstants {
    private static final String TAG = "GenreAdapter";
    private Activity mContext;
    private IFunctionDeleteListener mIFunctionDeleteListener;
    /**
     * Read by position in onBindViewHolder and cast to GenreObject, so every entry must be a
     * GenreObject whichever list was chosen.
     */
    private List<? extends Object> mListObjects;
    private IGenreSyrevioDataListener syrevioDataListener;

    public interface IGenreSyrevioDataListener {
        void onAction(GenreObject genreObject);
    }

    private boolean isSeverOnline =false;

    /**
     * Prefers mCategoryObjects when it has at least one entry; with a null or empty category list
     * it falls back to mList, so passing an empty category list and a list of three genres shows
     * those three.
     */
    public GenreAdapter(Activity context, List<? extends Object> mList, List<GenreObject> mCategoryObjects) {

        mContext = context;
        if (mCategoryObjects != null && mCategoryObjects.size()>0) {
            mListObjects = mCategoryObjects;
        } else {
            mListObjects = mList;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        final GenreObject genreObject = (GenreObject)mListObjects.get(position);

        // Thumb wins whenever it is non-null, so a thumb that is an empty string is not replaced
        // by images and the tile gets the placeholder below.
        String url_link_adapter = "";
        if(genreObject.getThumb()!=null ){
            url_link_adapter = genreObject.getThumb();
        } else if(genreObject.getImages()!= null){
            url_link_adapter = genreObject.getImages();
        }

        if(!StringUtils.isEmptyString(url_link_adapter)) {

            // Glide shows rect_black while the image loads and chooses the disk cache strategy
            // itself.
            Glide.with(mContext).load(url_link_adapter)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.rect_black)
                    .into(holder.mImgGenre);

            if(genreObject.getThumb()!= null ){
                DBLog.e(TAG, "url_link_adapter: " + url_link_adapter);
            }

        } else {
            // Setting the placeholder here also clears an image that a reused holder may still
            // show from an earlier genre.
            holder.mImgGenre.setImageResource(R.drawable.rect_black);
        }

        boolean isDelete = genreObject.isDelete();
        holder.mImgDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);

        holder.mLayoutRoot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v) {

                // The genre listener takes precedence; the delete listener gets the tap, with code
                // 10 and the genre's current delete flag, only when no genre listener is set.
                if (syrevioDataListener != null) {
                    syrevioDataListener.onAction(genreObject);
                } else {
                    if (mIFunctionDeleteListener != null) {
                        mIFunctionDeleteListener.onChooseDelete(position, 10, genreObject.isDelete(), genreObject);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was given, so a null list shows no rows.
        if (mListObjects != null) {
            return mListObjects.size();
        }
        return 0;
    }


    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView mImgGenre;
        public RelativeLayout mLayoutRoot;
        public ImageView mImgDelete;

        public Holder(View itemView) {
            super(itemView);

            mLayoutRoot = itemView.findViewById(R.id.layout_root);
            mImgGenre = itemView.findViewById(R.id.img_genre);
            mImgDelete = itemView.findViewById(R.id.img_delete);
        }
    }

    public void setGenreSyrevioDataListener(final IGenreSyrevioDataListener _syrevioDataListener) {
        syrevioDataListener = _syrevioDataListener;
    }
    public void setIFunctionDeleteListener(final IFunctionDeleteListener iFunctionDeleteListener) {
        mIFunctionDeleteListener = iFunctionDeleteListener;
    }
    /**
     * Empties the list held so far unless it is the new list, which may be the one the caller passed
     * to the constructor, and then keeps a reference to the new list instead of copying it.
     */
    public void notifyData(List<GenreObject> LstGenreObjects) {
        if (mListObjects != null && mListObjects != LstGenreObjects) {
            mListObjects.clear();
        }
        mListObjects = LstGenreObjects;
        Log.e(TAG, "Genre mListObjects notifyData: " + mListObjects.size());

        notifyDataSetChanged();
    }
}
