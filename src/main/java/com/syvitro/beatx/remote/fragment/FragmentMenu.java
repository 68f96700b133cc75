/*
 * Drives the room's menu screen: a horizontal strip of category groups, a grid showing the chosen
 * group's categories, and a right-hand panel with the room name, start time, signed-in user and
 * the room's order list. findView wires the views, then one task loads the start time and the
 * groups from the KAM server at mIp and shows group 0, and another task loads the order list.
 * Choosing a group, or a "next" action from the grid, rebuilds the grid adapter. Tapping a
 * category opens the activity's popup with either the matching order entry or the tapped category.
 * While resumed, a 30-second Handler loop reloads the order list; a successful cash-register send
 * stops that loop, empties the order, clears the stored account and resets the activity.
 */
package com.syvitro.beatx.remote.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.adapter.CategoryHeaderAdapter;
import com.syvitro.beatx.remote.adapter.CategoryNormalAdapter;
import com.syvitro.beatx.remote.adapter.GroupCategoryAdapter;
import com.syvitro.beatx.remote.adapter.OrderCategoryAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.listener.IKAMCategoryListener;
import com.syvitro.beatx.remote.listener.IMessageResult;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.GroupCategoryObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;
import com.syvitro.theme.abtractclass.fragment.DBFragment;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.StringUtils;
import com.syvitro.theme.view.DividerItemDecoration;

import java.util.ArrayList;

