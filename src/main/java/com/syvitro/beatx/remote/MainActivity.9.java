package com.syvitro.beatx.remote;

import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvitro.beatx.remote.adapter.GenreAdapter;
import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ICommandConstants;
import com.syvitro.beatx.remote.fragment.FragmentDelete;
import com.syvitro.beatx.remote.fragment.FragmentMainSearch;
import com.syvitro.beatx.remote.listener.ISyrevioDataListener;
import com.syvitro.beatx.remote.listener.ISyrevioFileListener;
import com.syvitro.beatx.remote.object.FileObject;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.object.SyrevioDataObject;
import com.syvitro.beatx.remote.object.SingerObject;
import com.syvitro.beatx.remote.object.SongObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.utils.DBLog;
import com.syvitro.theme.utils.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MainActivity extends DBFragmentActivity implements 
	View.OnClickListener, DBFragmentActivity.INetworkListener, ICommandConstants,
	GenreAdapter.IGenreSyrevioDataListener,ISyrevioDataListener , PopupLanguagesAdapter.IPopupLanguagesListener, ISyrevioFileListener{
	public static final String TAG = MainActivity.class.getSimpleName();
	
	private RelativeLayout 	mLayoutSelectedRoot;
	private LinearLayout 	mLayoutSelected, mLayoutInsert, mLayoutDelete,
			llSortYoutube;
	private FileObject		mFileObject;
	private SyrevioDataObject	mObjSyrevioDataSelected;
	private TextView 		mTvSelected, mTvInsert, mTvDelete;
	private ImageView 		mImgSelectedChooseSong;
	private TextView 		mTvSongName, mTvSongSingerName;
	private TextView 		mTvSongAuthorName, mTvSongSingerTitle;
	private TextView 		mTvSongAuthorTitle;
	
	private EditText 		mEditSearch;
	private ImageView 		mImgIndicator;
	private Bitmap mLoadedImages;
	
	private RelativeLayout keyboardLayout;
	private KeyboardView keyboardView;
	private Keyboard keyboardQwerty;
	private Keyboard keyboardSym;
	private boolean isAnimKeyboard;
	
	
	private String 		mCurrentMsg 	= "";
	
	private DisplayImageOptions mImgSongOptionsSeleted;
	
	public void setUpLayoutSelected(){
		mLayoutSelectedRoot 	= (RelativeLayout) findViewById(R.id.layout_selected_root);
		mImgSelectedChooseSong 	= (ImageView) findViewById(R.id.img_selected_choose_song);
		
		mLayoutSelected 		= (LinearLayout) findViewById(R.id.layout_selected_selected);
		mLayoutSelected.setOnClickListener(this);
		mTvSelected 			= (TextView) findViewById(R.id.tv_selected_selected);
		mTvSelected.setTypeface(mTypefaceNormal);
		mLayoutInsert 			= (LinearLayout) findViewById(R.id.layout_selected_insert);
		mLayoutInsert.setOnClickListener(this);
		mTvInsert 				= (TextView) findViewById(R.id.tv_selected_insert);
		mTvInsert.setTypeface(mTypefaceNormal);
		mLayoutDelete 			= (LinearLayout) findViewById(R.id.layout_selected_delete);
		mLayoutDelete.setOnClickListener(this);
		mTvDelete 				= (TextView) findViewById(R.id.tv_selected_delete);
		mTvDelete.setTypeface(mTypefaceNormal);
		
		mTvSongName 			= (TextView) findViewById(R.id.tv_song_name);
		// Selected state is what lets a marquee ellipsize scroll, when the layout sets one.
		mTvSongName.setSelected(true);
		mTvSongName.setTypeface(mTypefaceBold);
		mTvSongSingerName 		= (TextView) findViewById(R.id.tv_song_sing_name);
		mTvSongSingerName.setSelected(true);
		mTvSongSingerName.setTypeface(mTypefaceItalic);
		mTvSongAuthorName 		= (TextView) findViewById(R.id.tv_song_author_name);
		mTvSongAuthorName.setSelected(true);
		mTvSongAuthorName.setTypeface(mTypefaceItalic);
		
		mTvSongSingerTitle 		= (TextView) findViewById(R.id.tv_song_sing_title);
		mTvSongSingerTitle.setTypeface(mTypefaceLight);
		
		mTvSongAuthorTitle 		= (TextView) findViewById(R.id.tv_song_author_title);
		mTvSongAuthorTitle.setTypeface(mTypefaceLight);
		
		llSortYoutube = (LinearLayout) findViewById(R.id.activity_main_sort_youtube);
		llSortYoutube.setVisibility(View.GONE);
		
		// The YouTube sort option is hidden and sorting is reset to karaoke on every setup.
		SettingManager.setSortKaraoke(this, true);
	
		// touching outside closes the selected-song layout
		
		findViewById(R.id.img_touch).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consume the touch only to close an open panel; otherwise let it reach the views
				// below.
				if(mLayoutSelectedRoot.getVisibility() == View.VISIBLE){
					hideLayoutSelected();
					return true;
				}else{
					return false;
				}
			}
		});
		
	}

	
	public void showLayoutSelected(int from, SongObject songObjectSelected){
		String songName;
		String authorSong;
		String songAuthor = null;
		String key;
		
		int typeSelected = 0;
		
		if(songObjectSelected != null){
			key = songObjectSelected.getId();
			typeSelected = mTotalDataMng.getTypeSelected(key);
			songName = songObjectSelected.getFullName();
			authorSong = songObjectSelected.getDescription();
			songAuthor = songObjectSelected.getAuthor();
		}else if(mFileObject != null){
			// File entries get "_U" after their id, so their selection state is looked up under a
			// different key than a song with the same id.
			key = String.valueOf(mFileObject.getId())+"_U";
			typeSelected = mTotalDataMng.getTypeSelected(key);
			songName = mFileObject.getName();
			authorSong = null;
		}else{
			songName = null;
			authorSong = null;
		}
		mTvSongName.setText(TextUtils.isEmpty(songName) ? getString(R.string.title_unknown) : songName);
		mTvSongSingerName.setText(TextUtils.isEmpty(authorSong) ? getString(R.string.title_unknown) : authorSong);
		mTvSongAuthorName.setText(TextUtils.isEmpty(songAuthor) ? getString(R.string.title_unknown) : songAuthor);
		
		// Texts above refresh on every call, but button states and the image change only when the
		// panel is opening from GONE.
		if(mLayoutSelectedRoot != null && mLayoutSelectedRoot.getVisibility() == View.GONE){
			// When from is 18 the delete button takes the place of the selected button. With no
			// song and no file, typeSelected stays 0 and both buttons stay at full opacity.
			if(mLayoutDelete != null && mLayoutSelected != null && from == 18){
				mLayoutDelete.setVisibility(View.VISIBLE);
				mLayoutSelected.setVisibility(View.GONE);
				
				// An alpha of 0.5 dims a button and 1.0 shows it fully: 56 dims delete and insert,
				// 55 dims only insert.
				if(typeSelected == 56){
					
					mLayoutDelete.setAlpha(0.5f);
					mLayoutInsert.setAlpha(0.5f);
					
				} else if(typeSelected == 55){
					
					mLayoutDelete.setAlpha(1.0f);
					mLayoutInsert.setAlpha(0.5f);
				}else{
					
					mLayoutDelete.setAlpha(1.0f);
					mLayoutInsert.setAlpha(1.0f);
				}
				
			}else{
				mLayoutDelete.setVisibility(View.GONE);
				mLayoutSelected.setVisibility(View.VISIBLE);
				
				// Here 56 or 55 dims selected and insert, and 54 dims only selected.
				if(typeSelected == 56 || typeSelected == 55 ){
					
					mLayoutSelected.setAlpha(0.5f);
					mLayoutInsert.setAlpha(0.5f);
					
				} else if(typeSelected == 54){
					
					mLayoutSelected.setAlpha(0.5f);
					mLayoutInsert.setAlpha(1.0f);
				}else{
					
					mLayoutInsert.setAlpha(1.0f);
					mLayoutSelected.setAlpha(1.0f);
				}
				
			}
			
			YoYo.with(Techniques.FadeIn)
				.duration(200)
				.playOn(mLayoutSelectedRoot);
			mLayoutSelectedRoot.setVisibility(View.VISIBLE);
			
			updateInfoAndBackground(songObjectSelected);
		}
	}
	
	
	/**
	 * Returns true only when a visible panel was actually hidden.
	 */
	public boolean hideLayoutSelected(){
		boolean isBack=false;
		
		if(mLayoutSelectedRoot != null && mLayoutSelectedRoot.getVisibility() == View.VISIBLE){
			
			YoYo.with(Techniques.FadeOut)
				.duration(200)
				.playOn(mLayoutSelectedRoot);
			mLayoutSelectedRoot.setVisibility(View.GONE);
			isBack = true;
		}
		return isBack;
	}
	public void updateInfoAndBackground(SongObject mSongObject) {
		// Only the synchronous part is inside this try; the loader callbacks run later, outside
		// it.
		try {
		if (mSongObject != null) {
			String _objectUrl = mSongObject.getPathImage(this, mSongObject);
			if (!StringUtils.isEmptyString(_objectUrl)) {

				// The previous cropped bitmap belongs to this activity and is recycled before the
				// next load replaces it.
				if (mLoadedImages != null) {
					mLoadedImages.recycle();
				}
				ImageLoader.getInstance().displayImage(_objectUrl,
						mImgSelectedChooseSong, mImgSongOptionsSeleted,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// keep only the top 65% of the loaded image
								mLoadedImages = Bitmap.createBitmap(
										loadedImage, 0, 0,
										loadedImage.getWidth(),
										(int) (loadedImage.getHeight() * 0.65));
								mImgSelectedChooseSong.setImageBitmap(mLoadedImages);
								
								// The listener chain gets the cropped bitmap, not the one the
								// loader returned.
								super.onLoadingComplete(imageUri, view,
										mLoadedImages);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								mImgSelectedChooseSong
										.setImageResource(R.drawable.img_banner_singer);
							}
						});

			} else {
				mImgSelectedChooseSong
						.setImageResource(R.drawable.img_banner_singer);
			}
				
		}else {
			mImgSelectedChooseSong
					.setImageResource(R.drawable.img_banner_singer);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAction(SyrevioDataObject syrevioDataObject, int typeAction, int from) {
		// The genre flag is cleared on every item action; only the genre action sets it again.
		SettingManager.setSearchGenre(getApplicationContext(), false);
		resetState(false);
		mObjSyrevioDataSelected = syrevioDataObject;
		switch (typeAction) {
		// 57 expects a SongObject and 64 a SingerObject; any other subtype here throws
		// ClassCastException. Other action values only reset state and store the selection.
		case 57:
			
			showLayoutSelected(from, (SongObject)syrevioDataObject);
			
			break;
		case 64:
			// go to singer detail
			SingerObject mSingerObjectSelected = (SingerObject)syrevioDataObject;
			
			FragmentMainSearch mFragmentMainSearch = getFragmentMainSearch();
			mCurrentMsg = mSingerObjectSelected.getFullName();
    		mEditSearch.setText(mCurrentMsg);
    		
    		if (mFragmentMainSearch == null) {
    		
    			// With from 17 the songs-of-singer page opens first, and the search below still
    			// runs after it.
    			if(from == 17){
    				checkGoToFragmentSongOfSinger(mSingerObjectSelected);
    			}
    			
    			mSingerObjectSelected.setSelectFrom("singer");
    			mSingerObjectSelected.setSelectFromData(mSingerObjectSelected.getId());
    			
    			this.checkGoToFragmentSearch(mSingerObjectSelected);
    		}else{
    			// An existing search fragment is reused and searched by singer id.
    			mFragmentMainSearch.startSearch(mSingerObjectSelected.getId(), mSingerObjectSelected.getFullName(), 20);
    		}
    		
			break;
		}
	}
	
	@Override
	public void onAction(GenreObject genreObject) {
		
		resetState(false);
		
		mCurrentMsg = genreObject.getName();
		mEditSearch.setText(mCurrentMsg);
		
		SettingManager.setSearchGenre(getApplicationContext(), true);
		checkGoToFragmentSearch(genreObject);
	
		
	}
	
	public void checkGoToFragmentSearch(Object object) {
		if(object != null){
			String text;
			String textTitle;
			int typeSearch;
			// For a genre or singer the search text is the id and the title is the name. Any other
			// object, such as a raw query string, uses its toString() for both. A null object does
			// nothing.
			if(object instanceof GenreObject){
				GenreObject mGenreObjectSelected = (GenreObject)object;
				text = String.valueOf(mGenreObjectSelected.getId());
				textTitle = String.valueOf(mGenreObjectSelected.getName());
				// The log names 21 as the genre search type, 20 as the singer type and 19 as the
				// normal type.
				typeSearch = 21;
				DBLog.e(TAG, "typeSearch: TYPE_SEARCH_GENRE");
				
				if (mObjSyrevioDataSelected != null) {
					mObjSyrevioDataSelected.setSelectFrom("genre");
					mObjSyrevioDataSelected.setSelectFromData(text);
				}
				
			}else if(object instanceof SingerObject){
				SingerObject mSingerObjectSelected = (SingerObject)object;
				text = String.valueOf(mSingerObjectSelected.getId());
				textTitle = String.valueOf(mSingerObjectSelected.getFullName());
				typeSearch = 20;
				DBLog.e(TAG, "typeSearch: TYPE_SEARCH_SINGER");
				SettingManager.setSearchSinger(getApplicationContext(), true);
				
				if (mObjSyrevioDataSelected != null) {
					mObjSyrevioDataSelected.setSelectFrom("singer");
					mObjSyrevioDataSelected.setSelectFromData(text);
				}
				
			}else{
				text = object.toString();
				textTitle = object.toString();
				typeSearch = 19;
				DBLog.e(TAG, "typeSearch: TYPE_SEARCH_NORMAL");
				if (mObjSyrevioDataSelected != null) {
					mObjSyrevioDataSelected.setSelectFrom("search");
					mObjSyrevioDataSelected.setSelectFromData(text);
				}
			}
			FragmentMainSearch mFragmentMainSearch = getFragmentMainSearch();
			// Order of preference: an existing main search fragment, then the delete fragment
			// (which gets no title), then a new search fragment.
			if (mFragmentMainSearch == null) {
				FragmentDelete mFragmentDelete = getFragmentDelete();
				if (mFragmentDelete != null){
					mFragmentDelete.startSearch(text, typeSearch);
				}else{
					goToFragmentSearch(text, textTitle, typeSearch);
				}
			}else{
				mFragmentMainSearch.startSearch(text, textTitle, typeSearch);
			}
		}
	}
	
	/**
	 * Searches by the singer's full name rather than the id, with type 19. A non-singer argument
	 * throws ClassCastException.
	 */
	public void checkGoToFragmentSongOfSinger(Object singerObject) {
		if (singerObject != null) {
			SingerObject mSingerObjectSelected = (SingerObject)singerObject;
			String idSinger = String.valueOf(mSingerObjectSelected.getId());
			
			
			FragmentMainSearch mFragmentMainSearch = getFragmentSongOfSinger();
			if (mFragmentMainSearch == null) {
				goToFragmentSongOfSinger(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 19);
			}else{
				mFragmentMainSearch.startSearch(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 19);
			}
		}
	}
	
	/**
	 * Same as above but with search type 20.
	 */
	public void checkSearchSongOfSinger(Object singerObject) {
		if (singerObject != null) {
			
			FragmentMainSearch mFragmentMainSearch = getFragmentSongOfSinger();
			if (mFragmentMainSearch == null) {
				SingerObject mSingerObjectSelected = (SingerObject)singerObject;
				goToFragmentSongOfSinger(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 20);
			}else{
				SingerObject mSingerObjectSelected = (SingerObject)singerObject;
				mFragmentMainSearch.startSearch(mSingerObjectSelected.getFullName(), mSingerObjectSelected.getFullName(), 20);
			}
		}
	}
	
	
	/**
	 * True only when this back press closed the selected-song panel.
	 */
	public boolean isCheckBack(){
		boolean isBack=false;
		
		if (hideLayoutSelected()){
			isBack = true;
		}
		
		return isBack;
	}

	
	
	
	public void startSearchFromEditText(String _msg){
		// An empty query only resets the icon. A non-empty one shows the clear icon and searches
		// with the raw string, which takes the type-19 path.
		if (StringUtils.isEmptyString(_msg)) {
			mImgIndicator
					.setImageResource(R.drawable.ic_search);
		} else {
			mImgIndicator.setImageResource(R.drawable.ic_search_delete);
			checkGoToFragmentSearch(_msg);
		}
	}
	
	public void updateKeyboardView() {
        if (keyboardView != null) {
            // Toggles between the two keyboards; if neither is set yet, nothing changes.
            Keyboard current = keyboardView.getKeyboard();
            if (current == keyboardQwerty) {
                keyboardView.setKeyboard(keyboardSym);
            } else if (current == keyboardSym) {
                keyboardView.setKeyboard(keyboardQwerty);
            }
        }
    }

    public void showKeyboardLayout(final boolean isSym) {
        // isAnimKeyboard makes calls during a slide be dropped, not queued, so two animations
        // never run on the layout at once.
        if (keyboardLayout.getVisibility() != View.VISIBLE && !isAnimKeyboard) {
            isAnimKeyboard = true;
            // Made visible before the slide so the 1000 px to 0 movement over 300 ms can be seen.
            keyboardLayout.setVisibility(View.VISIBLE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 1000, 0);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    if (keyboardView != null) {
                        // The keyboard is picked when the slide starts, so a later isSym wins only
                        // on the next show.
                        keyboardView.setKeyboard(isSym ? keyboardSym : keyboardQwerty);
                    }
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    keyboardLayout.setVisibility(View.VISIBLE);
                    isAnimKeyboard = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    keyboardLayout.setVisibility(View.VISIBLE);
                    isAnimKeyboard = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }

    }

    public void hideKeyboardLayout() {
        if (keyboardLayout.getVisibility() == View.VISIBLE && !isAnimKeyboard) {
            isAnimKeyboard = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardLayout, "translationY", 0, 1000);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // GONE is set only after the slide, so the layout stays visible while it moves
                    // out. It is left at translationY 1000, which is where the show slide starts.
                    keyboardLayout.setVisibility(View.GONE);
                    isAnimKeyboard = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    keyboardLayout.setVisibility(View.GONE);
                    isAnimKeyboard = false;

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
    }
    
    public void useKeyboardDefault() {
        // The preference is saved before the field changes, so the choice persists even if the
        // view calls fail.
        SettingManager.setCustomKeyboard(MainActivity.this, false);
        mEditSearch.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    public void useKeyboardCustom() {
        SettingManager.setCustomKeyboard(MainActivity.this, true);
        // TYPE_NULL keeps the system soft keyboard from opening for the search field. The login
        // and KTV fields are made unfocusable so they cannot take input from it either.
        mEditSearch.setInputType(InputType.TYPE_NULL);
        if (getFragmentLogin() != null) {
            getFragmentLogin().getEtUserName().setFocusable(false);
            getFragmentLogin().getEtUserPassword().setFocusable(false);
        }
        if (getFragmentKTV() != null) {
            getFragmentKTV().getKTVIdView().setFocusable(false);
        }
    }
	
	
}
