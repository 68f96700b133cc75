/*
 * Shows devices in a RecyclerView, one row per DeviceObject with its name, MAC address and a
 * remove button. The adapter keeps its own CopyOnWriteArrayList filled from what addAll is given.
 * Pressing remove sends command 21 with that row's MAC address through the hosting MainActivity's
 * connection manager, then passes the position to the RemoveListener. That click path does not
 * drop the row from the adapter itself.
 */
package com.syvitro.beatx.remote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.object.DeviceObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    CopyOnWriteArrayList<DeviceObject> lstDeviceObjects;
    private LayoutInflater layoutInflater;
    private RemoveListener removeListener;
    private Context mContext;

    /**
     * The context must be a MainActivity, because the remove button casts it to reach the
     * connection manager.
     */
    public DeviceAdapter(Context mContext) {
        lstDeviceObjects = new CopyOnWriteArrayList<>();
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void addAll(List<DeviceObject> list){
        // A new list is built on each call, so later edits to the caller's list do not reach the
        // adapter.
        lstDeviceObjects = new CopyOnWriteArrayList<>();
        lstDeviceObjects.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int position){
        // On a non-empty list, an out-of-range position throws IndexOutOfBoundsException. On an
        // empty list, the call only notifies.
        if(lstDeviceObjects!=null && lstDeviceObjects.size()>0){
            lstDeviceObjects.remove(position);
        }
        notifyDataSetChanged();
    }

    public void removeAll(){
        try {
            if(lstDeviceObjects!=null && lstDeviceObjects.size()>0) {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside
                // the loop does not throw. Null entries are skipped and stay in the list.
                for (DeviceObject deviceObject: lstDeviceObjects) {
                    if(deviceObject != null){
                        lstDeviceObjects.remove(deviceObject);
                    }
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_device_connect, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return lstDeviceObjects.size();
    }

    public void setOnClickRemove(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvMacAddress;
        private Button btnRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.item_device_connect_tv_name);
            tvMacAddress = (TextView) itemView.findViewById(R.id.item_device_connect_tv_mac_address);
            btnRemove = (Button) itemView.findViewById(R.id.item_device_connect_bt_remove);
        }

        /**
         * The position is fixed when the row is bound, and the click handler reuses that index.
         */
        public void bind(int position) {
            tvName.setText(lstDeviceObjects.get(position).getNamedevice());
            tvMacAddress.setText(lstDeviceObjects.get(position).getMacAddress());

            // The command goes out before the listener is told, and removeListener has to be set
            // before the first click.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) mContext).mConnectMng.sendCommand(21, lstDeviceObjects.get(position).getMacAddress());
                    removeListener.onRemove(position);
                }
            });
        }
    }

    public interface RemoveListener {
        void onRemove(int position);

    }

}
