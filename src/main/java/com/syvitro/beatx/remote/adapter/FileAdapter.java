/*
 * Builds list rows for FileObject entries, each showing an icon by file type, the file name, and a
 * marker for selection or processing state. The marker state is looked up for each row in the
 * TotalDataManager singleton under a key made from the file id, so rows follow that shared state
 * each time they are drawn. Tapping a row passes the file and action code 22 to the listener set
 * through setISyrevioFileListener, if one is set.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;

import java.util.ArrayList;

public class FileAdapter extends DBBaseAdapter implements ISyrevioConstants {
    private static final String TAG = "FileAdapter";
    private final TotalDataManager mTotalDataMng;
    private long then = 0;
    private final Typeface mTypefaceBold;
    private final Typeface mTypefaceLight;
    private ISyrevioFileListener mISyrevioFileListener;

    public FileAdapter(Activity context, ArrayList<? extends Object> listDatas, Typeface typefaceLight, Typeface typefaceBold) {
        super(context, listDatas);
        mTypefaceBold = typefaceBold;
        mTypefaceLight = typefaceLight;
        mTotalDataMng = TotalDataManager.getInstance();
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_file, null);
            holder = new ViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.layout_root);
            holder.fileImg = convertView.findViewById(R.id.img_file);
            holder.seletedImg = convertView.findViewById(R.id.img_selected);
            holder.botomLayout = convertView.findViewById(R.id.layout_bottom);
            holder.fileName = convertView.findViewById(R.id.tv_file_name);
            holder.fileName.setSelected(true);
            holder.fileName.setTypeface(mTypefaceLight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileObject file = (FileObject) mListObjects.get(position);

        // The key is the file id followed by _U, so a file with id 42 is looked up as 42_U.
        String key_search = String.valueOf(file.getId()) + "_U";
        int status = mTotalDataMng.getTypeSelected(key_search);

        // 54 / 56: already chosen, 55: next in line
        if (status == 54 || status == 56) {
            holder.seletedImg.setVisibility(View.VISIBLE);
            holder.seletedImg.setImageResource(R.drawable.ic_chosen_home);
        } else if (status == 55) {
            holder.seletedImg.setVisibility(View.VISIBLE);
            holder.seletedImg.setImageResource(R.drawable.ic_next_home);
        } else {
            holder.seletedImg.setVisibility(file.isProcessingData() ? View.VISIBLE : View.GONE);
            if (file.isProcessingData()) holder.seletedImg.setImageResource(R.drawable.ic_processing_data);
        }

        // Only types 115, 117 and 116 set an icon; any other type leaves the image view as it was.
        switch (file.getType()) {
            case 115:
                holder.fileImg.setImageResource(R.drawable.ic_folder);
                break;
            case 117:
                holder.fileImg.setImageResource(R.drawable.ic_video_file);
                break;
            case 116:
                holder.fileImg.setImageResource(R.drawable.ic_audio_file);
                break;
            default:
                break;
        }
        holder.fileName.setText(file.getName());

        // The listener is replaced on every call and reads mISyrevioFileListener at tap time, so a
        // listener set after the rows are drawn still receives taps.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mISyrevioFileListener != null)
                    mISyrevioFileListener.onAction(file, 22);
            }
        });

        return convertView;
    }

    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        return null;
    }


    /**
     * Caches the child views of one row; it is stored as the row's tag in getNormalView.
     */
    private static class ViewHolder {
        private ImageView fileImg, seletedImg;
        private TextView fileName;
        private RelativeLayout rootLayout;
        private LinearLayout botomLayout;
    }

    public void setISyrevioFileListener(final ISyrevioFileListener iSyrevioFileListener) {
        mISyrevioFileListener = iSyrevioFileListener;
    }

}
