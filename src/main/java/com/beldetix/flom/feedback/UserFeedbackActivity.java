/*
 * An activity that shows a seven-question feedback form and posts the answers to the server.
 * Free-text answers come from EditTexts; choice answers come from groups of TextViews, and each
 * view's tag string records whether it is selected. onCreate reads the SEND_AIRTIME extra, finds
 * the views, loads the highlight resources, fills the per-question arrays, sets up the toolbar and
 * then attaches click listeners. Pressing send builds all seven questions and rejects the form
 * with a dialog if any has no answer; otherwise it posts the form. On success it swaps in a result
 * layout, whose wording depends on the server's sentGift value, and finishes after five seconds.
 */
package com.beldetix.flom.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.FeedbackQuestion;
import com.beldetix.flom.networking.models.FeedbackResponse;
import com.beldetix.flom.networking.models.UserFeedback;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

public class UserFeedbackActivity extends BaseActivity {

    private TextView secondQuestionAnswer4;
    private TextView secondQuestionAnswer5;
    private TextView thirdQuestionAnswer1;
    private TextView thirdQuestionAnswer2;
    private EditText thirdQuestionInput;
    private TextView fourthQuestionAnswer1;
    private TextView fourthQuestionAnswer2;
    private EditText fourthQuestionInput;
    private EditText fifthQuestionInput;
    private TextView sixthQuestionAnswer1;
    private TextView sixthQuestionAnswer2;
    private EditText seventhQuestionInput;
    private TextView successSecondText;
    private TextView successFirstText;
    private Button sendButton;

    /**
     * Loaded once in loadResources; the same Drawable objects are set on every answer view that
     * changes state.
     */
    private Drawable selectedBackground;
    private Drawable unselectedBackground;

    private int selectedTextColor;
    private int unselectedTextColor;

    private EditText firstQuestionInput;
    private TextView secondQuestionAnswer1;
    private TextView secondQuestionAnswer2;
    private TextView secondQuestionAnswer3;

    /**
     * These tag strings are the only record of selection; the build methods compare tags, so every
     * answer view must carry one of them before any click or send.
     */
    private final String unselectedTag = "UNSELECTED_ANSWER";
    private final String selectedTag = "SELECTED_ANSWER";

    /**
     * Delay in milliseconds between showing the success layout and finishing the activity.
     */
    private final int timeoutMillis = 5000;


    /**
     * Groups the choice views of each question so that click handlers and build methods can loop
     * over them; the init methods fill these arrays from the fields that findViews sets.
     */
    private final TextView[] secondQuestionAnswers = new TextView[5];

    private final TextView[] thirdQuestionAnswers = new TextView[2];

    private final TextView[] fourthQuestionAnswers = new TextView[2];

    private final TextView[] sixthQuestionAnswers = new TextView[2];

    private final int unusedIndex1 = -1;

    private final int unusedIndex2 = -1;

    private final int unusedIndex3 = -1;

    private final int unusedIndex4 = -1;


    /**
     * Stays false unless the launching intent carries SEND_AIRTIME; it is sent inside UserFeedback
     * and hides the second success text when false.
     */
    private boolean sendAirtime = false;

    /**
     * Reverses selectAnswer: tag, background and text colour must change together so that what is
     * drawn matches what the build methods read.
     */
    private void deselectAnswer(TextView answer) {
        answer.setTag(unselectedTag);
        answer.setBackground(unselectedBackground);
        answer.setTextColor(unselectedTextColor);
    }

    /**
     * buildQuestions returns an empty list after showing its own dialog when any answer is
     * missing; only a non-empty getFeedbacks result shows the progress indicator and sends the
     * request.
     */
    private void submitFeedback() {
        UserFeedback feedback = buildFeedback();
        if (!feedback.getFeedbacks().isEmpty()) {
            showProgress();
            postFeedback(feedback);
        }
    }

    /**
     * Must run after findViews, or the array holds nulls and the listener setup loops fail.
     */
    private void initFourthQuestionAnswers() {
        fourthQuestionAnswers[0] = fourthQuestionAnswer1;
        fourthQuestionAnswers[1] = fourthQuestionAnswer2;
    }

