/*
 * Lists the selectable languages and, on a tap, asks the hosting BaseActivity to switch to the
 * matching locale. The tapped position indexes the locales array directly, so rows must keep the
 * same order as locales.
 */
package com.lorrilor.bletoy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lorrilor.bletoy.BaseActivity;
import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.ToyControl;

import java.util.Locale;

public class LanguageFrament extends ListFragment implements ToyControl {

	LanguageAdapter adapter;

	/**
	 * Labels in the same order as locales; a new language goes into both arrays at the same index.
	 */
	String[] languageNames = { "Chinese (简体中文)", "English (English)",
			"Dutch (Nederlands)", "French (Français)", "German (Deutsch)",
			"Italian (Italiano)", "Japanese (日本語)", "Russian (Русский)",
			"Spanish (Español)" };

	/**
	 * Languages without a Locale constant are built from their language code alone.
	 */
	private Locale[] locales = { Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH,
			new Locale("nl"), Locale.FRENCH, Locale.GERMAN, Locale.ITALIAN,
			Locale.JAPANESE, new Locale("ru"), new Locale("es") };

	Activity activity;

	@Override
	public void setMode(int mode) {

	}

	@Override
	public void onListItemClick(ListView parent, View view, int pos, long id) {
		((BaseActivity) getActivity()).switchLanguage(locales[pos],
				true);
	}
	

	@Override
	public void open() {
		Log.i("LanguageFrament", "onFragmentSelected");

	}

	@Override
	public void close() {
		Log.i("LanguageFrament", "onFragmentUnSelected");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(
				getResources().getDrawable(
						R.color.light_grey));
		getListView().setDividerHeight(3);
		// A new adapter is built each time the activity is created, and it receives this fragment.
		adapter = new LanguageAdapter(this);
		setListAdapter(adapter);
	}

}
