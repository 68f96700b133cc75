/*
 * Shows a list of discovered devices in a RecyclerView, one row per DeviceObject with its name,
 * MAC address and a button labelled Pair. Callers feed rows through addAll, which appends to the
 * adapter's own list and redraws every row. onBindViewHolder hands the position to the holder,
 * which reads that entry from the same list both when it binds and when its button is tapped.
 */
package com.syvitro.beatx.remote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.object.DeviceObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceFindAdapter extends RecyclerView.Adapter<DeviceFindAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * The adapter's only data; getItemCount and each holder read this list by position.
     */
    List<DeviceObject> lstDeviceObjects = new ArrayList<>();

    public DeviceFindAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so calling it twice with the same devices lists them twice;
     * notifyDataSetChanged then redraws every row.
     */
    public void addAll(List<DeviceObject> deviceObjects) {
        lstDeviceObjects.addAll(deviceObjects);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_device_connect, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return lstDeviceObjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvMacAddress;
        private Button btnPair;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_device_connect_tv_name);
            tvMacAddress = itemView.findViewById(R.id.item_device_connect_tv_mac_address);
            btnPair = itemView.findViewById(R.id.item_device_connect_bt_remove);
        }

        /**
         * Sets the button label and a new click listener on every bind because the holder is
         * reused for other positions; a tap shows a short toast with the device name at the
         * captured position.
         */
        public void bind(final int position) {
            btnPair.setText("Pair");
            btnPair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "Kết nối đến " + lstDeviceObjects.get(position).getNamedevice() + " thành công", Toast.LENGTH_SHORT).show();
                }
            });
            tvName.setText(lstDeviceObjects.get(position).getNamedevice());
            tvMacAddress.setText(lstDeviceObjects.get(position).getMacAddress());
        }
    }

}