    /**
     * Setting the tag on each view is required because the build methods call getTag().equals,
     * which throws a NullPointerException on a view that was never tagged.
     */
    private void setupFourthQuestionListeners() {


        for (TextView answer : fourthQuestionAnswers)
            answer.setTag(unselectedTag);

        // One listener serves both views; onFourthAnswerClick finds the clicked one by comparing
        // it with each array entry.
        View.OnClickListener listener = this::onFourthAnswerClick;

        fourthQuestionAnswer1.setOnClickListener(listener);
        fourthQuestionAnswer2.setOnClickListener(listener);


    }

    /**
     * Relies on initViews having filled the answer arrays, so onCreate calls it second.
     */
    private void setupListeners() {
        setupSecondQuestionListeners();
        setupThirdQuestionListeners();
        setupFourthQuestionListeners();
        setupSixthQuestionListeners();
        sendButton.setOnClickListener(this::onSendClick);
    }

    private void initSecondQuestionAnswers() {
        secondQuestionAnswers[0] = secondQuestionAnswer1;
        secondQuestionAnswers[1] = secondQuestionAnswer2;
        secondQuestionAnswers[2] = secondQuestionAnswer3;
        secondQuestionAnswers[3] = secondQuestionAnswer4;
        //noinspection ConstantConditions
        if (secondQuestionAnswers.length > 4)
            secondQuestionAnswers[4] = secondQuestionAnswer5;
    }

    /**
     * Same pattern as the fourth question, over five answer views.
     */
    private void setupSecondQuestionListeners() {


        for (TextView answer : secondQuestionAnswers)
            answer.setTag(unselectedTag);

        View.OnClickListener listener = this::onSecondAnswerClick;

        secondQuestionAnswer1.setOnClickListener(listener);
        secondQuestionAnswer2.setOnClickListener(listener);
        secondQuestionAnswer3.setOnClickListener(listener);
        secondQuestionAnswer4.setOnClickListener(listener);
        secondQuestionAnswer5.setOnClickListener(listener);

    }

    private void initSixthQuestionAnswers() {
        sixthQuestionAnswers[0] = sixthQuestionAnswer1;
        sixthQuestionAnswers[1] = sixthQuestionAnswer2;
    }

    /**
     * Same pattern as the fourth question, over two answer views.
     */
    private void setupSixthQuestionListeners() {


        for (TextView answer : sixthQuestionAnswers)
            answer.setTag(unselectedTag);

        View.OnClickListener listener = this::onSixthAnswerClick;

        sixthQuestionAnswer1.setOnClickListener(listener);
        sixthQuestionAnswer2.setOnClickListener(listener);


    }

    private void initThirdQuestionAnswers() {
        thirdQuestionAnswers[0] = thirdQuestionAnswer1;
        thirdQuestionAnswers[1] = thirdQuestionAnswer2;
    }

    /**
     * Same pattern as the fourth question; only this loop skips null entries.
     */
    private void setupThirdQuestionListeners() {

        for (TextView answer : thirdQuestionAnswers)
            if (answer != null)
                answer.setTag(unselectedTag);


        View.OnClickListener listener = this::onThirdAnswerClick;

        thirdQuestionAnswer1.setOnClickListener(listener);
        thirdQuestionAnswer2.setOnClickListener(listener);


    }