public class FragmentMenu extends DBFragment implements View.OnClickListener, GroupCategoryAdapter.ISyrevioDataListener,
		IKAMCategoryListener, ISyrevioConstants {

	public static final String TAG = "FragmentMenu";

	/**
	 * Button that sends the order to the cash register. setupUI shows it only when isLogin is
	 * true, and controlCashRegisterDone hides it after a successful send.
	 */
	private Button btnSendCrash;
	private ListView lvCategoryOrder;
	private TextView tvRoomName, tvStart, tvTime, tvPm, tvUserName, tvListMenu, tvStt, tvCategoryName, tvCount;

	/**
	 * Holds the task started most recently; every loader assigns a new one here, so earlier tasks
	 * are no longer referenced by this field.
	 */
	private DBTask mDbTask;

	private MainActivity mContext;

	private String mIp;

	private OrderCategoryAdapter mOrderCategoryAdapter;
	private GroupCategoryAdapter mGroupCategoryAdapter;
	private CategoryHeaderAdapter mCategoryHeaderAdapter;
	private CategoryNormalAdapter mCategoryNormalAdapter;
	private LinearLayoutManager mLinearLayoutManager;

	private ArrayList<GroupCategoryObject> listGroupCategoryObject;
	/**
	 * Order list shared with mOrderCategoryAdapter. showListOrderCategory clears and refills this
	 * same instance rather than replacing it, so the adapter keeps seeing it until onDestroy sets
	 * it to null.
	 */
	private ArrayList<CategoryObject> listOrderCategory;
	private ImageView imgLogin, imgFake;
	private RecyclerView mRecyclerGrCategory;

	private LinearLayout layoutTime;
	private GridView mGridCategory;
	/**
	 * Set once in findView from whether an account is stored. It decides the login icon, the send
	 * button, the user name and what checkExistOrderCategory returns.
	 */
	private boolean isLogin;

	/**
	 * Runs the 30-second order refresh loop; onPause and controlCashRegisterDone remove all of its
	 * pending callbacks.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	@Override
	public void findView() {
		mContext = (MainActivity) getActivity();
		mIp = SettingManager.getIpKAM(mContext);

		imgLogin = mRootView.findViewById(R.id.img_login);
		imgLogin.setOnClickListener(this);

		// The later steps depend on this order: setupUI uses views found by setUpLayoutRight and
		// imgLogin above, getGroupCategory sets an adapter on the recycler prepared by
		// setUpGroupCategory, and showListOrderCategory fills the list created in
		// setUpLayoutRight.
		isLogin = !StringUtils.isEmptyString(SettingManager.getAccountKAM(mContext));

		setUpLayoutRight();

		setUpGroupCategory();

		setUpCategory();

		setupUI();

		getGroupCategory();

		// false makes this first load show the progress dialog, unlike the silent refresh started
		// by updateLayoutRight.
		showListOrderCategory(false);
	}

	/**
	 * Define ui layout right
	 */
	public void setUpLayoutRight() {
		tvRoomName = mRootView.findViewById(R.id.tv_room_name);
		tvRoomName.setTypeface(mContext.mTypefaceBold);
		tvRoomName.setSelected(true);

		layoutTime = mRootView.findViewById(R.id.layout_time);
		tvStart = mRootView.findViewById(R.id.tv_start);
		tvStart.setTypeface(mContext.mTypefaceItalic);

		tvTime = mRootView.findViewById(R.id.tv_time);
		tvTime.setTypeface(mContext.mTypefaceBold);

		tvPm = mRootView.findViewById(R.id.tv_pm);
		tvPm.setTypeface(mContext.mTypefaceItalic);

		tvUserName = mRootView.findViewById(R.id.tv_user_name);
		tvUserName.setTypeface(mContext.mTypefaceItalic);

		// Text list menu
		tvListMenu = mRootView.findViewById(R.id.tv_list_menu);
		tvListMenu.setTypeface(mContext.mTypefaceBold);
		tvListMenu.setSelected(true);

		// Text header
		tvStt = mRootView.findViewById(R.id.tv_stt);
		tvStt.setTypeface(mContext.mTypefaceNormal);

		tvCategoryName = mRootView.findViewById(R.id.tv_category_name);
		tvCategoryName.setTypeface(mContext.mTypefaceNormal);

		tvCount = mRootView.findViewById(R.id.tv_count);
		tvCount.setTypeface(mContext.mTypefaceNormal);

		btnSendCrash = mRootView.findViewById(R.id.btn_send_cash_register);
		btnSendCrash.setTypeface(mContext.mTypefaceNormal);
		btnSendCrash.setOnClickListener(this);

		// Menu order
		lvCategoryOrder = mRootView.findViewById(R.id.lv_category_order);
		listOrderCategory = new ArrayList<>();

		// The adapter is built on the same listOrderCategory instance that later loads refill, so
		// each load only needs a notify to redraw.
		mOrderCategoryAdapter = new OrderCategoryAdapter(mContext, listOrderCategory, mContext.mTypefaceLight,
				isLogin);
		lvCategoryOrder.setAdapter(mOrderCategoryAdapter);

		mOrderCategoryAdapter.setmIKAMCategoryListener(this);
	}

	/**
	 * Define group category
	 */
	public void setUpGroupCategory() {
		mRecyclerGrCategory = mRootView.findViewById(R.id.recycler_group_category);
		Drawable dividerDrawable = mContext.getResources().getDrawable(R.drawable.alpha_divider);
		DividerItemDecoration mDivider = new DividerItemDecoration(mContext, 0, dividerDrawable);
		mRecyclerGrCategory.addItemDecoration(mDivider);
		mRecyclerGrCategory.setHasFixedSize(true);

		mLinearLayoutManager = new LinearLayoutManager(mContext);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerGrCategory.setLayoutManager(mLinearLayoutManager);
	}

	/**
	 * Define category
	 */
	public void setUpCategory() {
		imgFake = mRootView.findViewById(R.id.img_fake);
		// Returning true consumes every touch the image receives, so while it is visible (set by
		// controlCashRegisterDone) the views behind it get no touches.
		imgFake.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mGridCategory = mRootView.findViewById(R.id.grid_category);
	}

	/**
	 * Get group category
	 */
	public void getGroupCategory() {
		// The listener's fields carry the room id and the start time from one callback to the
		// next.
		mDbTask = new DBTask(new IDBTaskListener() {
			private String roomId;
			private String startTime = null;

			@Override
			public void onPreExcute() {
				mContext.showProgressDialog();
				roomId = SettingManager.getRoomIdKAM(mContext);
			}

			@Override
			public void onDoInBackground() {
				startTime = KAMNetUtils.getStartTime(mIp, roomId);

				listGroupCategoryObject = KAMNetUtils.getListGroupCategory(mIp, mContext);
			}

			@Override
			public void onPostExcute() {
				mContext.dismissProgressDialog();

				// A null or empty group list shows the IP error toast and leaves the strip and
				// grid as they were.
				if (listGroupCategoryObject != null && listGroupCategoryObject.size() > 0) {
					createAdapterGroupCategory(listGroupCategoryObject);
					// Group 0 is shown first, which createAdapterCategory draws with the header
					// adapter.
					createAdapterCategory(listGroupCategoryObject, 0);
				} else {
					mContext.showToast(R.string.message_ip_kam_fail);
				}

				// A non-empty start time shows the time panel and stores the room as open;
				// otherwise the room is stored as closed and the panel is left as it was.
				if (!StringUtils.isEmptyString(startTime)) {
					setTextLayoutTime(startTime);
					SettingManager.setIsOpenRoom(mContext, true);
				} else {
					SettingManager.setIsOpenRoom(mContext, false);
				}
			}
		});
		mDbTask.execute();
	}

	/**
	 * Set text for layout startTime
	 * 
	 * @param content
	 *            data update
	 */
	public void setTextLayoutTime(String content) {
		try {
			if (!StringUtils.isEmptyString(content)) {
				layoutTime.setVisibility(View.VISIBLE);
				tvTime.setText(content);

				// Hours from 12 up show PM: "12:30" and "13:05" give PM, while "09:00" gives AM. A
				// non-numeric hour throws and is caught below. The time text is already set by
				// then, but the AM/PM text keeps its old value.
				String[] arrayTime = content.split(":");
				if (arrayTime.length > 0) {
					int hour = Integer.parseInt(arrayTime[0]);
					tvPm.setText(hour >= 12 ? R.string.title_pm : R.string.title_am);
				}
			} else {
				layoutTime.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create adapter for group category
	 * 
	 * @param list
	 *            data
	 */
	public void createAdapterGroupCategory(ArrayList<GroupCategoryObject> list) {
		// The adapter gets the same list that onAction later updates, so the choice flags set
		// there appear after notifyData.
		mGroupCategoryAdapter = new GroupCategoryAdapter(mContext, list, mContext.mTypefaceNormal);
		mRecyclerGrCategory.setAdapter(mGroupCategoryAdapter);
		mGroupCategoryAdapter.notifyDataSetChanged();
		mGroupCategoryAdapter.setSyrevioDataListener(this);
	}

	/**
	 * Create adapter for list category
	 * 
	 * @param listGroupCategoryObject
	 *            data group category
	 * @param position
	 *            position item group category
	 */
	public void createAdapterCategory(ArrayList<GroupCategoryObject> listGroupCategoryObject, int position) {
		// data stays null when the list is empty or the entry at position is null, and then the
		// grid keeps its current adapter. position must be inside the list, or get throws.
		ArrayList<CategoryObject> data = null;
		if (listGroupCategoryObject != null && listGroupCategoryObject.size() > 0) {
			if (listGroupCategoryObject.get(position) != null) {
				GroupCategoryObject groupCategoryObject = listGroupCategoryObject.get(position);
				data = groupCategoryObject.getListCategory();
			}
		}

		if (data != null && data.size() > 0) {
			// Group 0 uses CategoryHeaderAdapter with dialog_margin row spacing; every other group
			// uses CategoryNormalAdapter with frm_menu_padding_text_list_menu spacing. Each call
			// builds a new adapter and registers this fragment as its category listener.
			if (position == 0) {
				if (mCategoryHeaderAdapter != null) {
					mCategoryHeaderAdapter = null;
				}

				mGridCategory.setVerticalSpacing((int) mContext.getResources().getDimension(R.dimen.dialog_margin));
				mCategoryHeaderAdapter = new CategoryHeaderAdapter(mContext, data, mContext.mTypefaceBold,
						mContext.mTypefaceLight, mContext.mTypefaceItalic, mContext.mImgCategoryOption);
				mGridCategory.setAdapter(mCategoryHeaderAdapter);
				mCategoryHeaderAdapter.setmIKAMCategoryListener(this);
			} else {
				if (mCategoryNormalAdapter != null) {
					mCategoryNormalAdapter = null;
				}

				mGridCategory.setVerticalSpacing(
						(int) mContext.getResources().getDimension(R.dimen.frm_menu_padding_text_list_menu));
				mCategoryNormalAdapter = new CategoryNormalAdapter(mContext, data, mContext.mTypefaceBold,
						mContext.mTypefaceLight, mContext.mImgCategoryOption);
				mGridCategory.setAdapter(mCategoryNormalAdapter);
				mCategoryNormalAdapter.setmIKAMCategoryListener(this);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_login:
			// action for click login/logout
			mContext.goToFragmentLogin();
			break;

		case R.id.btn_send_cash_register:
			sendCashRegister();
			break;

		default:
			break;
		}
	}

	/**
	 * Called by the group strip and by onKAMAction. It scrolls the strip, marks only the group at
	 * position as chosen, rebuilds the grid for that group and refreshes every adapter. For
	 * example, with four groups and position 2, only entry 2 gets setIsChoose(true) and the other
	 * three get false.
	 */
	@Override
	public void onAction(int position) {
		// Scroll group category
		mRecyclerGrCategory.smoothScrollToPosition(position);

		// Choose group category
		if (listGroupCategoryObject != null && listGroupCategoryObject.size() > 0) {
			for (int i = 0; i < listGroupCategoryObject.size(); i++) {
				if (i == position) {
					listGroupCategoryObject.get(i).setIsChoose(true);
				} else {
					listGroupCategoryObject.get(i).setIsChoose(false);
				}
			}

			if (mCategoryHeaderAdapter != null) {
				mCategoryHeaderAdapter = null;
			}

			// Get list category when choose group category
			createAdapterCategory(listGroupCategoryObject, position);

			// Notify data
			notifyData();
		}
	}

	/**
	 * Notify all data on menu
	 */
	public void notifyData() {
		if (mGroupCategoryAdapter != null) {
			mGroupCategoryAdapter.notifyDataSetChanged();
		}

		if (mCategoryHeaderAdapter != null) {
			mCategoryHeaderAdapter.notifyDataSetChanged();
		}

		if (mCategoryNormalAdapter != null) {
			mCategoryNormalAdapter.notifyDataSetChanged();
		}

		if (mOrderCategoryAdapter != null) {
			mOrderCategoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (listGroupCategoryObject != null) {
			listGroupCategoryObject.clear();
			listGroupCategoryObject = null;
		}

		if (listOrderCategory != null) {
			listOrderCategory.clear();
			listOrderCategory = null;
		}
	}

	@Override
	public void onKAMAction(CategoryObject object, int position, boolean isNext) {
		if (isNext) {
			// isNext moves to another group: the item position is divided by 3 with integer
			// division, plus one, so position 7 gives onAction(3) and position 2 gives
			// onAction(1).
			onAction(position / 3 + 1);
		} else {
			CategoryObject data = null;
			data = checkExistOrderCategory(object);
			// A null result means the category is not yet in the order, so the popup gets the
			// tapped category with false; otherwise it gets the existing order entry with true.
			if (data == null) {
				mContext.showPopupCategory(object, false, isLogin);
			} else {
				mContext.showPopupCategory(data, true, isLogin);
			}
		}
	}

	/**
	 * Check if categoryObject exist on category pending list begin check on send
	 * done.
	 * 
	 * @param categoryObject
	 * @return CategoryObject
	 */
	public CategoryObject checkExistOrderCategory(CategoryObject categoryObject) {
		CategoryObject data = null;
		CategoryObject dataSendDone = null;
		CategoryObject dataPending = null;
		// Entries are matched by id, ignoring case, across the whole order list; when several
		// match, the last pending one and the last sent one are kept.
		if (listOrderCategory != null && listOrderCategory.size() > 0) {
			for (int i = 0; i < listOrderCategory.size(); i++) {
				if (listOrderCategory.get(i).getId().equalsIgnoreCase(categoryObject.getId())) {
					if (listOrderCategory.get(i).isSendDone()) {
						dataSendDone = listOrderCategory.get(i);
					} else {
						dataPending = listOrderCategory.get(i);
					}
				}
			}
		}

		// A pending entry always wins. If only sent entries match, a signed-in user gets the sent
		// entry while others get a cloneDefault copy of the tapped category. With no match the
		// result is null.
		if (dataPending != null) {
			data = dataPending;
		} else if (dataSendDone != null) {
			data = isLogin ? dataSendDone : categoryObject.cloneDefault();
		}
		return data;
	}

	/**
	 * Refresh text in UI.
	 */
	public void refreshUI() {
		// Reloads the header texts from the current resources, then refreshes all adapters so
		// their rows redraw too.
		tvStart.setText(getString(R.string.title_start));
		tvListMenu.setText(getString(R.string.title_list_food_selected));
		tvStt.setText(getString(R.string.title_number));
		tvCategoryName.setText(getString(R.string.title_name_food));
		tvCount.setText(getString(R.string.title_quantity_header));
		notifyData();
	}

	/**
	 * Send cash register on menu.
	 */
	public void sendCashRegister() {
		// The ip and room id are read from settings before the request. The server's message
		// arrives through the IMessageResult callback and is kept for the error toast.
		mDbTask = new DBTask(new IDBTaskListener() {
			private boolean result = false;
			private String ip;
			private String roomId;
			private String mMessage;

			@Override
			public void onPreExcute() {
				mContext.showProgressDialog();
				ip = SettingManager.getIpKAM(mContext);
				roomId = SettingManager.getRoomIdKAM(mContext);
			}

			@Override
			public void onDoInBackground() {
				result = KAMNetUtils.sendCashRegister(ip, roomId, new IMessageResult() {
					@Override
					public void onAction(String message) {
						mMessage = message;
					}
				});
			}

			@Override
			public void onPostExcute() {
				mContext.dismissProgressDialog();
				// Only a true result leads to controlCashRegisterDone; false shows the toast with
				// whatever message the callback stored, which may be null.
				if (!result) {
					mContext.showToastConnectKAMError(mMessage);
				} else {
					// Send cash register success
					controlCashRegisterDone();
				}
			}
		});
		mDbTask.execute();
	}

	/**
	 * Control when cash register done.
	 */
	public void controlCashRegisterDone() {
		// Clear callBacks and Message
		mHandler.removeCallbacksAndMessages(null);

		// The null check covers a call after onDestroy; otherwise clearing the shared list and
		// notifying empties the order panel.
		if (listOrderCategory != null) {
			listOrderCategory.clear();
			notifyData();
		}

		// Hide button crash register and show fake image
		btnSendCrash.setVisibility(View.GONE);
		imgFake.setVisibility(View.VISIBLE);

		// Clear user and password
		SettingManager.setAccountKAM(mContext, "");
		SettingManager.setPasswordKAM(mContext, "");

		// Go to fragment Home
		goToFragmentMainHome();
	}

	/**
	 * Go to fragment Home
	 */
	private void goToFragmentMainHome() {
		if (mContext.getFragmentSongOfSinger() != null) {
			mContext.resetState(true);
		}

		mContext.resetState(true);
	}

	/**
	 * Setup UI when login/logout/open/close.
	 */
	public void setupUI() {
		// These views follow isLogin as read in findView, while the room name is read from
		// settings again on every call.
		imgLogin.setImageResource(isLogin ? R.drawable.ic_logout : R.drawable.ic_login);
		btnSendCrash.setVisibility(isLogin ? View.VISIBLE : View.GONE);

		tvUserName.setVisibility(isLogin ? View.VISIBLE : View.GONE);
		if (isLogin) {
			tvUserName.setText(SettingManager.getAccountKAM(mContext));
		}

		String roomName = SettingManager.getRoomNameKAM(mContext);
		tvRoomName.setText(roomName);
	}

	/**
	 * Get list order category.
	 * 
	 * @param isRunable
	 */
	public synchronized void showListOrderCategory(boolean isRunable) {
		// Does nothing when the activity no longer reports a menu fragment.
		if (mContext.getFragmentMenu() == null)
			return;

		mDbTask = new DBTask(new IDBTaskListener() {
			private ArrayList<CategoryObject> list;
			private String mMessage;

			private String ip;
			private String roomId;
			// countDefault is not changed inside this listener, so setCountItemDefault always
			// receives 0.
			private int countDefault = 0;

			@Override
			public void onPreExcute() {
				// isRunable is true for the background poll, which shows no dialog. The dismiss in
				// onPostExcute runs only when the dialog was shown here.
				if (!isRunable) {
					mContext.showProgressDialog();
				}
				ip = SettingManager.getIpKAM(mContext);
				roomId = SettingManager.getRoomIdKAM(mContext);
			}

			@Override
			public void onDoInBackground() {
				list = KAMNetUtils.getListOrderCategory(ip, roomId, new IMessageResult() {
					@Override
					public void onAction(String message) {
						mMessage = message;
					}
				});
			}

			@Override
			public void onPostExcute() {
				if (!isRunable) {
					mContext.dismissProgressDialog();
				}

				// listOrderCategory is null after onDestroy, so a late result is dropped. A null
				// list means the request gave nothing: the old entries stay and a toast shows the
				// message. A non-null list, even an empty one, replaces them.
				if (listOrderCategory != null) {
					if (list != null) {
						listOrderCategory.clear();
						if (list.size() > 0) {
							listOrderCategory.addAll(list);
						}
					} else {
						mContext.showToastListOrderCategoryNull(mMessage);
					}

					if (mOrderCategoryAdapter != null) {
						mOrderCategoryAdapter.setCountItemDefault(countDefault);
						mOrderCategoryAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		mDbTask.execute();
	}

	public void updateLayoutRight() {
		// Schedules one refresh 30 seconds later; the runnable then calls updateLayoutRight again,
		// so the loop repeats until the Handler's callbacks are removed. The refresh itself is
		// skipped while the category popup is open, but the loop still reschedules.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mContext.getFragmentMenu() != null) {
					if (!mContext.isShowPopupCategory()) {
						showListOrderCategory(true);
					}
				}

				updateLayoutRight();
			}
		}, 30000L);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a new loop; onPause removes the pending callback, which ends it.
		updateLayoutRight();
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacksAndMessages(null);
	}
}
