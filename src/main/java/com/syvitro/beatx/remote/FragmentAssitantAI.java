/*
 * Shows a list of device MAC addresses and sends numbered commands through the hosting activity's
 * connection manager. The pair button and the remove-all button each send a command with no data,
 * and remove-all also empties the list. The fragment keeps its own `list` and an adapter over it,
 * and each add or remove touches both so rows and entries stay aligned by position. `updateData`
 * adds an address only when it is not already present, then passes the whole list back to the
 * adapter and refreshes it.
 */
package com.syvitro.beatx.remote;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.adapter.DeviceAdapter;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.object.DeviceObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.abtractclass.fragment.DBFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentAssitantAI extends DBFragment {
    public static final String TAG = FragmentAssitantAI.class
            .getSimpleName();
    private MainActivity mContext;
    private Button btnStartPair, btnRemoveAll, btnBack;
    private ClientConnectManager mConnectMng;

    private CompoundButton.OnCheckedChangeListener mListenerSetupAssistant = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SettingManager.setEnableAssistant(mContext, isChecked);
            mContext.mConnectMng.sendCommand(99, "11|" + String.valueOf(isChecked));
        }
    };

    private RecyclerView rvListConnect;
    private DeviceAdapter deviceAdapter;
    /**
     * The fragment's own record of the shown addresses. Entries are matched to adapter rows by
     * position, which is why the remove handlers drop the same index from both.
     */
    List<DeviceObject> list;

    @Override
    public View onInflateLayout(LayoutInflater inflater,
                                final ViewGroup container, final Bundle savedInstanceState) {
        // The list is created here because `findView` hands it to the adapter, so it must exist
        // before `findView` runs.
        list = new ArrayList<>();
        return inflater.inflate(R.layout.layout_assitant_ai, container, false);
    }

    @Override
    public void findView() {
        // The views are looked up through the hosting activity, not through the inflated fragment
        // view, so these ids must be findable in the activity's window at this point.
        mContext = (MainActivity) getActivity();
        btnStartPair = mContext.findViewById(R.id.btn_startpair);
        btnRemoveAll = mContext.findViewById(R.id.btn_removepair);
        btnStartPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.mConnectMng.sendCommandNoNeedData(20);
            }
        });
        btnRemoveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.mConnectMng.sendCommandNoNeedData(22);
                // Both the adapter and the list are cleared, so the next updateData call starts
                // from an empty list.
                deviceAdapter.removeAll();
                list.clear();
            }
        });
        btnBack = mContext.findViewById(R.id.btn_back);

        deviceAdapter = new DeviceAdapter(mContext);
        rvListConnect = mContext.findViewById(R.id.fragment_assistant_lv_list_connect);
        rvListConnect.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        deviceAdapter.addAll(list);
        rvListConnect.setAdapter(deviceAdapter);
        rvListConnect.setHasFixedSize(true);
        rvListConnect.setNestedScrollingEnabled(true);

        deviceAdapter.setOnClickRemove(new DeviceAdapter.RemoveListener() {
            @Override
            public void onRemove(int position) {
                // Removal drops the adapter row and the matching list entry, so a later updateData
                // does not bring the address back.
                deviceAdapter.remove(position);
                // `list.remove(int)` removes by index, so `position` must be a valid index in both
                // the adapter and the list, or this throws.
                list.remove(position);
            }
        });


        mConnectMng = new ClientConnectManager(mContext);
    }


    /**
     * Duplicates are skipped but the adapter is always refilled and refreshed. Example: with the
     * list holding A, `updateData(A)` adds nothing and `updateData(B)` leaves the list as [A, B].
     */
    public void updateData(String macAddress) {
        DeviceObject object = new DeviceObject();
        object.setMacAddress(macAddress);
        if (!isCheckExit(list, macAddress)) {
            Log.e("nhu", "add: " + macAddress);
            list.add(object);
        }
        deviceAdapter.addAll(list);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan with exact, case-sensitive `equals`, so "aa:bb" and "AA:BB" count as different
     * addresses. An empty list returns false. Each stored entry must have a non-null address, or
     * `equals` is called on null.
     */
    boolean isCheckExit(List<DeviceObject> list, String mac)
    {

        for (DeviceObject object: list)
        {
            if (object.getMacAddress().equals(mac)) return true;
        }

        return false;
    }

}
