/*
 * Exercises the questionnaire editor and read screen for a fresh patient in four cases. In the
 * first, questions come from the backend and are answered, submitted and read back. In the second,
 * a record question's fields are typed one by one. The third uploads a picture while its row is
 * scrolled away, and the fourth deletes a saved picture before sending. The helpers share the list
 * field: editing() or the test points it at the current editor, and row(), type() and choose() lay
 * it out and search it by question title. Three of the cases submit through the toolbar button,
 * wait for the confirming dialog and read the backend's store.
 */
package com.sellarel.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.medication.Patient;
import com.sellarel.profile.R;
import com.sellarel.questionnaire.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * A questionnaire (job 6): answered question by question (numbers, a number in a range, a date,
 * yes or no, a choice that shows a further question), refused while incomplete, submitted with
 * its score; then read back (a questionnaire of no message, as the read screen asks with none) and
 * opened again for editing.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireEditActivityTest {

    /**
     * Repointed for each editor; row() and its callers search whichever list it holds last.
     */
    private RecyclerView list;

    /** The question's row (rows are laid out anew, as the list redraws them). */
    private View row(String title) {
        // A tall exact size binds every question row, and the fresh pass is needed because
        // RecyclerView only attaches children during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(com.sellarel.mcloud.R.id.tv_title);
            if (titleView != null && title.equals(titleView.getText().toString()))
                return list.getChildAt(i);
        }
        return null;
    }

    /** Types into the question's field and leaves it, which keeps the answer. */
    private void type(String title, String text) {
        EditText field = (EditText) row(title).findViewById(R.id.et_value);
        // Without requestFocus, clearFocus would have no focus to take away and the typed text
        // would not be kept.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    /** Picks a choice of the question's dialog. */
    private void choose(String title, int choice) {
        row(title).findViewById(R.id.ll_content).performClick();
        // The latest platform AlertDialog is the one the row just opened; clickOnItem takes a
        // zero-based index, so choice 1 is the second entry.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(choice);
    }

    /** The editor opened on these questions, as the read screen hands them on; its list is kept. */
    private QuestionnaireEditActivity editing(Patient patient, java.util.ArrayList<Question> questions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireEditActivity.class);
        intent.putExtra("type", "_follow_kidney");
        intent.putExtra("token", patient.account.getAccessToken());
        intent.putExtra(Account.TAG, (Serializable) patient.account);
        intent.putExtra("data", questions);
        QuestionnaireEditActivity edit = Robolectric.buildActivity(QuestionnaireEditActivity.class, intent).setup().get();
        // The list is repointed so that row() searches this editor and not one built earlier in
        // the test.
        list = (RecyclerView) edit.findViewById(com.sellarel.mcloud.R.id.container);
        return edit;
    }

    private static String shown(View row) {
        return ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void aQuestionnaireIsAnsweredSubmittedReadAndEdited() {
        Patient patient = new Patient();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireEditActivity.class);
        intent.putExtra("type", "_follow_kidney");
        intent.putExtra("title", "Kidney follow-up");
        intent.putExtra("token", patient.account.getAccessToken());
        intent.putExtra(Account.TAG, (Serializable) patient.account);
        // No "data" extra is passed here, so the questions appear asynchronously and the test
        // waits for a known row first.
        QuestionnaireEditActivity edit = Robolectric.buildActivity(QuestionnaireEditActivity.class, intent).setup().get();
        list = (RecyclerView) edit.findViewById(com.sellarel.mcloud.R.id.container);
        Patient.until(() -> row("Weight today") != null);
        assertEquals("asked only with swollen ankles", View.GONE,
                row("Other complaints").findViewById(R.id.ll_content).getVisibility());

        edit.findViewById(R.id.actionbar_right).performClick();
        // The toast is read straight after the click, with no wait.
        assertEquals("您还有未完成的题目", ShadowToast.getTextOfLatestToast());

        type("Weight today", "64.5");
        type("Systolic blood pressure", "132");
        assertTrue("the date starts as today", shown(row("Date of the last clinic visit")).matches("\\d{4}-\\d\\d-\\d\\d"));
        // Choice 1 shows "No" and is later stored as "N"; choice 2 shows "Every day" and is stored
        // as "2".
        choose("Are you on dialysis?", 1);
        assertEquals("No", shown(row("Are you on dialysis?")));
        choose("Swollen ankles", 2);
        assertEquals("Every day", shown(row("Swollen ankles")));
        assertEquals(View.VISIBLE, row("Other complaints").findViewById(R.id.ll_content).getVisibility());
        // its choices in the bottom sheet: two tapped, then committed
        row("Other complaints").findViewById(R.id.ll_content).performClick();
        // The sheet is added through the fragment manager; idling the main looper runs that
        // transaction so findFragmentByTag returns it with its view.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View sheet = edit.getSupportFragmentManager().findFragmentByTag("BottomQuestionnaireSelectFragment").getView();
        android.view.ViewGroup tags = (android.view.ViewGroup) sheet.findViewById(R.id.tfl_list);
        // Tags at positions 1 and 2 end up stored as "2,3", each one above its position.
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        sheet.findViewById(R.id.tv_commit).performClick();
        type("Anything else for your doctor", "Sleeping badly");

        edit.findViewById(R.id.actionbar_right).performClick();
        // The type check matters: choose() leaves platform AlertDialogs behind, while the
        // confirmation is a support AlertDialog, which pressDialogButton also handles.
        Patient.until(() -> ShadowAlertDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        // Pressing the positive button sends the answers and finishes the editor with RESULT_OK.
        Patient.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The first stored row for the account holds the answers under "values", keyed by each
        // question's profileid.
        JsonObject answers = patient.server.store().find("questionnaire_answers", "account", patient.account.getId())
                .get(0).getAsJsonObject("values");
        assertEquals("64.5", answers.get("weight").getAsString());
        assertEquals("132", answers.get("bp").getAsString());
        assertEquals("N", answers.get("dialysis").getAsString());
        assertEquals("2", answers.get("swelling").getAsString());
        assertEquals("Sleeping badly", answers.get("notes").getAsString());
        assertEquals("2,3", answers.get("symptoms").getAsString());

        // the answers read back, and opened again for editing from there
        Intent read = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class);
        read.putExtra("type", "_follow_kidney");
        read.putExtra("title", "Kidney follow-up");
        read.putExtra("token", patient.account.getAccessToken());
        read.putExtra(Account.TAG, (Serializable) patient.account);
        QuestionnaireActivity view = Robolectric.buildActivity(QuestionnaireActivity.class, read).setup().get();
        final RecyclerView answered = (RecyclerView) view.findViewById(com.sellarel.mcloud.R.id.container);
        // The read screen also fills its list asynchronously; once items exist, an explicit
        // measure and layout binds them so that getChildAt(0) is the first answer.
        Patient.until(() -> answered.getAdapter().getItemCount() > 0);
        answered.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        answered.layout(0, 0, 1000, 8000);
        // A read row shows the title, a colon, the value and a unit, as in "Weight today:64.5kg".
        assertEquals("Weight today:64.5kg", ((TextView) answered.getChildAt(0)
                .findViewById(R.id.tv_content_style_100)).getText().toString());
        TextView editButton = (TextView) view.findViewById(R.id.actionbar_right);
        assertEquals("编辑", editButton.getText().toString());
        editButton.performClick();
        // The edit button starts the editor for a result, and the seven questions answered above
        // travel in "data".
        Intent again = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(QuestionnaireEditActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(7, ((java.util.List<?>) again.getSerializableExtra("data")).size());
    }

    @Test
    public void aRecordTypedFieldByFieldIsSentWhole() {
        Patient patient = new Patient();
        JsonObject question = new JsonObject();
        question.addProperty("profileid", "bp_today");
        question.addProperty("name", "Blood pressure");
        question.addProperty("title", "Blood pressure today");
        question.addProperty("required", "N");
        question.addProperty("style", 100);
        // A "record:" validator carries a JSON body naming a module and one entry per field, each
        // with its column key and a num:min-max range; here systolic is 60-250 and diastolic
        // 40-150.
        question.addProperty("validator", "record:{\"module\":\"bp\",\"values\":["
                + "{\"column\":\"sbp\",\"type_name\":\"Systolic\",\"format\":\"num:60-250\"},"
                + "{\"column\":\"dbp\",\"type_name\":\"Diastolic\",\"format\":\"num:40-150\"}]}");
        java.util.ArrayList<Question> questions = new java.util.ArrayList<>();
        questions.add(new com.google.gson.Gson().fromJson(question, Question.class));
        QuestionnaireEditActivity edit = editing(patient, questions);
        row(""); // lays the list out
        // Child 0 of the question's inner list is the systolic field and child 1 the diastolic, in
        // the order of the validator's values.
        RecyclerView fields = (RecyclerView) list.getChildAt(0).findViewById(R.id.rv_questionnaire_records);

        // the systolic field is tapped and left empty first, then both are typed
        fields.getChildAt(0).performClick();
        fields.getChildAt(0).findViewById(R.id.et_item_item_value).clearFocus();
        String[] typed = {"128", "82"};
        // Each field is tapped, typed and left in turn, so the record is built from separate focus
        // losses, one per field.
        for (int i = 0; i < typed.length; i++) {
            fields.getChildAt(i).performClick();
            EditText field = (EditText) fields.getChildAt(i).findViewById(R.id.et_item_item_value);
            field.setText(typed[i]);
            field.clearFocus();
        }

        edit.findViewById(R.id.actionbar_right).performClick();
        Patient.until(() -> ShadowAlertDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        Patient.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        com.google.gson.JsonElement record = patient.server.store().find("questionnaire_answers", "account",
                patient.account.getId()).get(0).getAsJsonObject("values").get("bp_today");
        // The record is expected as a JSON object keyed by column, here sbp 128 and dbp 82, rather
        // than as a flat string.
        assertTrue("sent with its fields: " + record, record.isJsonObject());
        assertEquals("128", record.getAsJsonObject().get("sbp").getAsString());
        assertEquals("82", record.getAsJsonObject().get("dbp").getAsString());
    }

    @Test
    public void aPictureUploadedWhileItsRowIsOutOfViewIsKept() throws Exception {
        Patient patient = new Patient();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ankle.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 60 by 80 JPEG is written so that the upload has an actual file to send.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.util.ArrayList<Question> questions = new java.util.ArrayList<>();
        // One image question and eleven text questions give enough rows for a 200-pixel-tall list
        // to scroll the image row away.
        for (int i = 0; i < 12; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("profileid", i == 0 ? "ankle_photo" : "note" + i);
            question.addProperty("name", i == 0 ? "Photo of the ankle" : "Note " + i);
            question.addProperty("required", "N");
            question.addProperty("validator", i == 0 ? "image" : "text");
            questions.add(new com.google.gson.Gson().fromJson(question, Question.class));
        }
        QuestionnaireEditActivity edit = editing(patient, questions);
        row(""); // lays the list out

        // a picture for the first question, handed on as its row does, uploading while the user
        // scrolls the row out of view
        edit.setUploadTag("ankle-" + patient.account.getId() + ".jpg");
        // The tag and position tell the editor which question the finished upload belongs to.
        edit.setItemPosition(0);
        new com.sellarel.mcloud.util.UploadManager(patient.account)
                .uploadFileFromActivity(edit, picture.getPath(), "ankle-" + patient.account.getId() + ".jpg");
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Shrinking the list to 200 pixels and scrolling to the last row leaves row 0 unbound,
        // which the null view holder confirms.
        list.scrollToPosition(11);
        list.layout(0, 0, 1000, 200);
        assertTrue(list.findViewHolderForAdapterPosition(0) == null);

        Question asked = edit.answerAdapter.getItems().get(0);
        // The upload finishes later, and its name lands on the Question object itself, which
        // outlives the unbound row.
        Patient.until(() -> asked.getValue() != null);
        assertTrue(asked.getValue(), asked.getValue().endsWith(".jpg"));
        // back in view, the row shows the picture
        list.scrollToPosition(0);
        // row() lays the list out at full height again, rebinding row 0 from its Question, and the
        // image list is expected to hold two items.
        assertEquals(2, ((RecyclerView) row("Photo of the ankle").findViewById(R.id.frv_questionnaire_image)).getAdapter().getItemCount());
    }

    @Test
    public void aPictureDeletedFromAnAnswerIsNotSent() {
        Patient patient = new Patient();
        JsonObject question = new JsonObject();
        question.addProperty("profileid", "ankle_photo");
        question.addProperty("name", "Photo of the ankle");
        question.addProperty("required", "N");
        question.addProperty("validator", "image");
        // Two saved pictures come in as a single comma-separated value.
        question.addProperty("value", "http://files/a.jpg,http://files/b.jpg");
        java.util.ArrayList<Question> questions = new java.util.ArrayList<>();
        questions.add(new com.google.gson.Gson().fromJson(question, Question.class));
        QuestionnaireEditActivity edit = editing(patient, questions);

        // the first picture opened and deleted there
        ((RecyclerView) row("Photo of the ankle").findViewById(R.id.frv_questionnaire_image)).getChildAt(0)
                .findViewById(R.id.iv_img_questionnaire).performClick();
        // Tapping a picture starts a viewer for a result; answering RESULT_OK with that picture's
        // address in "url" removes it from the answer.
        Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("url", "http://files/a.jpg"));

        edit.findViewById(R.id.actionbar_right).performClick();
        // No button is pressed here: the store is read as soon as the confirmation shows, and only
        // b.jpg is expected, with a.jpg dropped.
        Patient.until(() -> ShadowAlertDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("http://files/b.jpg", patient.server.store().find("questionnaire_answers", "account",
                patient.account.getId()).get(0).getAsJsonObject("values").get("ankle_photo").getAsString());
    }
}
