/*
 * Shows an About screen with a back-navigating action bar and the installed app's version name.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.tpopration.lejia.R;

public class AboutActivity extends BaseActivity {
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ActionBar actionBar = this.getActionBar();
		Resources res = getResources();
		// The title comes from the about string; the home icon is hidden, but the up arrow is
		// shown.
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res
				.getDrawable(R.drawable.actionBarColor));

		actionBar.setTitle(context.getResources().getString(R.string.about));
		setContentView(R.layout.activity_about);

		TextView version = (TextView) findViewById(R.id.versionText);

		PackageManager packageManager = getPackageManager();

		try {
			// Reads the package info for this package name, with no flags.
			PackageInfo pi = packageManager.getPackageInfo(
					"com.tpopration.lejia", 0);
			// The version text is the fixed prefix followed by versionName.
			version.setText("乐驾 V" + pi.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the version view keeps its layout text.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with nothing inflated shows no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The up arrow closes the screen.
		case android.R.id.home:
			this.finish();
			return super.onOptionsItemSelected(item);
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
