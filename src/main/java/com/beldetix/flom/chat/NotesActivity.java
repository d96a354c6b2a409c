/*
 * Lets the user view and edit the note attached to one chat room, whose id arrives as "ROOM_ID".
 * onCreate wires the text field, the placeholder and the bottom controls: primary saves, secondary
 * clears and back goes through onBackPressed. It then calls loadNotes. The load and save callbacks
 * both store the returned note in notesDetails and call updateNotesView, which fills the field and
 * puts save back into its disabled grey state. notesDetails is also what onBackPressed compares
 * the field against when it decides whether to ask before discarding edits.
 */
package com.beldetix.flom.chat;

import android.content.Context;
import androidx.core.content.ContextCompat;
import com.afollestad.materialdialogs.DialogAction;
import retrofit2.Call;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.NotesDetailsModel;
import com.beldetix.flom.networking.models.NotesModel;
import com.beldetix.flom.networking.post_models.SaveNotesPostModel;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.CustomMultiAutoCompleteTextView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.util.AppUtils;

import retrofit2.Response;

public class NotesActivity extends BaseActivity {

    private BottomControls                 bottomControls;
    private CustomMultiAutoCompleteTextView notesField;
    /**
     * Last note returned by the server from a load or a save; it stays null until a response
     * carries a note.
     */
    private NotesDetailsModel              notesDetails;
    private TextView                       notesPlaceholder;
    private String                         roomId;

