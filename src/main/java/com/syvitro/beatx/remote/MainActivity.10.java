package com.syvitro.beatx.remote;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.fragment.FragmentDelete;
import com.syvitro.beatx.remote.fragment.FragmentMainHome;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.listener.KeyboardCategoryListener;
import com.syvitro.beatx.remote.object.CategoryObject;
import com.syvitro.beatx.remote.object.LanguagesObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.StringUtils;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen of the remote. It hosts the language, keyboard and text-size popup, the ring button
 * and the category quantity popup.
 */
public class MainActivity extends DBFragmentActivity implements View.OnClickListener,
		DBFragmentActivity.INetworkListener, ICommandConstants, GenreAdapter.IGenreSyrevioDataListener, ISyrevioDataListener,
		PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener {

	private RelativeLayout layoutPopupLanguagesRoot, popupRoot;
	private ImageView imgPopupLanguagesTouch;
	private TextView mTvTitleLanguages;
	private TextView mTvCurrentLanguages;
	private ListView mLvLanguages;
	private PopupLanguagesAdapter languagesAdapter;

	private TextView mTvTitleKeyboard;
	private TextView mTvKeyboardChoose;
	private TextView mTvKeyboardValue01;
	private boolean isKeyboardChoose;

	private TextView mTvTextSize;
	private RadioGroup mRadioGroupTextSize;
	private RadioButton mRadioSmall;
	private RadioButton mRadioNormal;
	private RadioButton mRadioLarge;
	private float mRadioState;

	private Button btnOk;
	private ArrayList<LanguagesObject> listLanguages;
	private LanguagesObject languagesChoose;

	private EditText mEditSearch;
	private TextView mTvTitlePlaylist;
	private TextView mTvSongSingerTitle;
	private TextView mTvSongAuthorTitle;
	private FragmentMainHome mFragmentMainHome;

	private TextView mTvSelected;
	private TextView mTvInsert;
	private TextView mTvDelete;
	private TextView mTvHome;
	private TextView mTvEatMenu;
	private TextView mTvRing;
	private Button btnRing;

	private boolean isAnimRing;

	private Keyboard keyboardCategoryNumber;
	private KeyboardView keyboardCategoryView;

	private ImageView imgCategory;
	private TextView tvCategoryName;
	private TextView tvTitleCategoryCount;
	private EditText edCountCategory;

	private ImageView imgCountCategoryDown;
	private ImageView imgCountCategoryUp;

	private Button btnCategoryOk;
	private Button btnCategoryRemove;
	private Button btnCategoryCancel;
	private RelativeLayout layoutPopupCategoryChild;
	private ImageView imgPopupCategoryTouch;
	private RelativeLayout layoutPopupCategoryRoot;

	private CategoryObject mOrderCategory;
	private boolean isLogin;
	private KeyboardCategoryListener mKeyboardCategoryListener;
	private DBTask mDBTask;

	private Handler mHandler = new Handler();

	/**
	 * Must run before the show and start methods, because they use these views without null
	 * checks.
	 */
	public void setUpPopupLanguages() {
		layoutPopupLanguagesRoot = (RelativeLayout) findViewById(R.id.layout_popup_languages_root);
		popupRoot = (RelativeLayout) findViewById(R.id.popup_root);
		// Consumes every touch so taps inside the popup never reach the dismiss area or the views
		// beneath it.
		popupRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		imgPopupLanguagesTouch = (ImageView) findViewById(R.id.img_popup_languages_touch);
		imgPopupLanguagesTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false when the popup is already hidden lets the touch pass through to
				// the views below.
				if (hidePopupLanguagesAndKeyboard()) {
					return true;
				}
				return false;
			}
		});
		mTvTitleLanguages = (TextView) findViewById(R.id.tv_title_languages);
		mTvTitleLanguages.setTypeface(mTypefaceNormal);

		mTvCurrentLanguages = (TextView) findViewById(R.id.tv_current_languages);
		mTvCurrentLanguages.setTypeface(mTypefaceNormal);

		mLvLanguages = (ListView) findViewById(R.id.list_view_languages);

		//keyboard
		mTvTitleKeyboard = (TextView) findViewById(R.id.tv_title_keyboard);
		mTvTitleKeyboard.setTypeface(mTypefaceNormal);

		mTvKeyboardChoose = (TextView) findViewById(R.id.tv_keyboard_choose);
		mTvKeyboardChoose.setTypeface(mTypefaceNormal);

		mTvKeyboardValue01 = (TextView) findViewById(R.id.tv_keyboard_value01);
		mTvKeyboardValue01.setTypeface(mTypefaceNormal);
		mTvKeyboardValue01.setOnClickListener(this);

		mTvTextSize = (TextView) findViewById(R.id.tv_title_text_size);
		mTvTextSize.setTypeface(mTypefaceNormal);

		mRadioGroupTextSize = (RadioGroup) findViewById(R.id.radio_group_text_size);
		mRadioGroupTextSize.setOnCheckedChangeListener(radioGroupListener);
		mRadioSmall = (RadioButton) findViewById(R.id.radio_small);
		mRadioSmall.setTypeface(mTypefaceNormal);
		mRadioNormal = (RadioButton) findViewById(R.id.radio_normal);
		mRadioNormal.setTypeface(mTypefaceNormal);
		mRadioLarge = (RadioButton) findViewById(R.id.radio_large);
		mRadioLarge.setTypeface(mTypefaceNormal);

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setTypeface(mTypefaceNormal);
	}

	public void startPopupLanguagesAndKeyboard() {
		// Clears any list and adapter left from an earlier opening before the popup is rebuilt.
		destroyPopupLanguageAndKeyboard();

		//set languages
		listLanguages = mTotalDataMng.getListLanguages(this);
		if (listLanguages != null && listLanguages.size() > 0) {
			setLanguagesChoose(listLanguages.get(0));
			// Item 0 becomes the current choice and is removed, so the adapter lists only the
			// other languages to switch to.
			listLanguages.remove(0);
			languagesAdapter = new PopupLanguagesAdapter(this, listLanguages, mTypefaceNormal);
			mLvLanguages.setAdapter(languagesAdapter);
			languagesAdapter.setPopupLanguagesListener(this);
		}

		//set keyboard
		isKeyboardChoose = SettingManager.hasCustomKeyboard(this);
		setKeyboardChoose(isKeyboardChoose);

		//set textsize
		mRadioState = SettingManager.getTextSize(this);
		// Exact float comparison: a stored size other than 0.85, 1.0 or 1.15 leaves no radio
		// button checked.
		if (mRadioState == 0.85F) {
			mRadioSmall.setChecked(true);
		} else if (mRadioState == 1.0F) {
			mRadioNormal.setChecked(true);
		} else if (mRadioState == 1.15F) {
			mRadioLarge.setChecked(true);
		}

	}

	@Override
	public void onChooseLanguage(LanguagesObject object, int position) {
		if (listLanguages != null && listLanguages.size() > 0) {
			// position indexes the reduced list; the picked entry leaves it and the previous
			// choice goes back to the head, so the list stays all languages minus the current one.
			listLanguages.remove(position);
			listLanguages.add(0, languagesChoose);
			if (languagesAdapter != null) {
				languagesAdapter.notifyDataSetChanged();
			}
		}
		setLanguagesChoose(object);
	}

	public void setLanguagesChoose(LanguagesObject object) {
		this.languagesChoose = object;
		mTvCurrentLanguages.setText(object.getTitle());
	}

	public void setKeyboardChoose(boolean isKeyboardChoose) {
		// The two labels always show opposite options; mTvKeyboardValue01 carries the one a click
		// would switch to.
		mTvKeyboardChoose.setText(isKeyboardChoose ? getString(R.string.title_keyboard_default)
				: getString(R.string.title_keyboard_multi_languages));
		mTvKeyboardValue01.setText(isKeyboardChoose ? getString(R.string.title_keyboard_multi_languages)
				: getString(R.string.title_keyboard_default));
	}

	/**
	 * Re-applies every translated label after a language change. The popup, category and search
	 * views must already be set up, because they are used without null checks.
	 */
	public void refreshUI() {
		// Locale.US keeps upper-casing independent of the device locale; for example, a Turkish
		// locale would turn "i" into a dotted capital.
		mEditSearch.setHint(getString(R.string.info_hint_search).toUpperCase(Locale.US));
		mTvTitlePlaylist.setText(getString(R.string.title_playlist).toUpperCase(Locale.US));

		btnOk.setText(getString(R.string.title_ok));
		mTvTitleLanguages.setText(getString(R.string.title_languages));
		mTvTitleKeyboard.setText(getString(R.string.title_keyboard));
		mTvTextSize.setText(R.string.title_text_size);
		mRadioSmall.setText(R.string.radio_small);
		mRadioNormal.setText(R.string.radio_normal);
		mRadioLarge.setText(R.string.radio_large);

		mTvSelected.setText(getString(R.string.title_select));
		mTvInsert.setText(getString(R.string.title_insert));
		mTvDelete.setText(getString(R.string.title_delete));

		mTvHome.setText(R.string.title_tab_home);
		mTvEatMenu.setText(R.string.title_menu);
		mTvRing.setText(R.string.title_ring);

		FragmentDelete fragmentDelete = getFragmentDelete();
		if (fragmentDelete != null) {
			fragmentDelete.reloadGenre();
		}

		if (getFragmentMainSearch() != null) {
			getFragmentMainSearch().notifyData();
		}

		if (getFragmentMenu() != null) {
			getFragmentMenu().refreshUI();
		}

		tvTitleCategoryCount.setText(getString(R.string.title_quantity));
		btnCategoryOk.setText(getString(R.string.title_ok));
		btnCategoryRemove.setText(getString(R.string.title_remove_category));
		btnCategoryCancel.setText(getString(R.string.title_cancel_category));

		if (getFragmentFile() != null) {
			getFragmentFile().refreshUI();
		}

		if (getFragmentKTV() != null) {
			getFragmentKTV().updateLanguages();
		}

		if (getFragmentSetting() != null) {
			getFragmentSetting().updateLanguages();
		}

		mTvSongSingerTitle.setText(getString(R.string.title_singer));
		mTvSongAuthorTitle.setText(getString(R.string.title_author));

		checkSerial();

	}

	public void showPopupLanguagesAndKeyboard() {
		// Guards against a second open, which would replay the animation and rebuild the list.
		if (layoutPopupLanguagesRoot.getVisibility() != View.VISIBLE) {
			YoYo.with(Techniques.SlideInDown)
					.duration(200)
					.playOn(layoutPopupLanguagesRoot);
			layoutPopupLanguagesRoot.setVisibility(View.VISIBLE);
			startPopupLanguagesAndKeyboard();
		}
	}

	public boolean hidePopupLanguagesAndKeyboard() {
		// Returns true only if this call actually hid the popup.
		if (layoutPopupLanguagesRoot.getVisibility() != View.GONE) {
			layoutPopupLanguagesRoot.setVisibility(View.GONE);
			destroyPopupLanguageAndKeyboard();
			return true;
		}
		return false;
	}

	public void destroyPopupLanguageAndKeyboard() {
		if (listLanguages != null) {
			listLanguages.clear();
			listLanguages = null;
		}
		mLvLanguages.setAdapter(null);
	}

	public void eventChangeLanguages() {
		// Requires languagesChoose to be set, which happens only when the popup opened with a
		// non-empty language list. Codes compare case-insensitively, and an unchanged language
		// does nothing.
		if (!languagesChoose.getValues().equalsIgnoreCase(SettingManager.getLanguageCode(this))) {
			startUpdateLanguage(languagesChoose.getValues());
		}
	}

	public void startUpdateLanguage(String language) {
		// The locale is switched and saved before the task runs, so the reload in the background
		// step and refreshUI afterwards both use the new language.
		changeLanguage(language);
		SettingManager.setLanguageCode(getApplicationContext(), language);
		mDBTask = new DBTask(new IDBTaskListener() {

			@Override
			public void onPreExcute() {
				showProgressDialog();
			}

			@Override
			public void onDoInBackground() {
				if (mFragmentMainHome != null) {
					mFragmentMainHome.readDataGenre();
					mFragmentMainHome.loadDataOnline();
				}
			}

			@Override
			public void onPostExcute() {
				dismissProgressDialog();

				if (mFragmentMainHome != null) {
					mFragmentMainHome.updateListGenre();
				}

				refreshUI();
			}
		});
		mDBTask.execute();
	}

	public void eventChangeKeyboard() {

		// Acts only when the popup choice differs from the stored setting.
		if (isKeyboardChoose != SettingManager.hasCustomKeyboard(this)) {
			if (isKeyboardChoose) {
				useKeyboardCustom();
			} else {
				useKeyboardDefault();
			}
		}
	}

	public void eventChangeTextSize() {
		if (mRadioState != SettingManager.getTextSize(this)) {
			//set textsize
			showFullDialog(R.string.title_info, R.string.information_change_text_size, R.string.title_yes, R.string.title_no,
					new IDBCallback() {
						@Override
						public void onAction() {
							// Saved only after the user confirms. The app is then restarted from
							// SplashActivity, so every screen is rebuilt with the new size.
							SettingManager.setTextSize(MainActivity.this, mRadioState);
							ApplicationUtils.triggerRebirth(MainActivity.this, SplashActivity.class);
						}
					});
		}
	}

	public void startRing() {
		// Ignored while the animation plays; isAnimRing is set by the animation's own start and
		// end callbacks.
		if (!isAnimRing) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.ring);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimRing = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After one ring, the button stays disabled and dimmed to half opacity until
					// controlViewRing enables it again.
					isAnimRing = false;
					btnRing.setEnabled(false);
					mTvRing.setEnabled(false);
					btnRing.setAlpha(0.5f);
					mTvRing.setAlpha(0.5f);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			btnRing.startAnimation(anim);
		}
	}

	public void controlViewRing() {
		// Re-enables ringing after 60000 ms, which is 60 seconds, using the handler created with
		// the activity.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnRing.setEnabled(true);
				mTvRing.setEnabled(true);
				btnRing.setAlpha(1.0f);
				mTvRing.setAlpha(1.0f);
			}
		}, 60000);
	}

	public void setUpPopupCategory() {

		layoutPopupCategoryRoot = (RelativeLayout) findViewById(R.id.layout_popup_category_root);

		imgPopupCategoryTouch = (ImageView) findViewById(R.id.img_popup_category_touch);
		imgPopupCategoryTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hidePopupCategory()) {
					return true;
				}
				return false;
			}
		});

		layoutPopupCategoryChild = (RelativeLayout) findViewById(R.id.layout_popup_category_child);
		// Swallows touches inside the dialog so they never reach the outside area, which would
		// close it.
		layoutPopupCategoryChild.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		imgCategory = (ImageView) findViewById(R.id.img_category);
		tvCategoryName = (TextView) findViewById(R.id.tv_category_name);
		tvCategoryName.setTypeface(mTypefaceBold);

		tvTitleCategoryCount = (TextView) findViewById(R.id.tv_title_category_count);
		tvTitleCategoryCount.setTypeface(mTypefaceNormal);

		imgCountCategoryDown = (ImageView) findViewById(R.id.img_count_category_down);
		imgCountCategoryDown.setOnClickListener(this);

		edCountCategory = (EditText) findViewById(R.id.ed_count_category);
		edCountCategory.setInputType(InputType.TYPE_NULL);
		edCountCategory.setTypeface(mTypefaceBold);

		imgCountCategoryUp = (ImageView) findViewById(R.id.img_count_category_up);
		imgCountCategoryUp.setOnClickListener(this);

		btnCategoryOk = (Button) findViewById(R.id.btn_category_ok);
		btnCategoryOk.setTypeface(mTypefaceNormal);

		btnCategoryRemove = (Button) findViewById(R.id.btn_category_remove);
		btnCategoryRemove.setTypeface(mTypefaceNormal);

		btnCategoryCancel = (Button) findViewById(R.id.btn_category_cancel);
		btnCategoryCancel.setTypeface(mTypefaceNormal);

		keyboardCategoryView = (KeyboardView) findViewById(R.id.keyboardCategory);
		// Key previews are off, so presses on the numeric category keyboard show no pop-up key.
		keyboardCategoryView.setPreviewEnabled(false);
		keyboardCategoryNumber = new Keyboard(this, R.xml.number_category);
		keyboardCategoryView.setKeyboard(keyboardCategoryNumber);
		// The listener writes keys straight into edCountCategory, the only way digits reach it.
		mKeyboardCategoryListener = new KeyboardCategoryListener(edCountCategory);
		keyboardCategoryView.setOnKeyboardActionListener(mKeyboardCategoryListener);
	}

	public void controlCategoryDown() {
		String strCategory = edCountCategory.getText().toString().trim();
		// An empty field counts as 0. The field takes no soft-keyboard input, so its text comes
		// only from the numeric category keyboard and the up and down buttons.
		long longCategory = Long.parseLong(StringUtils.isEmptyString(strCategory) ? "0" : strCategory);
		// Never goes below 0; a press at 0 does nothing.
		if (longCategory >= 1) {
			edCountCategory.setText(String.valueOf(longCategory - 1));
		}

		// Keeps the cursor at the end after the text changes.
		int len = edCountCategory.getText().length();
		edCountCategory.setSelection(len);
	}

	public void controlCategoryUp() {
		String strCategory = edCountCategory.getText().toString().trim();
		long longCategory = Long.parseLong(StringUtils.isEmptyString(strCategory) ? "0" : strCategory);
		// Capped so the count always fits in an int; at 2147483647 a press leaves the value
		// unchanged.
		if (longCategory < Integer.MAX_VALUE) {
			edCountCategory.setText(String.valueOf(longCategory + 1));
		}

		int len = edCountCategory.getText().length();
		edCountCategory.setSelection(len);
	}

	public void showPopupCategory(CategoryObject object, boolean canSend, boolean isLogin) {
		if (layoutPopupCategoryRoot.getVisibility() != View.VISIBLE) {
			this.isLogin = isLogin;
			if (!canSend) {
				// Mutates the caller's object: once marked sent, the remove button below stays
				// hidden.
				object.setIsSendDone(true);
			}
			this.mOrderCategory = object;

			layoutPopupCategoryRoot.setVisibility(View.VISIBLE);

			tvCategoryName.setText(mOrderCategory.getName());

			// A quantity of 0 or less shows an empty field rather than "0".
			if(mOrderCategory.getQuantity() > 0) {
				edCountCategory.setText(String.valueOf(mOrderCategory.getQuantity()));
			} else {
				edCountCategory.setText("");
			}

			int len = edCountCategory.getText().length();
			edCountCategory.setSelection(len);

			// Remove is offered only when sending is allowed and the category has not been sent
			// yet.
			btnCategoryRemove.setVisibility(!canSend || object.isSendDone() ? View.GONE : View.VISIBLE);

			updateInfoAndBackground(object);
		}
	}
}