    /**
     * If setSupportActionBar throws Resources.NotFoundException, the method returns at once and
     * the collapsing title is never set. The expanded title is made transparent, so the title only
     * shows once the bar collapses.
     */
    private void setupToolbar() {
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_layout_feedback);
        Toolbar toolbar = findViewById(R.id.t_toolbar_feedback);
        try {
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar.setTitle(getString(R.string.feedback_activity_title));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // resourceId is filled only when the theme's textColor attribute points to a colour
        // resource; getColor then turns that id into the collapsed title colour.
        theme.resolveAttribute(R.attr.textColor, typedValue, true);
        int color = typedValue.resourceId;
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(color));
    }

    /**
     * findViews has to come before the array init methods, which copy the view fields.
     */
    private void initViews() {
        findViews();
        loadResources();
        initSecondQuestionAnswers();
        initThirdQuestionAnswers();
        initFourthQuestionAnswers();
        initSixthQuestionAnswers();
        setupToolbar();
    }

    /**
     * The extra key must match the one onCreate reads; passing true sends the airtime flag with
     * the feedback and keeps the second success text visible.
     */
    public static void start(Activity activity, boolean sendAirtime) {
        Intent intent = new Intent(activity, UserFeedbackActivity.class);
        intent.putExtra("SEND_AIRTIME", sendAirtime);
        activity.startActivity(intent);
    }

    /**
     * The list always holds exactly one entry, the raw input text, which may be empty.
     */
    private FeedbackQuestion buildFifthQuestion() {
        String question = getString(R.string.feedback_activity_fifth_question);
        String answer = fifthQuestionInput.getText().toString();
        ArrayList<String> answers = new ArrayList<>();
        answers.add(answer);
        return new FeedbackQuestion(question, answers);
    }

    /**
     * As with the fifth question, one entry holding the raw input, possibly empty text.
     */
    private FeedbackQuestion buildFirstQuestion() {
        String question = getString(R.string.feedback_activity_first_question);
        String answer = firstQuestionInput.getText().toString();
        ArrayList<String> answers = new ArrayList<>();
        answers.add(answer);
        return new FeedbackQuestion(question, answers);
    }

    /**
     * Adds the text of the selected option, if any, and then always appends the free-text input,
     * so the list has one or two entries, e.g. one selected option plus blank input gives two.
     */
    private FeedbackQuestion buildFourthQuestion() {
        String question = getString(R.string.feedback_activity_fourth_question);
        ArrayList<String> answers = new ArrayList<>();
        for (TextView answer : fourthQuestionAnswers)
            if (answer.getTag().equals(selectedTag))
                answers.add(answer.getText().toString());
        answers.add(fourthQuestionInput.getText().toString());
        return new FeedbackQuestion(question, answers);
    }

    /**
     * All seven questions are built before any check, and the result keeps them in question order.
     * If any getAnswer() is empty, the dialog is shown and the empty list is returned, which stops
     * submitFeedback from posting.
     */
    private ArrayList<FeedbackQuestion> buildQuestions() {
        ArrayList<FeedbackQuestion> result = new ArrayList<>();
        FeedbackQuestion firstQuestion = buildFirstQuestion();
        FeedbackQuestion secondQuestion = buildSecondQuestion();
        FeedbackQuestion thirdQuestion = buildThirdQuestion();
        FeedbackQuestion fourthQuestion = buildFourthQuestion();
        FeedbackQuestion fifthQuestion = buildFifthQuestion();
        FeedbackQuestion sixthQuestion = buildSixthQuestion();
        FeedbackQuestion seventhQuestion = buildSeventhQuestion();

        if (!firstQuestion.getAnswer().isEmpty()
                && !secondQuestion.getAnswer().isEmpty()
                && !thirdQuestion.getAnswer().isEmpty()
                && !fourthQuestion.getAnswer().isEmpty()
                && !fifthQuestion.getAnswer().isEmpty()
                && !sixthQuestion.getAnswer().isEmpty()
                && !seventhQuestion.getAnswer().isEmpty()) {
            result.add(firstQuestion);
            result.add(secondQuestion);
            result.add(thirdQuestion);
            result.add(fourthQuestion);
            result.add(fifthQuestion);
            result.add(sixthQuestion);
            result.add(seventhQuestion);
        } else {
            DialogHelper.showCloseTextDialog(this,
                    R.string.feedback_activity_title,
                    getString(R.string.please_fill_all_the_answers));
        }

        return result;
    }

    /**
     * Holds only the text of the selected view; with nothing selected the list is empty and
     * validation fails.
     */
    private FeedbackQuestion buildSecondQuestion() {
        String question = getString(R.string.feedback_activity_second_question);
        ArrayList<String> answers = new ArrayList<>();
        for (TextView answer : secondQuestionAnswers)
            if (answer.getTag().equals(selectedTag))
                answers.add(answer.getText().toString());
        return new FeedbackQuestion(question, answers);
    }

    /**
     * Whitespace-only input adds nothing, e.g. "   " trims to "" and leaves the list empty;
     * otherwise the untrimmed text is added.
     */
    private FeedbackQuestion buildSeventhQuestion() {
        String question = getString(R.string.feedback_activity_seventh_question);
        String answer = seventhQuestionInput.getText().toString();
        ArrayList<String> answers = new ArrayList<>();
        if (!answer.trim().equals(""))
            answers.add(answer);
        return new FeedbackQuestion(question, answers);
    }

    /**
     * Like the second question: empty unless one of the two options is selected.
     */
    private FeedbackQuestion buildSixthQuestion() {
        String question = getString(R.string.feedback_activity_sixth_question);
        ArrayList<String> answers = new ArrayList<>();
        for (TextView answer : sixthQuestionAnswers)
            if (answer.getTag().equals(selectedTag))
                answers.add(answer.getText().toString());
        return new FeedbackQuestion(question, answers);
    }

    /**
     * Like the fourth question: the selected option's text, then always the free-text input.
     */
    private FeedbackQuestion buildThirdQuestion() {
        String question = getString(R.string.feedback_activity_third_question);
        ArrayList<String> answers = new ArrayList<>();
        for (TextView answer : thirdQuestionAnswers)
            if (answer.getTag().equals(selectedTag))
                answers.add(answer.getText().toString());
        answers.add(thirdQuestionInput.getText().toString());
        return new FeedbackQuestion(question, answers);
    }

    /**
     * Passes the possibly empty question list along with the launch flag; submitFeedback decides
     * whether to send.
     */
    private UserFeedback buildFeedback() {
        ArrayList<FeedbackQuestion> questions = buildQuestions();
        return new UserFeedback(questions, sendAirtime);
    }

    /**
     * Every answer is deselected first, so the tag check below always sees unselectedTag and the
     * clicked view ends up selected. The group therefore holds exactly one selection, and clicking
     * it again keeps it selected.
     */
    private void onFourthAnswerClick(View v) {

        for (TextView answer : fourthQuestionAnswers)
            deselectAnswer(answer);

        for (TextView answer : fourthQuestionAnswers)
            if (answer.equals(v)) {
                if (answer.getTag().toString().equals(unselectedTag))
                    selectAnswer(answer);
                else
                    deselectAnswer(answer);
            }

    }

    /**
     * Single-choice handling identical to onFourthAnswerClick, over the five second-question
     * views.
     */
    private void onSecondAnswerClick(View v) {

        for (TextView answer : secondQuestionAnswers)
            deselectAnswer(answer);

        for (TextView answer : secondQuestionAnswers)
            if (answer.equals(v)) {
                if (answer.getTag().toString().equals(unselectedTag))
                    selectAnswer(answer);
                else
                    deselectAnswer(answer);
            }


    }

    /**
     * Single-choice handling identical to onFourthAnswerClick.
     */
    private void onSixthAnswerClick(View v) {

        for (TextView answer : sixthQuestionAnswers)
            deselectAnswer(answer);

        for (TextView answer : sixthQuestionAnswers)
            if (answer.equals(v)) {
                if (answer.getTag().toString().equals(unselectedTag))
                    selectAnswer(answer);
                else
                    deselectAnswer(answer);
            }

    }

    /**
     * Single-choice handling identical to onFourthAnswerClick.
     */
    private void onThirdAnswerClick(View v) {

        for (TextView answer : thirdQuestionAnswers)
            deselectAnswer(answer);

        for (TextView answer : thirdQuestionAnswers)
            if (answer.equals(v)) {
                if (answer.getTag().toString().equals(unselectedTag))
                    selectAnswer(answer);
                else
                    deselectAnswer(answer);
            }

    }

    /**
     * Must run before the first click, since selectAnswer and deselectAnswer apply these values;
     * the setup methods only set tags, so views keep their layout look until clicked.
     */
    private void loadResources() {
        selectedBackground = ContextCompat.getDrawable(this, R.drawable.feedback_selected_answer_background);
        unselectedBackground = ContextCompat.getDrawable(this, R.drawable.feedback_edit_text_background);
        selectedTextColor = ContextCompat.getColor(this, R.color.white);
        unselectedTextColor = ContextCompat.getColor(this, R.color.best_gray);
    }

    /**
     * The ids belong to activity_user_feedback, which onCreate sets before this runs; after the
     * success layout replaces it, these fields refer to views that are no longer shown.
     */
    private void findViews() {
        firstQuestionInput = findViewById(R.id.et_feedback_activity_first_question);
        secondQuestionAnswer1 = findViewById(R.id.tv_feedback_activity_second_question_answer1);
        secondQuestionAnswer2 = findViewById(R.id.tv_feedback_activity_second_question_answer2);
        secondQuestionAnswer3 = findViewById(R.id.tv_feedback_activity_second_question_answer3);
        secondQuestionAnswer4 = findViewById(R.id.tv_feedback_activity_second_question_answer4);
        secondQuestionAnswer5 = findViewById(R.id.tv_feedback_activity_second_question_answer5);
        thirdQuestionAnswer1 = findViewById(R.id.tv_feedback_activity_third_question_answer1);
        thirdQuestionAnswer2 = findViewById(R.id.tv_feedback_activity_third_question_answer2);
        thirdQuestionInput = findViewById(R.id.et_feedback_activity_third_question);
        fourthQuestionAnswer1 = findViewById(R.id.tv_feedback_activity_fourth_question_answer1);
        fourthQuestionAnswer2 = findViewById(R.id.tv_feedback_activity_fourth_question_answer2);
        fourthQuestionInput = findViewById(R.id.et_feedback_activity_fourth_question);
        fifthQuestionInput = findViewById(R.id.et_feedback_activity_fifth_question);
        sixthQuestionAnswer1 = findViewById(R.id.tv_feedback_activity_sixth_question_answer1);
        sixthQuestionAnswer2 = findViewById(R.id.tv_feedback_activity_sixth_question_answer2);
        seventhQuestionInput = findViewById(R.id.et_feedback_activity_seventh_question);
        sendButton = findViewById(R.id.btn_feedback_activity_send);
    }

    private void onSendClick(View v) {
        submitFeedback();
    }

    /**
     * The request runs asynchronously via enqueue; each callback path below hides the progress
     * indicator that submitFeedback showed.
     */
    private void postFeedback(UserFeedback feedback) {
        Map<String, String> headers = RequestHeaders.getHeaders(this);
        Call<FeedbackResponse> feedbackCall = RetrofitServices
                .getRetrofitV1Service()
                .sendFeedback(feedback, headers);

        feedbackCall.enqueue(new BaseResponseCallback<FeedbackResponse>(this, false, false) {
            @Override
            public void onCustomFailed(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                super.onCustomFailed(call, response);
                UserFeedbackActivity.this.hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                // Replaces the whole form with the result layout. A sentGift of -1 shows the
                // unsupported-number text and 0 the already-received text, both hiding the first
                // text; any other value keeps the layout's own texts. When sendAirtime is false
                // the second text is hidden whatever sentGift was.
                super.onCustomSuccess(call, response);
                UserFeedbackActivity.this.hideProgress();
                setContentView(R.layout.activity_user_feedback_success);
                successSecondText = findViewById(R.id.tv_feedback_activity_success_second_text);
                successFirstText = findViewById(R.id.tv_feedback_activity_success_first_text);
                if (response.body().data.sentGift == -1) {
                    successSecondText.setText(getResources().getString(R.string.your_number_doesnt_support_topup_recharge));
                    successFirstText.setVisibility(View.GONE);
                }
                if (response.body().data.sentGift == 0) {
                    successSecondText.setText(getString(R.string.received_topup_recharge_already));
                    successFirstText.setVisibility(View.GONE);
                }
                if (!sendAirtime)
                    successSecondText.setVisibility(View.GONE);
                // Close the screen after the result has been shown for a while
                new Handler().postDelayed(this::closeActivity, timeoutMillis);
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                super.onFailure(call, t);
                UserFeedbackActivity.this.hideProgress();
            }

            // Finishes the outer activity, not the callback.
            private void closeActivity() {
                UserFeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Marks a view chosen; the tag is what the build methods read, and the background and colour
     * only show the state.
     */
    private void selectAnswer(TextView answer) {
        answer.setTag(selectedTag);
        answer.setBackground(selectedBackground);
        answer.setTextColor(selectedTextColor);
    }

    /**
     * The layout has to be set before initViews so that findViewById finds the form views. With no
     * extras, sendAirtime keeps its false default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        if (getIntent().getExtras() != null)
            sendAirtime = getIntent().getExtras().getBoolean("SEND_AIRTIME");

        initViews();
        setupListeners();
    }

    /**
     * Returns true for every item, so all menu events are consumed here; only the home arrow acts,
     * by going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;

    }
}
