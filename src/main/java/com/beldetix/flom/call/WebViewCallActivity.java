/*
 * Shows a group call web page in a WebView, with the URL taken from the "GROUP_CALL_URL" intent
 * extra. onCreate turns on JavaScript, storage, autoplay and a desktop user agent, and it loads
 * the page only once both camera and microphone permissions are granted; otherwise it asks for
 * them, and onRequestPermissionsResult either loads the page or closes the screen. Media requests
 * from the page are granted only when they come from the call URL's origin. Load progress sets
 * isInCall, which lets back enter picture-in-picture, and the picture-in-picture callback hides
 * the top controls.
 */
package com.beldetix.flom.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;

public class WebViewCallActivity extends BaseActivity {

    /**
     * onRequestPermissionsResult handles only results that carry this code.
     */
    private final int REQUEST_CODE_PERMISSIONS = 10;
    /**
     * Order matters: allPermissionsGranted reads index 0 as the camera and index 1 as the
     * microphone.
     */
    private final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    WebView webViewCalls;

    /**
     * Replaces the WebView's default user agent for every request the page makes.
     */
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0.4324.96.0 Safari/537.36";

    /**
     * True only while the latest load has reached 100 percent; a new navigation sets it back to
     * false until that load finishes.
     */
    private boolean isInCall = false;

    String url;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_call);
        // If the extra is missing, url is null and isCallOrigin denies every media request.
        url = getIntent().getStringExtra("GROUP_CALL_URL");
        webViewCalls = findViewById(R.id.webview_calls);
        webViewCalls.getSettings().setJavaScriptEnabled(true);
        webViewCalls.getSettings().setUserAgentString(DESKTOP_USER_AGENT);

        // Lets the call's audio and video start without a tap on the page.
        webViewCalls.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webViewCalls.getSettings().setDomStorageEnabled(true);
        webViewCalls.getSettings().setDatabaseEnabled(true);

        webViewCalls.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Grants every resource the page asked for, but only when the origin matches; any
                // other origin is denied.
                if (isCallOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 40 percent this is false and at 100 it is true, so back enters
                // picture-in-picture only once the page has fully loaded.
                isInCall = newProgress == 100;
            }
        });

        // Force links and redirects to open in the WebView instead of in a browser
        webViewCalls.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the default handling, and the URL is loaded again here,
                // so isInCall is updated for the new page.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        // The page is held back until permissions are granted so it does not start without camera
        // or microphone.
        if (allPermissionsGranted()) {
            webViewCalls.loadUrl(this.url);
        } else {
            ActivityCompat.requestPermissions(getActivity(), REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
        ImageButton btnBack = findViewById(R.id.btn_back);

        // The back icon goes through onBackPressed so that picture-in-picture applies, while the
        // close view finishes the screen directly.
        btnBack.setOnClickListener(v -> onBackPressed());

        findViewById(R.id.tv_close).setOnClickListener(v -> finish());
    }

    /**
     * Checks whether the given origin is the origin of the group call URL.
     */
    private boolean isCallOrigin(Uri origin) {
        if (origin == null || url == null) {
            return false;
        }
        Uri callUri = Uri.parse(url);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(callUri.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(callUri.getHost())
                && origin.getPort() == callUri.getPort();
    }

    /**
     * Checks whether both the microphone and the camera permission are granted.
     */
    private boolean allPermissionsGranted() {
        boolean audioGranted = ContextCompat.checkSelfPermission(this,
                REQUIRED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
        boolean videoGranted = ContextCompat.checkSelfPermission(this,
                REQUIRED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
        return videoGranted && audioGranted;
    }

    @Override
    public void onBackPressed() {
        // While a call is loaded, back switches to picture-in-picture
        // instead of leaving the screen, where the device supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInCall &&
                getActivity().getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            // Takes the ratio from the WebView's current size, for example 1080 by 1920 on a
            // portrait screen.
            Rational aspectRatio = new Rational(webViewCalls.getWidth(), webViewCalls.getHeight());
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(aspectRatio)
                    .build();
            enterPictureInPictureMode(params);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results with other request codes pass only to the superclass.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                webViewCalls.loadUrl(this.url);
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webViewCalls != null) {
            // The WebView is destroyed before the activity's own teardown, and the null check
            // covers a screen closed before it was set up.
            webViewCalls.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        View content = findViewById(R.id.rl_back_close);

        if (isInPictureInPictureMode) {
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            content.setVisibility(View.GONE);
        } else {
            // Restore the full-screen UI.
            content.setVisibility(View.VISIBLE);
        }
    }
}
