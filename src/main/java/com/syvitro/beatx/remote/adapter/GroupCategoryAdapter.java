/*
 * Shows group categories as a list of buttons in a RecyclerView and styles the chosen one apart
 * from the rest. Each bind reads the GroupCategoryObject at that position, sets its name and
 * chosen look, and wires the button so a tap reports only the position to the listener set through
 * setSyrevioDataListener.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.GroupCategoryObject;

import java.util.ArrayList;

public class GroupCategoryAdapter extends RecyclerView.Adapter<GroupCategoryAdapter.Holder> implements ISyrevioConstants {
    public static final String TAG = "GroupCategoryAdapter";
    private final Typeface mTypefaceNormal;
    private Activity mContext;
    /**
     * Held by reference, not copied, so changes the caller makes show up once the adapter is told
     * to refresh; every entry must be a GroupCategoryObject.
     */
    private ArrayList<? extends Object> mListObjects;
    private ISyrevioDataListener syrevioDataListener;

    /**
     * Receives only the position, so the caller looks the category up in its own list.
     */
    public interface ISyrevioDataListener {
        void onAction(int position);
    }

    public GroupCategoryAdapter(Activity context, ArrayList<? extends Object> listData, Typeface typefaceNormal) {
        mContext = context;
        mListObjects = listData;
        mTypefaceNormal = typefaceNormal;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_category, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final GroupCategoryObject categoryObject = (GroupCategoryObject)mListObjects.get(position);
        holder.mBtnGroupCategory.setText(categoryObject.getName());

        holder.mImgChoose.setVisibility(View.VISIBLE);

        boolean isChoose = categoryObject.getIsChoose();
        // A chosen button is disabled so it cannot be tapped again, gets the choose colour and
        // shows the check image; other buttons get the default drawable, are enabled and hide the
        // image, undoing any chosen look a reused holder had.
        if(isChoose){
            holder.mBtnGroupCategory.setBackgroundColor(mContext.getResources().getColor(R.color.frn_menu_background_button_choose));
            holder.mBtnGroupCategory.setEnabled(false);
            holder.mImgChoose.setVisibility(View.VISIBLE);
        }
        else{
            holder.mBtnGroupCategory.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_root_no_radius));
            holder.mBtnGroupCategory.setEnabled(true);
            holder.mImgChoose.setVisibility(View.GONE);
        }

        holder.mBtnGroupCategory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v) {

                if (syrevioDataListener != null) {
                    syrevioDataListener.onAction(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mListObjects != null) {
            return mListObjects.size();
        }
        return 0;
    }


    /**
     * Declared as an inner class so its constructor can apply the adapter's typeface to the button
     * once per holder.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public Button mBtnGroupCategory;
        public ImageView mImgChoose;

        public Holder(View itemView) {
            super(itemView);

            mBtnGroupCategory = itemView.findViewById(R.id.btn_group_category_name);
            mBtnGroupCategory.setSelected(true);
            mBtnGroupCategory.setTypeface(mTypefaceNormal);

            mImgChoose = itemView.findViewById(R.id.img_choose);
        }
    }

    public void setSyrevioDataListener(final ISyrevioDataListener _SyrevioDataListener) {
        syrevioDataListener = _SyrevioDataListener;
    }
}
