package com.syvitro.beatx.remote;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.dataMng.ClientConnectManager;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.dialog.EditPasswordDialog;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;
import com.syvitro.theme.executor.DBExecutorSupplier;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends DBFragmentActivity implements View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants,
        GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener, PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {

    public static final String TAG;

    private DBTask mDBTask;

    private Handler mHandlerOpenRoom;

    public ClientConnectManager mConnectMng;
    public CouchBaseManager mCouchBaseMng;

    // LAYOUT ==================================================================
    private RelativeLayout layoutPopupCategoryRoot;
    private EditText edCountCategory;
    private ImageView imgCategory;

    // ORDER CATEGORY ==========================================================
    private CategoryObject mOrderCategory;

    // DATABASE  ===============================================================
    private boolean isDownloadingDB;
    private int mPortSynchonization;

    // ICON
    private boolean isOnUsb;

    // LOGIN
    private boolean isLogin;

    // FILE
    private FileObject mFileObject;

    // DISPLAY IMAGE OPTIONS
    public DisplayImageOptions mImgCategoryOption;

    private int startTime;

    /**
     * Hiding also drops the selected category and the login flag, so the next popup starts without
     * login; the return value tells the caller whether anything was hidden.
     */
    public boolean hidePopupCategory() {
        if (layoutPopupCategoryRoot.getVisibility() != View.GONE) {
            mOrderCategory = null;
            isLogin = false;
            layoutPopupCategoryRoot.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public boolean isShowPopupCategory() {
        // Only VISIBLE counts here; an INVISIBLE popup is not reported as shown, yet
        // hidePopupCategory still hides it.
        return layoutPopupCategoryRoot.getVisibility() == View.VISIBLE;
    }

    public void controlCategoryOk() {
        if (mOrderCategory != null) {
            String valuesQuantity = edCountCategory.getText().toString().trim();
            // An empty field counts as 0, which for an unsent order ends in a delete inside
            // updateOrderCategory.
            if (StringUtils.isEmptyString(valuesQuantity)) {
                valuesQuantity = "0";
            }

            long quantity = Long.parseLong(valuesQuantity);
            // KIEM TRA GIA TRI SO SANH

            if (!checkValuesQuantity(mOrderCategory, quantity))
                return;

            // An already sent order is never edited; a new order is sent for the difference, e.g.
            // sent quantity 3 and entered 5 sends +2, while entered 1 sends -2.
            if (mOrderCategory.isSendDone()) {
                long quantityAdd = quantity - mOrderCategory.getQuantity();
                orderCategory(mOrderCategory.getId(), quantityAdd);
            } else {
                updateOrderCategory(mOrderCategory.getIdOrder(), quantity);
            }
        }
    }

    /**
     * Cancel is checked as a change to 0, so a sent order needs login and an order already at 0 is
     * refused.
     */
    public void controlCategoryCancel() {
        if (mOrderCategory != null) {
            if (!checkValuesQuantity(mOrderCategory, 0))
                return;

            deleteOrderCategory(mOrderCategory.getIdOrder());
        }
    }

    /**
     * Lowering is restricted only for orders already sent; those need isLogin, which
     * hidePopupCategory resets to false.
     */
    public boolean checkDownQuantity(CategoryObject item) {
        if (item.isSendDone()) {
            if (isLogin) {
                return true;
            } else {
                showToast(R.string.message_not_down_quantity);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Rules: the same value is refused with a toast, a lower value goes through checkDownQuantity,
     * and a higher value is always allowed.
     */
    public boolean checkValuesQuantity(CategoryObject item, long valuesqty) {
        // KO DUOC TRUNG NHAU
        if (item.getQuantity() != valuesqty) {
            if (item.getQuantity() > valuesqty) {
                return checkDownQuantity(item);
            }
        } else {
            showToast(R.string.message_change_values_quantity);
            return false;
        }
        return true;
    }

    public void setupKAM() {
        // Without a password the setup screen opens directly; with one, only the dialog's Yes
        // opens it, and No and onClickErp do nothing.
        if (!SettingManager.isUsePassword(getApplicationContext())) {
            Intent intent = new Intent(MainActivity.this, SetupKAMActivity.class);
            DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
        } else {
            EditPasswordDialog dialog = new EditPasswordDialog(MainActivity.this);
            dialog.setMessageTitle(getString(R.string.info_enter_password));
            dialog.setMessageButtonNo(getString(R.string.title_cancel));
            dialog.setMessageButtonYes(getString(R.string.title_ok));
            dialog.setTestMode(false);
            dialog.setOnClickListener(new EditPasswordDialog.onClickEditPassListener() {
                @Override
                public void onClickYes() {
                    Intent intent = new Intent(MainActivity.this, SetupKAMActivity.class);
                    DirectionUtils.changeActivity(MainActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left, false, intent);
                }

                @Override
                public void onClickErp(String newErp) {

                }

                @Override
                public void onClickNo() {

                }
            });
            dialog.show();
        }

    }

    public void controlEventMenuEat() {
        // Does nothing once the menu fragment exists; both the IP and the room id must be set
        // before it is opened.
        if (getFragmentMenu() == null) {
            boolean isIpEmpty = StringUtils.isEmptyString(SettingManager.getIpKAM(MainActivity.this));
            boolean isIdEmpty = StringUtils.isEmptyString(SettingManager.getRoomIdKAM(MainActivity.this));

            if (isIdEmpty || isIpEmpty) {
                setupKAM();
            } else {
                goToFramgentMenu();
            }
        }
    }

    public void updateInfoAndBackground(CategoryObject item) {
        if (item != null) {
            // The default image is shown when the item is null, the link is empty, or loading
            // fails.
            String uri = KAMNetUtils.getLinkImage(SettingManager.getIpKAM(this), item.getId());
            DBLog.d(TAG, "========> uri = " + uri);
            if (!StringUtils.isEmptyString(uri)) {
                ImageLoader.getInstance().displayImage(uri, imgCategory, mImgCategoryOption, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        imgCategory.setImageResource(R.drawable.ic_category_default);
                    }

                });
                // Returning here keeps the default image below from replacing the image being
                // loaded.
                return;
            }
        }
        imgCategory.setImageResource(R.drawable.ic_category_default);
    }

    public void callService() {
        mDBTask = new DBTask(new IDBTaskListener() {

            private String ip;
            private String roomId;
            private String mMessage;
            private boolean result = false;

            @Override
            public void onPreExcute() {
                showProgressDialog();
                // Settings are read in onPreExcute so the background step works on copies taken at
                // start.
                ip = SettingManager.getIpKAM(MainActivity.this);
                roomId = SettingManager.getRoomIdKAM(MainActivity.this);
            }

            @Override
            public void onDoInBackground() {
                result = KAMNetUtils.callService(ip, roomId, new IMessageResult() {

                    @Override
                    public void onAction(String message) {
                        mMessage = message;
                    }
                });
            }

            @Override
            public void onPostExcute() {
                dismissProgressDialog();
                // A failed call shows the server message, or a generic retry text when none came
                // back.
                if (!result) {
                    showToastConnectKAMError(mMessage);
                }
            }
        });
        mDBTask.execute();
    }

    public void showToastConnectKAMError(String message) {
        // An empty or missing message falls back to the string resource; the two methods below
        // follow the same rule.
        if (StringUtils.isEmptyString(message)) {
            showToast(R.string.message_please_try_again);
        } else {
            showToast(message);
        }
    }

    public void showToastListOrderCategoryNull(String message) {
        if (StringUtils.isEmptyString(message)) {
            showToast(R.string.message_list_order_category_null);
        } else {
            showToast(message);
        }
    }

    public void showToastIPKAMFail(String message) {
        if (StringUtils.isEmptyString(message)) {
            showToast(R.string.message_ip_kam_fail);
        } else {
            showToast(message);
        }
    }

    /**
     * The quantity may be a negative difference from controlCategoryOk. Nothing happens when the
     * menu fragment is absent, since the result refreshes its list.
     */
    public void orderCategory(final String id, final long quantity) {
        if (getFragmentMenu() != null) {
            mDBTask = new DBTask(new IDBTaskListener() {

                private String ip;
                private String roomId;
                private String account;
                private String password;
                private String mMessage;
                private boolean result = false;

                @Override
                public void onPreExcute() {
                    showProgressDialog();
                    ip = SettingManager.getIpKAM(MainActivity.this);
                    account = SettingManager.getAccountKAM(MainActivity.this);
                    password = SettingManager.getPasswordKAM(MainActivity.this);
                    roomId = SettingManager.getRoomIdKAM(MainActivity.this);
                }

                @Override
                public void onDoInBackground() {
                    result = KAMNetUtils.orderCategory(ip, roomId, id, quantity, new IMessageResult() {

                        @Override
                        public void onAction(String message) {
                            mMessage = message;
                        }
                    }, account, password);
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (result) {
                        getFragmentMenu().showListOrderCategory(false);
                        // Hiding the popup also clears mOrderCategory and isLogin after a
                        // successful order.
                        hidePopupCategory();
                    } else {
                        showToastConnectKAMError(mMessage);
                    }
                }
            });
            mDBTask.execute();
        }
    }

    public void deleteOrderCategory(final String orderId) {
        if (getFragmentMenu() != null) {
            mDBTask = new DBTask(new IDBTaskListener() {

                private String ip;
                private String account;
                private String password;
                private String mMessage;
                private boolean result = false;

                @Override
                public void onPreExcute() {
                    showProgressDialog();
                    ip = SettingManager.getIpKAM(MainActivity.this);
                    account = SettingManager.getAccountKAM(MainActivity.this);
                    password = SettingManager.getPasswordKAM(MainActivity.this);
                }

                @Override
                public void onDoInBackground() {
                    // Unlike orderCategory, delete and update send no room id, only the order id.
                    result = KAMNetUtils.deleteOrderCategory(ip, orderId, new IMessageResult() {

                        @Override
                        public void onAction(String message) {
                            mMessage = message;
                        }
                    }, account, password);
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (result) {
                        getFragmentMenu().showListOrderCategory(false);
                        hidePopupCategory();
                    } else {
                        showToastConnectKAMError(mMessage);
                    }
                }
            });
            mDBTask.execute();
        }
    }

    public void updateOrderCategory(final String orderId, final long newQuantity) {
        if (getFragmentMenu() != null) {
            mDBTask = new DBTask(new IDBTaskListener() {

                private String ip;
                private String account;
                private String password;
                private String mMessage;
                private boolean result = false;

                @Override
                public void onPreExcute() {
                    showProgressDialog();
                    ip = SettingManager.getIpKAM(MainActivity.this);
                    account = SettingManager.getAccountKAM(MainActivity.this);
                    password = SettingManager.getPasswordKAM(MainActivity.this);
                }

                @Override
                public void onDoInBackground() {
                    // A new quantity of 0 deletes the order instead of updating it.
                    if (newQuantity == 0) {
                        result = KAMNetUtils.deleteOrderCategory(ip, orderId, new IMessageResult() {

                            @Override
                            public void onAction(String message) {
                                mMessage = message;
                            }
                        }, account, password);
                    } else {
                        result = KAMNetUtils.updateOrderCategory(ip, orderId, newQuantity, new IMessageResult() {

                            @Override
                            public void onAction(String message) {
                                mMessage = message;
                            }
                        }, account, password);
                    }
                }

                @Override
                public void onPostExcute() {
                    dismissProgressDialog();
                    if (result) {
                        getFragmentMenu().showListOrderCategory(false);
                        hidePopupCategory();
                    } else {
                        showToastConnectKAMError(mMessage);
                    }
                }
            });
            mDBTask.execute();
        }
    }


    // SYNCHONIZATION CHECK ____________________________________________________
    public void checkSynchronizeDb(final String data) {
        mDBTask = new DBTask(new IDBTaskListener() {

            private String md5BoxBasic;
            private String md5BoxDownload;
            private String md5DeviceBasic;
            private String md5DeviceDownload;
            private boolean isChangeDBBasic;
            private boolean isChangeDBDownload;

            @Override
            public void onPreExcute() {
                isChangeDBBasic = false;
                isChangeDBDownload = false;
            }

            @Override
            public void onDoInBackground() {
                try {

                    if (!StringUtils.isEmptyString(data)) {
                        // The data is expected as "<basic md5>[/<download md5>]|<port>", split on
                        // one or more pipes; e.g. "aa/bb||5000" gives port 5000, basic hash "aa"
                        // and download hash "bb".
                        String arrSTB[] = data.split("\\|+");
                        if (arrSTB != null && arrSTB.length >= 2) {
                            // A port that is not a number throws here and is caught below, so the
                            // device hashes are never read and neither database counts as changed.
                            int port = Integer.parseInt(arrSTB[1]);
                            String arrMD5[] = arrSTB[0].split("/");
                            // Box hashes are taken only when the port matches a positive
                            // mPortSynchonization; otherwise they stay null and that database
                            // counts as unchanged below.
                            if (port == mPortSynchonization && mPortSynchonization > 0) {
                                md5BoxBasic = arrMD5[0];
                                if (arrMD5.length >= 2) {
                                    md5BoxDownload = arrMD5[1];
                                } else {
                                    md5BoxDownload = null;
                                }
                            }

                        }
                    }

                    md5DeviceBasic = mTotalDataMng.getMd5OfDatabase("checks.dat");
                    DBLog.e(TAG, "2)===========> md5CurrentBasic = " + md5DeviceBasic + "\n" +
                            "               md5BoxBasic = " + md5BoxBasic);

                    md5DeviceDownload = mTotalDataMng.getMd5OfDatabase("checks_download.dat");
                    DBLog.e(TAG, "2)===========> md5DeviceDownload = " + md5DeviceDownload + "\n" +
                            "                md5BoxDownload = " + md5BoxDownload);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExcute() {
                // The comparison ignores case, and an empty box hash never triggers a download, so
                // only a present, differing hash starts an update.
                if (!StringUtils.isEmptyString(md5BoxBasic) && !md5BoxBasic.equalsIgnoreCase(md5DeviceBasic)) {
                    isChangeDBBasic = true;
                }

                if (!StringUtils.isEmptyString(md5BoxDownload) && !md5BoxDownload.equalsIgnoreCase(md5DeviceDownload)) {
                    isChangeDBDownload = true;
                }

                // When nothing changed, the progress dialog is closed here and the Couchbase sync
                // is started instead of a download.
                if (isChangeDBBasic || isChangeDBDownload) {
                    startUpdateDatabase(isChangeDBBasic, isChangeDBDownload);
                } else {
                    dismissProgressDialog();
                    showToast(R.string.info_synchonize_updated);
                    if (mCouchBaseMng != null) {
                        mCouchBaseMng.startSyncGateway(MainActivity.this);
                    }
                }
            }
        });
        mDBTask.execute();
    }

    public void callOpenRoom() {
        mDBTask = new DBTask(new IDBTaskListener() {

            private String startTime = null;
            private String ip;
            private String roomId;

            @Override
            public void onPreExcute() {
                ip = SettingManager.getIpKAM(MainActivity.this);
                roomId = SettingManager.getRoomIdKAM(MainActivity.this);
            }

            @Override
            public void onDoInBackground() {

                // This local startTime is a String and hides the int field of the same name.
                startTime = KAMNetUtils.getStartTime(ip, roomId);

                // An empty start time means the room is not open yet, so it is marked closed and
                // an open request is sent; otherwise it is marked open and the polling is stopped.
                if (StringUtils.isEmptyString(startTime)) {
                    SettingManager.setIsOpenRoom(MainActivity.this, false);
                    KAMNetUtils.callOpenRoom(ip, roomId, null);
                } else {
                    SettingManager.setIsOpenRoom(MainActivity.this, true);
                    destroyHandlerOpenRoom();
                }
            }

            @Override
            public void onPostExcute() {
            }
        });
        mDBTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (SettingManager.isKAM(this)) {
            // The handler is created once and reused; clearing it in onStop does not null it, so
            // the next onStart re-arms the same handler.
            if (mHandlerOpenRoom == null) {
                mHandlerOpenRoom = new Handler();
            }
            checkOpenRoom();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes every pending check so no polling happens while the activity is stopped.
        destroyHandlerOpenRoom();
    }

    private void destroyHandlerOpenRoom() {
        if (mHandlerOpenRoom != null) {
            // A null token removes all callbacks and messages posted to this handler.
            mHandlerOpenRoom.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    /**
     * Runs every 3 * 60 * 1000 = 180000 ms and always reposts itself, so the chain ends only when
     * destroyHandlerOpenRoom clears the handler.
     */
    private void checkOpenRoom() {
        if (mHandlerOpenRoom != null) {
            mHandlerOpenRoom.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mTotalDataMng != null) {
                        ArrayList<SongObject> arraySong = mTotalDataMng.getListSelectedSongs();
                        // A list of exactly one selected song does not trigger the call; more than
                        // one is needed.
                        if (arraySong != null && arraySong.size() > 1) {
                            callOpenRoom();
                        }
                    }
                    checkOpenRoom();
                }

            }, 3 * 60 * 1000);
        }
    }

    @Override
    public void onAction(FileObject item, int pos) {
        if (item != null) {
            mFileObject = item;
            // Every item is stored in mFileObject; only these three types trigger an action,
            // others are just stored.
            switch (item.getType()) {
                case 115:
                    mConnectMng.sendCommand(19, item.getPath());
                    break;

                case 116:
                case 117:
                    showLayoutSelected(pos, null);
                    break;
            }
        }
    }

    public boolean isBackFragmentFile() {
        if (getFragmentFile() != null) {
            // The command is sent whenever the file fragment exists, before the directory check.
            mConnectMng.sendCommandNoNeedData(25);
            if (mTotalDataMng.getDataReceiveFileObject() != null) {
                // Exact string comparison: true only when the parent is neither root path, so a
                // path with a trailing slash counts as a subfolder.
                if (!mTotalDataMng.getDataReceiveFileObject().getParentDirectory().equals("/mnt/usb_storage")
                        && !mTotalDataMng.getDataReceiveFileObject().getParentDirectory().equals("/storage")) {
                    return true;
                }
            }
        }
        return false;
    }

    // MANAGER DOWNLOAD ========================================================
    private void setIconUsb(boolean isUsb) {
        // Only records the flag; no view changes here.
        isOnUsb = isUsb;
    }

    // ____________________________________
    // Download DB
    // ------------------------------------
    private void downloadDatabase(String ipAddress, final File mFolderData, final String fileName, final IDBCallback dbCallback, final boolean isDBBasic, final boolean isDBDownload) {
        DBLog.e(TAG, "downloadDatabase: dbFile = " + fileName);
        AndroidNetworking.download(ipAddress, mFolderData.getPath(), fileName)
                .setTag("DownloadDatabaseNormal")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {

                    @Override
                    public void onProgress(final long bytesDownloaded, final long totalBytes) {

                        // Progress is posted to the main thread executor before the dialog is
                        // touched.
                        DBExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The percent is rounded from a float ratio, e.g. 512 of 2048
                                // bytes gives 25.
                                int percent = Math.round(bytesDownloaded * 100.0f / totalBytes);
                                String format = String.format(getString(R.string.format_synchonize_percent), String.valueOf(percent) + "%");
                                showProgressDialog(format);
                            }
                        });
                    }
                })
                .startDownload(new DownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        if (dbCallback != null) {
                            dbCallback.onAction();
                        } else {
                            // Without a callback, a finished download goes straight on to checking
                            // the files in mFolderData.
                            startCheckDatabase(mFolderData, isDBBasic, isDBDownload);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgressDialog();
                        if (dbCallback != null) {
                            dbCallback.onAction();
                        } else {
                            showToast(R.string.info_synchonize_error);
                            // The downloading flag is cleared before data init restarts, so a
                            // later sync is not blocked.
                            isDownloadingDB = false;
                            Log.e(TAG, "setUpInfoSong: startInitData downloadDatabase onError");
                            startInitData(null, true);
                        }

                    }
                });
    }

}
