/*
 * Shows a preview of a local file passed in the intent. A PDF goes to a PDFView and a text file to
 * a TextView, and each view is made visible only when used. Progress is shown before loading. It
 * is hidden once the PDF reports load completion, or once the text has been read on a background
 * thread and set on the main thread.
 */
package com.beldetix.flom.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;

import java.io.File;

import app.util.AppUtils;

public class FilePreviewActivity extends BaseActivity {

	public static void start(Context context, File file) {
		Intent starter = new Intent(context, FilePreviewActivity.class);
		// File is Serializable, so it can travel as an intent extra and be read back with
		// getExtras().get.
		starter.putExtra("FILE", file);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_preview);
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("FILE")) {
				File file = (File) getIntent().getExtras().get("FILE");
				// The extension test is case-sensitive, so a name ending in .PDF matches neither
				// branch and nothing is shown.
				if (file.getPath().endsWith(".pdf")) {
					showPdf(file);
				} else if (file.getPath().endsWith(".txt")) {
					showText(file);
				}
			}
		} else {
			finish();
		}

	}

	private void showPdf(File file) {
		showProgress();
		final PDFView pdfView = findViewById(R.id.pdfView);
		pdfView.setBackgroundColor(Color.BLACK);
		pdfView.setVisibility(View.VISIBLE);

		pdfView.fromFile(file)
				.onLoad(new OnLoadCompleteListener() {
					@Override
					public void loadComplete(int page) {
						hideProgress();
					}
				})
				.pageFitPolicy(FitPolicy.WIDTH)
				.spacing(10)
				.load();
	}

	private void showText(final File file) {
		showProgress();
		final TextView textView = findViewById(R.id.textView);
		textView.setVisibility(View.VISIBLE);
		AsyncTask.execute( new Runnable(){
			@Override
			public void run() {
				final String content = AppUtils.readFileAsString(file);

				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						textView.setText(content);
						hideProgress();
					}
				});
			}
		});
	}
}