    /**
     * The room id travels under "ROOM_ID", the key onCreate reads.
     */
    public static void start(final Context context, final String roomId) {
        final Intent intent = new Intent(context, NotesActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without asking when the field equals the loaded note, or is empty when no
        // note has been loaded. notesField is unset when onCreate returned early, so it is checked
        // for null first.
        final String storedNote = (notesDetails == null || notesDetails.note == null) ? "" : notesDetails.note;
        if (notesField == null || storedNote.equals(notesField.getText().toString())) {
            super.onBackPressed();
        } else {
            // Yes dismisses the dialog and leaves through onDiscardConfirmed; No only closes the
            // dialog and keeps the edits.
            DialogHelper.showDialogWithButtons(getActivity(), R.string.warning, R.string.notes_warn_desc, R.string.yes, (dialog, which) -> onDiscardConfirmed(dialog, which), R.string.no, (dialog, which) -> onDiscardCancelled(dialog, which),
                    true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notes);
        setToolbar(R.id.t_toolbar, R.layout.toolbar_back_title);
        setToolbarTitle(getString(R.string.notes));

        final Intent intent = getIntent();
        roomId = intent.getStringExtra("ROOM_ID");
        // Without a room id no views are bound and no request is made.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        notesField = (CustomMultiAutoCompleteTextView) findViewById(R.id.notes_tv);
        notesPlaceholder = findViewById(R.id.notes_placeholder);
        notesPlaceholder.setText(getString(R.string.write_a_note));
        bottomControls = (BottomControls) findViewById(R.id.notes_bottom_controls);
        // Save starts disabled; the text watcher enables it on the first change.
        bottomControls.setPrimaryButtonEnabled(false);
        bottomControls.setListener(new BottomControls.BottomControlsListener() {
            @Override
            public void onBackBottomButton() {
                NotesActivity.this.onBackPressed();
            }

            @Override
            public void onPrimaryBottomButton() {
                saveNotes();
            }

            @Override
            public void onSecondaryBottomButton() {
                // setText fires afterTextChanged, which enables save, so the following lines
                // disable it again and hide the clear button; the stored note stays unchanged
                // until a save.
                notesField.setText("");
                bottomControls.setPrimaryButtonEnabled(false);
                bottomControls.setPrimaryButtonTextColor(R.color.gray_50);
                bottomControls.setSecondaryButtonVisibility(false);
            }
        });
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // Resolves the theme attribute to its color resource so the placeholder color follows the
        // current theme.
        theme.resolveAttribute(R.attr.textColor50, typedValue, true);
        int color = typedValue.resourceId;
        notesPlaceholder.setTextColor(ContextCompat.getColor(getActivity(), color));
        notesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Every change, including a programmatic setText, enables save and shows clear; an
                // empty result then hides clear again and brings the placeholder back.
                bottomControls.setPrimaryButtonEnabled(true);
                bottomControls.setSecondaryButtonVisibility(true);
                if (s.length() > 0) {
                    if (notesPlaceholder.getVisibility() != View.GONE) {
                        notesPlaceholder.setVisibility(View.GONE);
                    }
                } else {
                    notesPlaceholder.setVisibility(View.VISIBLE);
                    bottomControls.setSecondaryButtonVisibility(false);
                    bottomControls.setPrimaryButtonVisibility(true);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
        });

        loadNotes();
    }

    private void loadNotes() {
        showProgress();
        // Loads the room's note; notesDetails is replaced only when every level of the response
        // body is present.
        final Call<NotesModel> call = RetrofitServices.getRetrofitV1Service().getNotes(roomId, RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<NotesModel>(getActivity(), false, false) {

            @Override
            public void onCustomSuccess(final Call<NotesModel> call, final Response<NotesModel> response) {
                super.onCustomSuccess(call, response);
                NotesActivity.this.hideProgress();
                // When the response has no note, notesDetails keeps its earlier value, which on
                // first load is null, so updateNotesView treats the room as having no note.
                if (response != null && response.body() != null && response.body().data != null && response.body().data.note != null) {
                    notesDetails = response.body().data.note;
                }
                updateNotesView();
            }

        });
    }

    private void saveNotes() {
        showProgress();
        // Saves the whole field text as the room's note; an empty field is sent as an empty
        // string.
        final String data = notesField.getText().toString();

        final SaveNotesPostModel model = new SaveNotesPostModel(roomId, data);
        final Call<NotesModel> call = RetrofitServices.getRetrofitV1Service().saveNotes(model, RequestHeaders.getHeaders(getActivity()));
        call.enqueue(new BaseResponseCallback<NotesModel>(getActivity(), false, false) {

            @Override
            public void onCustomSuccess(final Call<NotesModel> call, final Response<NotesModel> response) {
                super.onCustomSuccess(call, response);
                if (response != null && response.body() != null && response.body().data != null && response.body().data.note != null) {
                    // Storing the saved note means the back check sees the field as unchanged, so
                    // leaving after a save does not ask.
                    notesDetails = response.body().data.note;
                }
                updateNotesView();
                NotesActivity.this.hideProgress();
            }

        });
    }

    /**
     * With no stored note, the field takes focus and the keyboard is toggled; otherwise the field
     * is filled with the note, which also fires the text watcher.
     */
    private void updateNotesView() {
        String data = "";
        if (notesDetails != null && notesDetails.note != null) {
            data = notesDetails.note;
        }
        if (TextUtils.isEmpty(data)) {
            notesField.requestFocus();
            AppUtils.toggleKeyboard(notesField, getActivity());
            bottomControls.setSecondaryButtonVisibility(false);

        } else {
            notesPlaceholder.setVisibility(View.GONE);
            notesField.setText(data);
            bottomControls.setSecondaryButtonVisibility(true);
        }
        // Runs last because setText above fires afterTextChanged, which would leave save enabled;
        // after this method runs, a loaded or saved note starts with save disabled and grey.
        bottomControls.setPrimaryButtonEnabled(false);
        bottomControls.setPrimaryButtonTextColor(R.color.gray_50);
    }

    private void onDiscardCancelled(final MaterialDialog dialog, final DialogAction which) {
        dialog.dismiss();
    }

    private void onDiscardConfirmed(final MaterialDialog dialog, final DialogAction which) {
        dialog.dismiss();
        // Calls the superclass directly, skipping this class's override so the unsaved-changes
        // check and dialog do not run again.
        super.onBackPressed();
    }

}
