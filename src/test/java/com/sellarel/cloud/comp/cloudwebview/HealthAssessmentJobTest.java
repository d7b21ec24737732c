/*
 * Drives the health questionnaire reached from the service accounts grid. The helper signs in,
 * taps the assessment cell and returns the questions screen once its birthday question shows.
 * Tests answer a choice, pick a date in a date dialog or a value in a number dialog. Then they
 * either save through the action bar and read the stored answers, or make a row's view holder scan
 * its answer and read the question object the list adapter holds.
 */
package com.sellarel.cloud.comp.cloudwebview;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.cloudwebview.viewholder.AbsQAHealthViewHolder;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.subscribe.ServiceSubscribeActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Health assessment: the questionnaire the user has not answered comes first; the answers are
 * stored and kept in the account, and the assessment page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HealthAssessmentJobTest {

    /**
     * Rule that makes and signs in users and gives the server store.
     */
    @Rule
    public final People people = new People();

    @Test
    public void questionnaireAnsweredThenTheAssessmentPageOpens() {
        JsonObject ann = people.user("Ann");
        QAHealthActivity questions = openQuestions(ann);
        View root = questions.getWindow().getDecorView();
        until(() -> !withText(root, "Your gender").isEmpty());
        // The female option is clicked by its shown text, "女、Female".
        withText(root, "女、Female").get(0).performClick();
        // The action bar's right button saves the answers to the server.
        questions.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        until(() -> !people.server.store().find("qa_answers", "account", ann.get("id").getAsString()).isEmpty());
        JsonObject answer = people.server.store().find("qa_answers", "account", ann.get("id").getAsString()).get(0);
        // The stored answer has key "gender" and value "女", the first part of the option text.
        assertEquals("gender", answer.get("key").getAsString());
        assertEquals("女", answer.get("value").getAsString());
        // the phone takes the answer once the server's reply is in
        until(() -> !AccountProxy.getInstance().getCurrentAccount().isMale());

        // After saving, the next started screen must be the assessment page.
        until(() -> {
            Intent page = shadowOf(questions).peekNextStartedActivity();
            return page != null && HealthAssessmentActivity.class.getName().equals(page.getComponent().getClassName());
        });
    }

    /** A birthday picked in the date picker is shown and stored with the answers. */
    @Test
    public void aBirthdayPickedInThePickerIsStored() {
        JsonObject ann = people.user("Ann");
        QAHealthActivity questions = openQuestions(ann);
        View root = questions.getWindow().getDecorView();
        // The birthday field is found by id here because the questionnaire holds no birthday yet.
        View birthday = questions.findViewById(R.id.et_number);
        // Month 6 in the 0-based picker is July, so the field and the stored answer read
        // "1985-07-20".
        pickDate(birthday, 1985, 6, 20);
        until(() -> !withText(root, "1985-07-20").isEmpty());
        questions.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        until(() -> !people.server.store().find("qa_answers", "key", "birthday").isEmpty());
        assertEquals("1985-07-20", people.server.store().find("qa_answers", "key", "birthday").get(0).get("value").getAsString());
    }

    /** A birthday the questionnaire holds, changed in the picker, is the answer its row hands back. */
    @Test
    public void aChangedBirthdayIsTheAnswerItsRowHandsBack() {
        JsonObject ann = people.user("Ann");
        // Giving the stored birthday question a value makes the questionnaire open with that date
        // filled in.
        people.server.store().first("qa_questions", "key", "birthday").addProperty("value", "1980-03-05");
        QAHealthActivity questions = openQuestions(ann);
        View root = questions.getWindow().getDecorView();
        until(() -> !withText(root, "1980-03-05").isEmpty());
        // The field is found by its shown date, since that view sits inside the birthday row.
        View birthday = withText(root, "1980-03-05").get(0);
        pickDate(birthday, 1985, 6, 20);
        until(() -> !withText(root, "1985-07-20").isEmpty());
        // The answer handed back after the scan carries the birthday key and the picked date, not
        // the stored one.
        QAHealth answer = scannedAnswer(questions, birthday);
        assertEquals("birthday", answer.getProfileidKey());
        assertEquals("1985-07-20", answer.getProfileidValue());
    }

    /** A weight the questionnaire holds, changed in the number picker, is the answer its row hands back. */
    @Test
    public void aChangedWeightIsTheAnswerItsRowHandsBack() {
        JsonObject ann = people.user("Ann");
        // A stored weight makes the questionnaire open with "60.0" shown in the weight row.
        people.server.store().first("qa_questions", "key", "weight").addProperty("value", "60.0");
        QAHealthActivity questions = openQuestions(ann);
        View root = questions.getWindow().getDecorView();
        until(() -> !withText(root, "60.0").isEmpty());
        View weight = withText(root, "60.0").get(0);
        // Tapping the weight opens a number dialog; its left picker set to 72 and confirmed shows
        // "72.0".
        weight.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.numberpicker_left)).setValue(72);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !withText(root, "72.0").isEmpty());
        // The row's answer is the new weight written with one decimal.
        assertEquals("72.0", scannedAnswer(questions, weight).getProfileidValue());
    }

    /** The user opens the health assessment from the service accounts and sees its questions. */
    private QAHealthActivity openQuestions(JsonObject user) {
        people.signIn(user);
        ServiceSubscribeActivity services = People.open(ServiceSubscribeActivity.class);
        GridView grid = (GridView) services.findViewById(R.id.gv_service_subscribe);
        String assessment = services.getString(R.string.cloud_health_assessment);
        // The grid fills after the screen opens, so the assessment cell's text is awaited before
        // the search.
        until(() -> !withText(grid, assessment).isEmpty());
        for (int i = 0; i < grid.getChildCount(); i++)
            if (!withText(grid.getChildAt(i), assessment).isEmpty())
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
        until(() -> shadowOf(services).peekNextStartedActivity() != null);
        QAHealthActivity questions = next(services, QAHealthActivity.class);
        // Returns only once the questions list shows its birthday question.
        until(() -> !withText(questions.getWindow().getDecorView(), "Your birthday").isEmpty());
        return questions;
    }

    /** The question of the row holding the field, once the row has handed back its answer. */
    private static QAHealth scannedAnswer(QAHealthActivity questions, View field) {
        View row = field;
        // Walks up from the field to the view whose tag is the row's view holder.
        while (!(row.getTag() instanceof AbsQAHealthViewHolder))
            row = (View) row.getParent();
        ((AbsQAHealthViewHolder) row.getTag()).scanAnswer();
        // The list position of that row gives the question object the adapter holds, which the
        // scan has just updated.
        ListView list = (ListView) questions.findViewById(R.id.lv_qa);
        return (QAHealth) list.getAdapter().getItem(list.getPositionForView(row));
    }

    /** Taps the date field, sets the picker to the date (month 0-11) and confirms it. */
    private static void pickDate(View field, int year, int month, int day) {
        // Callers pass the month 0-based, as the picker takes it, so 6 means July.
        field.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.data)).updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
