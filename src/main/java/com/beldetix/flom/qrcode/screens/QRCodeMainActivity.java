/*
 * Hosts two tabs. The scan tab holds a switcher between a library fragment and a my-code fragment,
 * and the find tab holds a search fragment. A right button acts on whichever pair of tab and
 * option is active. Codes arrive either live through onQrScanned or from a gallery image that is
 * copied to a temp file and decoded with ML Kit. Both paths end in handleQrContent, which either
 * looks up a contact and opens payment, or hands the content to TransferSatoshiActivity as a link.
 * currentFragment prevents replacing a fragment with itself, and paymentPending makes onResume
 * reload the library fragment after a payment screen returns.
 */
package com.beldetix.flom.qrcode.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.WriterException;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.balance.TransferSatoshiActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.qrcode.TwoOptionNewView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.loader.AsyncLoader;
import scanner.QrScanListener;
import app.search.FindFlomFragment;
import app.search.LibraryFragment;
import app.session.UserSession;
import app.util.AppUtils;
import app.util.ViewAnimator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import retrofit2.Call;
import retrofit2.Response;

public final class QRCodeMainActivity extends BaseActivity implements QrScanListener {
	private View activeLine;
	private TextView scanLabel;
	private TextView findLabel;
	private boolean darkTheme = false;

	private TwoOptionNewView optionView;
	private FrameLayout fragmentHolder;
	private Button rightButton;
	/**
	 * This is the fragment now in fragmentHolder. The show methods compare against it with equals
	 * so that selecting the shown option again does nothing.
	 */
	private BaseFragment currentFragment;

	private LibraryFragment libraryFragment;
	private MyQrCodeFragment shareFragment;
	private FindFlomFragment findFragment;

