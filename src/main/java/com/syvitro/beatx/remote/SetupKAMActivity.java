/*
 * Lets the user enter a KAM server IP and pick a room from that server, and stores both through
 * SettingManager. onCreate fills the fields from stored settings, and the OK button then works in
 * two steps. While no room is chosen, OK fetches rooms for the typed IP through getListRoom; once
 * controlIpSuccess has built the list and preselected a room, the next OK press saves that room
 * and closes. Row taps reach onAction through the RoomAdapter listener and replace the chosen
 * room, while mListRoom and mRoomChoose are shared by the task callbacks, the adapter and the
 * click handler.
 */
package com.syvitro.beatx.remote;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.remote.adapter.RoomAdapter;
import com.syvitro.beatx.remote.constants.IKAMConstants;
import com.syvitro.beatx.remote.object.RoomObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.StringUtils;

import java.util.ArrayList;

public class SetupKAMActivity extends DBFragmentActivity implements View.OnClickListener, IKAMConstants, RoomAdapter.IKAMRoomListener {

    public static final String TAG = "SetupKAMActivity";

    private TextView tvHeader, tvSetupIp, tvSetupRoom, tvRoomName, tvRoomArea;
    private EditText edIp;
    private Button btnOk, btnCancel;
    private ListView lvRoom;

    private String mIp;
    private RoomAdapter mAdapter;
    /**
     * Rooms from the last lookup; cleared before each fetch and again in onDestroy.
     */
    private ArrayList<RoomObject> mListRoom;
    /**
     * The room that OK will save; while it is null, OK starts a lookup instead of saving.
     */
    private RoomObject mRoomChoose;

    private DBTask mDbTask;
    private LinearLayout layoutRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kam);
        //Header
        tvHeader = (TextView) findViewById(R.id.tv_header);
        tvHeader.setTypeface(mTypefaceNormal);

        //Setup IP
        tvSetupIp = (TextView) findViewById(R.id.tv_title_setup_ip);
        tvSetupIp.setTypeface(mTypefaceNormal);
        edIp = (EditText) findViewById(R.id.ed_ip);
        edIp.setTypeface(mTypefaceBold);
        // The stored IP and the stored room name and area are shown on open, so an earlier setup
        // is visible before any lookup runs.
        edIp.setText(SettingManager.getIpKAM(this));

        //Setup Room
        tvSetupRoom = (TextView) findViewById(R.id.tv_title_setup_room);
        tvSetupRoom.setTypeface(mTypefaceNormal);
        tvRoomName = (TextView) findViewById(R.id.tv_room_name);
        tvRoomName.setTypeface(mTypefaceBold);
        tvRoomName.setText(SettingManager.getRoomNameKAM(this));
        tvRoomArea = (TextView) findViewById(R.id.tv_room_area);
        tvRoomArea.setTypeface(mTypefaceBold);
        tvRoomArea.setText(SettingManager.getRoomAreaKAM(this));
        lvRoom = (ListView) findViewById(R.id.lv_room);

        //Button
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setTypeface(mTypefaceNormal);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setTypeface(mTypefaceNormal);

        // Its visibility is switched by controlIpSuccess and controlIpFail, so the room section
        // only shows after a successful lookup.
        layoutRoom = (LinearLayout) findViewById(R.id.layout_room);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // Example: the first OK with a typed IP and no room calls getListRoom; after a
                // successful lookup setupListRoom sets mRoomChoose, so the second OK saves that
                // room and finishes.
                if (mRoomChoose != null) {
                    saveRoomObj(mRoomChoose);
                    finish();
                } else {
                    // A blank or whitespace-only IP never starts a lookup and only shows the
                    // failure toast.
                    if (!StringUtils.isEmptyString(edIp.getText().toString().trim())) {
                        getListRoom();
                    } else {
                        showToast(R.string.message_ip_kam_fail);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void getListRoom() {
        mDbTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                showProgressDialog();
                // Dropping the old list first means a failed lookup is judged on fresh data in
                // onPostExcute, not on rooms from an earlier request.
                if (mListRoom != null) {
                    mListRoom.clear();
                    mListRoom = null;
                }
            }

            @Override
            public void onDoInBackground() {
                // The IP is read again at this point, so the value stored on success is the one
                // that was actually queried.
                mIp = edIp.getText().toString().trim();
                mListRoom = KAMNetUtils.getListRoom(mIp);

            }

            @Override
            public void onPostExcute() {
                dismissProgressDialog();
                // An empty list counts as a failure, the same as null.
                if (mListRoom != null && mListRoom.size() > 0) {
                    controlIpSuccess(mIp);
                } else {
                    controlIpFail();
                }
            }
        });
        mDbTask.execute();
    }

    public void setupListRoom() {
        // The previous adapter and selection are cleared before the list is rebuilt for the new
        // result.
        if (mAdapter != null) {
            mRoomChoose = null;
            mAdapter = null;
            lvRoom.setAdapter(null);
        }
        if (mListRoom != null && mListRoom.size() > 0) {
            mAdapter = new RoomAdapter(this, mListRoom, mTypefaceNormal);
            lvRoom.setAdapter(mAdapter);
            mAdapter.setmIKAMRoomListener(this);

            // With no saved room id, the first room is preselected and shown. Otherwise the
            // selection is rebuilt from the stored id, name and area, whose text onCreate already
            // displayed.
            String roomId = SettingManager.getRoomIdKAM(this);
            if (StringUtils.isEmptyString(roomId)) {
                setTextRoomChoose(mListRoom.get(0));
            } else {
                mRoomChoose = new RoomObject();
                mRoomChoose.setId(roomId);
                mRoomChoose.setArea(SettingManager.getRoomAreaKAM(this));
                mRoomChoose.setName(SettingManager.getRoomNameKAM(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListRoom != null) {
            mListRoom.clear();
            mListRoom = null;
        }
        if (mRoomChoose != null) {
            mRoomChoose = null;
        }
    }

    public void setTextRoomChoose(RoomObject roomObj) {
        // A null row is ignored and keeps the current choice.
        if (roomObj != null) {
            mRoomChoose = roomObj;
            tvRoomName.setText(mRoomChoose.getName());
            tvRoomArea.setText(mRoomChoose.getArea());
        }
    }

    @Override
    public void onAction(RoomObject roomObj, int position) {
        setTextRoomChoose(roomObj);
    }

    public void controlIpSuccess(String ip) {
        SettingManager.setIpKAM(this, ip);
        layoutRoom.setVisibility(View.VISIBLE);
        btnOk.setText(getString(R.string.title_ok));
        setupListRoom();
    }

    public void controlIpFail() {
        // A failed lookup blanks the stored IP and hides the room section, so the button reads
        // "next" and the following OK retries the lookup.
        SettingManager.setIpKAM(this, "");
        layoutRoom.setVisibility(View.GONE);
        btnOk.setText(getString(R.string.title_next));
        showToast(R.string.message_ip_kam_fail);
    }

    public void saveRoomObj(RoomObject roomObj) {
        SettingManager.setRoomIdKAM(this, roomObj.getId());
        SettingManager.setRoomNameKAM(this, roomObj.getName());
        SettingManager.setRoomAreaKAM(this, roomObj.getArea());
    }
}
