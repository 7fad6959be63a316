/*
 * Opens AboutActivity, or shows a list dialog whose tapped row's index becomes the result under
 * extra language. The screen closes as soon as a language is picked.
 */
package com.example.truelike.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tpopration.lejia.R;

/**
 * Settings of the camera in extra divicename: the language, handed back to Main2Activity as
 * extra language (0 Chinese, 1 English), and About.
 */
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The title is the camera name that Fragment1 passes.
		setTitle(getIntent().getStringExtra("divicename"));
		findViewById(R.id.language_item).setOnClickListener(this);
		findViewById(R.id.about_item).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_item) {
			startActivity(new Intent(this, AboutActivity.class));
			return;
		}
		// Only the language and About rows have this listener, so any click that is not About
		// opens the language list.
		new AlertDialog.Builder(this).setTitle(R.string.language)
				.setItems(R.array.languages, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index, so the order of R.array.languages fixes
						// the codes.
						setResult(Main2Activity.RESULT_CODE, new Intent().putExtra("language", which));
						finish();
					}
				}).show();
	}
}