	/**
	 * openPayment sets this flag, and onResume clears it after calling reload on the library
	 * fragment.
	 */
	private boolean paymentPending = false;
	/**
	 * The flag is true when the current user has a merchant code or a non-empty lightning address.
	 * The switcher is shown only when it is set, both here and whenever the scan tab is selected
	 * again.
	 */
	private boolean hasPaymentOption = false;
	/**
	 * When set, the tab row is hidden and the my-code fragment is built with newSatsInstance.
	 */
	private boolean fromSats = false;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, QRCodeMainActivity.class));
	}

	public static void startFromSats(Activity activity, boolean fromSats) {
		Intent intent = new Intent(activity, QRCodeMainActivity.class);
		intent.putExtra("fromSats", fromSats);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code_main);
		//Init


		darkTheme = FlomApplication.getPreferences().getInt("APP_THEME") == 2;
		// A failed read of the extra falls back to false, the same value as an absent extra.
		try {
			Intent intent = getIntent();
			fromSats = intent.getBooleanExtra("fromSats", false);
		}
		catch (Exception e) {
			fromSats = false;
		}

		ImageButton backButton = findViewById(R.id.btn_back);

		if (darkTheme) {
			backButton.setColorFilter(Color.WHITE);
		}

		//onClick
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = findViewById(R.id.btn_right);
		rightButton.setText(getString(R.string.library));

		scanLabel = findViewById(R.id.scan_qr_label);
		findLabel = findViewById(R.id.find_flom_label);
		// The scan tab starts active, matching the library fragment added below. The tab click
		// handlers use isActivated to ignore taps on the tab that is already active.
		scanLabel.setActivated(true);

		activeLine = findViewById(R.id.active_line);

		fragmentHolder = findViewById(R.id.view_for_fragment);

		optionView = findViewById(R.id.two_option_view);
		optionView.setOptions(getString(R.string.scan), getString(R.string.my_code));
		// Each invocation rebuilds the scan-tab content from the option view's active position.
		// The null return satisfies Function0<Unit>.
		optionView.setCallback(new Function0<Unit>() {
										 @Override
										 public Unit invoke() {
											 showOptionFragment();
											 return null;
										 }
									 });

		scanLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scanLabel.isActivated()) {
					return;
				}
				selectTab(1);
				enableRightButton();
			}
		});

		findLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findLabel.isActivated()) {
					return;
				}
				// Moving to find fades the right button to half alpha and makes it unclickable.
				// Returning to scan restores it through enableRightButton.
				disableRightButton();
				selectTab(2);
			}
		});
		// The first fragment is added rather than replaced, because the holder starts empty. Later
		// switches use replace.
		libraryFragment = LibraryFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.add(fragmentHolder.getId(), libraryFragment, LibraryFragment.class.getName())
				.commit();
		currentFragment = libraryFragment;

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick();
			}
		});
		hasPaymentOption =
				UserSession.getInstance().getCurrentUser().findMerchantCode() != null ? true : false;
		if (!hasPaymentOption) {
			hasPaymentOption = UserSession.getInstance().getCurrentUser().lightningAddress != null &&
			UserSession.getInstance().getCurrentUser().lightningAddress.length() > 0 ? true : false;
		}
		if (!hasPaymentOption) {
			optionView.setVisibility(View.GONE);
		}
		if (fromSats) {
			View tabHolder = findViewById(R.id.tab_holder);
			tabHolder.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// CHECK THAT THE RESULT IS OK
		if (resultCode == RESULT_OK) {

			// request code 1 is the gallery image picker
			switch (requestCode) {

				case 1:

					// The chosen image is copied into a temp file, and that file is what
					// decodeImageFile reads.
					Uri selectedImage = data.getData();

					String path = data.getData().getPath();

					File file = AppUtils
							.getTempFile(getActivity(), "barcode_temp");
					try (InputStream inputStream =
								getContentResolver().openInputStream(selectedImage);
						 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
						Log.e("InputStream Size", "Size " + inputStream);
						// available() may report 0, so keep a minimum buffer size
						byte[] byteArray =
								new byte[Math.max(8192, Math.min(inputStream.available(), 1048576))];

						int count = 0;
						// The loop copies until read returns -1, writing only the count bytes
						// filled in each pass.
						while ((count = inputStream.read(byteArray)) != -1) {
							fileOutputStream.write(byteArray, 0, count);
						}
						Log.e("File Size", "Size " + file.length());
						inputStream.close();
						fileOutputStream.close();
						file.getPath();
						Log.e("File Path", "Path " + file.getPath());
						file.length();
						Log.e("File Size", "Size " + file.length());

					}
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					decodeImageFile(file);
					break;

			}

		}

	}

	private void showOptionFragment() {
		// Position 0 shows the library fragment and labels the button "library". Any other
		// position shows the my-code fragment and labels it "share". Each fragment is created once
		// and then reused.
		if (optionView.getActivePosition() == 0) {
			if (currentFragment != null && currentFragment.equals(libraryFragment)) {
				return;
			}
			if (libraryFragment == null) {
				libraryFragment = LibraryFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction()
					.replace(fragmentHolder.getId(), libraryFragment,
							LibraryFragment.class.getName())
					.commit();
			currentFragment = libraryFragment;
			rightButton.setText(getString(R.string.library));
		}
		else {
			if (currentFragment != null && currentFragment.equals(shareFragment)) {
				return;
			}
			if (shareFragment == null) {
				// The sats variant is chosen only when the fragment is first created, because
				// later calls reuse the cached instance.
				if (fromSats) {
					shareFragment = MyQrCodeFragment.newSatsInstance(true);
				}
				else {
					shareFragment = MyQrCodeFragment.newInstance();
				}
			}
			getSupportFragmentManager().beginTransaction()
					.replace(fragmentHolder.getId(), shareFragment, MyQrCodeFragment.class.getName())
					.commit();
			currentFragment = shareFragment;
			rightButton.setText(getString(R.string.share));
		}
	}

	private void selectTab(int tab) {
		float labelWidth = scanLabel.getWidth();

		scanLabel.setActivated(tab == 1);
		findLabel.setActivated(tab == 2);

		// The indicator slides to x equal to the scan label's width for the find tab, or to 0 for
		// the scan tab. This relies on the find label sitting directly after a scan label of that
		// width.
		ViewAnimator.moveHorizontally(tab == 2 ? (int) labelWidth : 0, activeLine.getLeft(), activeLine, 300);

		// The button label follows the tab and option: scan with position 0 shows "library", scan
		// with another position shows "share", and find shows "find".
		if (tab == 1 && optionView.getActivePosition() == 0) {
			rightButton.setText(getString(R.string.library));
		}
		else if (tab == 1) {
			rightButton.setText(getString(R.string.share));
		}
		else {
			rightButton.setText(getString(R.string.find));
		}
		if (tab == 1) {
			if (hasPaymentOption) {
				optionView.setVisibility(View.VISIBLE);
			}
			showOptionFragment();
		}
		else if (tab == 2) {
			optionView.setVisibility(View.GONE);
			// Reselecting find while it is shown stops here, after hiding the option view, and
			// does not replace the fragment.
			if (currentFragment != null && currentFragment.equals(findFragment)) {
				return;
			}
			if (findFragment == null) {
				findFragment = FindFlomFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction()
					.replace(fragmentHolder.getId(), findFragment,
							FindFlomFragment.class.getName())
					.commit();
			currentFragment = findFragment;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The reload runs only if the library fragment is still the shown one when returning from
		// payment, so a tab switch in between leaves the flag set.
		if (libraryFragment != null && currentFragment == libraryFragment && paymentPending) {
			libraryFragment.reload();
			paymentPending = false;
		}
		super.onResume();
	}

	/**
	 * The flag is set before the work is posted to the UI thread and cleared after handling, so
	 * scan callbacks that arrive in between are dropped.
	 */
	private boolean scanInProgress = false;

	@Override
	public void onQrScanned(Barcode barcode) {
		if (scanInProgress) {
			return;
		}
		if (libraryFragment != null) {
			scanInProgress = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					libraryFragment.qrView.getInterestArea().contains(barcode.getBoundingBox());
					// Scanning pauses before the content is handled, so the camera stops
					// delivering codes while a dialog or lookup is open.
					libraryFragment.pauseScanning();
					handleQrContent(barcode.getRawValue());
					scanInProgress = false;
				}
			});

		}
	}

	private void showNotFoundWarning() {
		DialogHelper.showMessageDialogWithButton(getActivity(), R.string.warning,
				R.string.qr_code_not_found, R.string.OK,
				(dialog, action) -> onNotFoundConfirmed(dialog, action));
	}

	/**
	 * Confirming the warning reloads the library fragment, so scanning starts again after
	 * pauseScanning.
	 */
	private void onNotFoundConfirmed(MaterialDialog dialog, DialogAction action) {
		if (libraryFragment != null) {
			libraryFragment.reload();
		}
	}

	private void showInvalidWarning() {
		DialogHelper.showMessageDialogWithButton(getActivity(), R.string.warning,
				R.string.qr_code_is_not_valid, R.string.OK,
				(dialog, action) -> onInvalidConfirmed(dialog, action));
	}

	private void onInvalidConfirmed(MaterialDialog dialog, DialogAction action) {
		if (libraryFragment != null) {
			libraryFragment.reload();
		}
	}

	/**
	 * Null content shows the not-found warning. Content containing a newline must split into
	 * exactly two lines, the first read as the amount and the second as the contact key, and the
	 * key is used to fetch the user for payment. Content with no newline is treated as a link for
	 * TransferSatoshiActivity.
	 */
	private void handleQrContent(String paymentContent) {
		if (paymentContent == null) {
			showNotFoundWarning();
			return;
		}
		if (paymentContent.contains("\n")) {
			String[] datas = paymentContent.split("\n");
			// For example, "500\nabc" gives amount "500" and key "abc", while "a\nb\nc" shows the
			// invalid warning. split drops trailing empty strings, so "abc\n" yields one part and
			// is also invalid.
			if (datas.length == 2) {
				String contactKey = datas[1];
				String amount = datas[0];
				showProgress();
				RetrofitServices.getRetrofitV1Service()
						.getUserDetail(contactKey,
								RequestHeaders.getHeaders(getActivity()))
						.enqueue(new BaseResponseCallback<UserDataModel>(getActivity(), true,
								false) {
							@Override
							public void onCustomFailed(Call<UserDataModel> call,
													   Response<UserDataModel> response) {
								// Failure handling is left entirely to BaseResponseCallback.
								super.onCustomFailed(call, response);
							}

							@Override
							public void onCustomSuccess(Call<UserDataModel> call,
														Response<UserDataModel> response) {
								super.onCustomSuccess(call, response);
								UserModel user = response.body().data.user;
								QRCodeMainActivity.this.hideProgress();
								// Progress is hidden before the payment screen opens, and
								// openPayment marks the payment as pending.
								QRCodeMainActivity.this.openPayment(user);
							}
						});
			}
			else {
				showInvalidWarning();
			}
		}
		else {
			TransferSatoshiActivity.launchWithLink(getActivity(), paymentContent);
			// The screen finishes after handing the link over, so going back does not return here.
			finish();
		}
	}

	public void openPayment(UserModel user) {
		PaymentActivity.startUserContactRoom(this, user, null, null);
		paymentPending = true;
	}

	private void decodeImageFile(final File file) {
		showProgress();
		decodeQrFromFile(file);
	}

	private void decodeQrFromFile(File file) {
		new AsyncLoader<Void>().execute(new AsyncLoader.DebounceTask<Void>() {
			@Override
			public Void call() throws WriterException, InterruptedException {
				BarcodeScannerOptions primaryPatternQuery = new BarcodeScannerOptions.Builder().setBarcodeFormats(256).build();
				try {
					InputImage fromUri =
							InputImage.fromFilePath(getActivity(), Uri.fromFile(file));
					// process is asynchronous, so these listeners fire after call has returned.
					// Both outcomes go through handleScanResults, which moves to the UI thread.
					BarcodeScanning.getClient(primaryPatternQuery).process(fromUri)
							.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {

										   @Override
										   public void onSuccess(List<Barcode> results) {
											   List<String> string = new ArrayList<>();
											   for (Barcode it : results) {
												   string.add(it.getRawValue());
											   }
											   handleScanResults(string);
										   }
									   })
							.addOnFailureListener(new OnFailureListener() {

										   @Override
										   public void onFailure(Exception e) {
											   // A decoding failure becomes null, which ends in the
											   // not-found warning, the same as finding no codes.
											   handleScanResults(null);
										   }
									   });
				}
				catch (IOException e) {
					e.printStackTrace();
					// A temp file that cannot be opened as an image follows the same not-found
					// path.
					handleScanResults(null);
				}
				return super.call();
			}
		});
	}

	private void handleScanResults(final List<String> results) {
		runOnUiThread(new Runnable() {
			public void run() {
				hideProgress();
				// Only the first decoded value is used, and an empty or null list is passed on as
				// null.
				if (results != null && results.size() > 0) {
					String result = results.get(0);
					handleQrContent(result);
				}
				else {
					handleQrContent(null);
				}
			}
		});
	}

	private void onRightButtonClick() {
		// On the scan tab at position 0 the button opens the gallery picker with request code 1,
		// which onActivityResult handles. On the scan tab otherwise it shares the my-code label
		// text. On the find tab it submits the search.
		if (scanLabel.isActivated() && optionView.getActivePosition() == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getActivity().startActivityForResult(intent, 1);
		}
		else if (scanLabel.isActivated() && shareFragment != null) {
			String amount = shareFragment.tapLabel.getText().toString();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// A label equal to the user's lightning address is shared as it stands. Any other
			// label is joined to the localised URL text with "*", so a label "1000" becomes that
			// text, then "*1000".
			if (amount.equals(UserSession.getInstance().getCurrentUser().lightningAddress)) {
				sendIntent.putExtra(Intent.EXTRA_TEXT, amount);
			}
			else {
				sendIntent.putExtra(Intent.EXTRA_TEXT, String
						.format("%s*%s", getString(R.string.this_is_my_flom_url), amount));
			}
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendIntent.setType("text/plain");
			Intent shareIntent = Intent.createChooser(sendIntent, getText(R.string.send_to));
			startActivity(shareIntent);
		}
		else if (findLabel.isActivated() && findFragment != null) {
			findFragment.submitSearch();
		}
	}

	/**
	 * Alpha and clickability change together, so the faded state always matches a button that
	 * ignores taps.
	 */
	public void enableRightButton() {
		rightButton.setAlpha(1.0f);
		rightButton.setClickable(true);
	}

	public void disableRightButton() {
		rightButton.setAlpha(0.5f);
		rightButton.setClickable(false);
	}
}
