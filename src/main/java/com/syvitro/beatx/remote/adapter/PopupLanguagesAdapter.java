/*
 * Fills a popup list with LanguagesObject titles and reports the tapped language. Each bind sets
 * the title on the row's text view. It then attaches a click handler that passes the result of
 * clean() on that item, with its position, to the IPopupLanguagesListener.
 */
package com.syvitro.beatx.remote.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.object.LanguagesObject;
import com.syvitro.theme.abtractclass.DBBaseAdapter;

import java.util.ArrayList;

public class PopupLanguagesAdapter extends DBBaseAdapter {

	private static final String TAG = "PopupLanguagesAdapter";

	private Typeface mTypefaceNormal;
	private IPopupLanguagesListener popupLanguagesListener;

	/**
	 * Callback for a chosen language; receives the cleaned item and its list index.
	 */
	public interface IPopupLanguagesListener {
		void onChooseLanguage(LanguagesObject languages, int position);
	}

	public PopupLanguagesAdapter(Activity context, ArrayList<? extends Object> eventData, Typeface mTypefaceNormal) {
		super(context, eventData);
		this.mTypefaceNormal = mTypefaceNormal;
	}

	@Override
	public View getAnimatedView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	private static class ViewHolder {
		public TextView mTvLanguages;
	}

	@Override
	public View getNormalView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_popup_languages, null);
			holder = new ViewHolder();

			holder.mTvLanguages = (TextView) convertView.findViewById(R.id.tv_values_languages);
			// The typeface is set once at inflation and kept by recycled rows.
			holder.mTvLanguages.setTypeface(mTypefaceNormal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Elements must be LanguagesObject.
		final LanguagesObject mLanguages = (LanguagesObject) mListObjects.get(position);

		holder.mTvLanguages.setText(mLanguages.getTitle());
		holder.mTvLanguages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setPopupLanguagesListener must
				// run before the popup can be tapped. The handler sits on the text view, which is
				// the only view this adapter wires up.
				popupLanguagesListener.onChooseLanguage(mLanguages.clean(), position);
			}
		});

		return convertView;
	}

	public void setPopupLanguagesListener(IPopupLanguagesListener popupLanguagesListener) {
		this.popupLanguagesListener = popupLanguagesListener;
	}

}
