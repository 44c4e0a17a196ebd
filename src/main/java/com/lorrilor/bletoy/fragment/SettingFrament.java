/*
 * Shows the settings menu as a list and opens the screen or action for a tapped row. Each row is
 * identified by its icon: the click position indexes icons, and that drawable id picks the method
 * to run, so reordering icons changes what each row opens. Titles and details come from
 * string-array resources loaded in onActivityCreated. The stored history preference is also pushed
 * into the application object there.
 */
package com.lorrilor.bletoy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrilor.bletoy.AboutActivity;
import com.lorrilor.bletoy.AlarmActivity;
import com.lorrilor.bletoy.BttoyApp;
import com.lorrilor.bletoy.HistoryActivity;
import com.lorrilor.bletoy.LanguageActivity;
import com.lorrilor.bletoy.LockPatternActivity;
import com.lorrilor.bletoy.ManualActivity;
import com.lorrilor.bletoy.R;
import com.lorrilor.bletoy.RecommendActivity;
import com.lorrilor.bletoy.ToyControl;

public class SettingFrament extends ListFragment implements ToyControl {

	SettingAdapter adapter;

	String[] titles;
	String[] details;

	/**
	 * This array sets both row order and row meaning; an id with no case in onListItemClick makes
	 * its row do nothing.
	 */
	int[] icons = new int[] { R.drawable.item_recommend,
			R.drawable.item_alarm, R.drawable.item_history,
			R.drawable.item_homepage, R.drawable.item_manual,
			R.drawable.item_security, R.drawable.item_language,
			R.drawable.item_about };

	Activity activity;

	private void openLockPattern() {
		Intent lockPattern = new Intent(getActivity(),
				LockPatternActivity.class);
		// Started through the activity, so the result with request code 16 goes to the activity's
		// onActivityResult, not this fragment's.
		lockPattern.putExtra("extra_lock_mode",
				-101);
		getActivity().startActivityForResult(lockPattern,
				16);
	}

	private void openRecommend() {

		Intent recommend = new Intent(activity, RecommendActivity.class);
		activity.startActivity(recommend);
	}

	private void openManual() {

		Intent manual = new Intent(activity, ManualActivity.class);
		activity.startActivity(manual);
	}

	private void openAlarm() {
		Intent alarm = new Intent(activity, AlarmActivity.class);
		activity.startActivity(alarm);
	}

	private void openHomepage() {
		// Any failure, such as no installed app able to view the link, is caught and shown as a
		// long toast with the exception message.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String url = "http://www.vendor.example";
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"2131296269  " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void openAbout() {

		Intent system = new Intent(activity, AboutActivity.class);
		startActivity(system);
	}

	private void openHistory() {

		Intent history = new Intent(activity, HistoryActivity.class);
		startActivity(history);
	}

	/**
	 * Refreshes rows after data changes, then forces the list to re-measure and redraw. It must
	 * run only after the list view exists, since getListView() throws before the content view is
	 * created.
	 */
	public void updateContent() {
		Log.e("SettingFrament", "updateContent");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getListView().requestLayout();
		getListView().invalidate();
	}

	@Override
	public void setMode(int mode) {

	}

	@Override
	public void onListItemClick(ListView parent, View view, int pos, long id) {
		Log.i("FragmentList", "Item clicked: " + id);
		// The order of the cases does not matter; only the icon id at pos decides the action.
		switch (icons[pos]) {
		case R.drawable.item_history:
			openHistory();
			break;
		case R.drawable.item_recommend:
			openRecommend();
			break;
		case R.drawable.item_manual:
			openManual();
			break;
		case R.drawable.item_alarm:
			openAlarm();
			break;
		case R.drawable.item_homepage:
			openHomepage();
			break;
		case R.drawable.item_security:
			openLockPattern();
			break;
		case R.drawable.item_about:
			openAbout();
			break;
		case R.drawable.item_language:
			startActivity(new Intent(getActivity(),
					LanguageActivity.class));
			break;
		}
	}

	@Override
	public void open() {
		Log.i("SettingFrament", "onFragmentSelected");

	}

	@Override
	public void close() {
		Log.i("SettingFrament", "onFragmentUnSelected");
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

		// Loaded before the adapter is created.
		titles = getActivity().getResources().getStringArray(
				R.array.setting_title);
		details = getActivity().getResources().getStringArray(
				R.array.setting_detail_info);

		adapter = new SettingAdapter(this);
		getListView().setDivider(
				getResources().getDrawable(
						R.color.light_grey));
		getListView().setDividerHeight(3);
		setListAdapter(adapter);

		// Preferences live in a private file named after the package. "store_history" defaults to
		// true when never set, so the application's enabled flag starts true.
		SharedPreferences prefs = getActivity().getSharedPreferences(
				getActivity().getPackageName(), Context.MODE_PRIVATE);
		boolean enable = prefs.getBoolean("store_history",
				true);
		((BttoyApp)getActivity().getApplicationContext()).setEnabled(enable);

	
	}
}
