package com.sellarel.cloud.comp.cloudwebview;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.subscribe.ServiceSubscribeActivity;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Health assessment: the questionnaire the user has not answered comes first; the answers are
 * stored and kept in the account, and the assessment page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HealthAssessmentJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void questionnaireAnsweredThenTheAssessmentPageOpens() {
        JsonObject ann = people.user("Ann");
        people.signIn(ann);

        ServiceSubscribeActivity services = People.open(ServiceSubscribeActivity.class);
        GridView grid = (GridView) services.findViewById(R.id.gv_service_subscribe);
        String assessment = services.getString(R.string.cloud_health_assessment);
        until(() -> !withText(grid, assessment).isEmpty());
        for (int i = 0; i < grid.getChildCount(); i++)
            if (!withText(grid.getChildAt(i), assessment).isEmpty())
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
        until(() -> shadowOf(services).peekNextStartedActivity() != null);
        QAHealthActivity questions = next(services, QAHealthActivity.class);
        View root = questions.getWindow().getDecorView();
        until(() -> !withText(root, "Your gender").isEmpty());
        withText(root, "女、Female").get(0).performClick();
        questions.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        until(() -> !people.server.store().find("qa_answers", "account", ann.get("id").getAsString()).isEmpty());
        JsonObject answer = people.server.store().find("qa_answers", "account", ann.get("id").getAsString()).get(0);
        assertEquals("gender", answer.get("key").getAsString());
        assertEquals("女", answer.get("value").getAsString());
        // the phone takes the answer once the server's reply is in
        until(() -> !AccountProxy.getInstance().getCurrentAccount().isMale());

        until(() -> {
            Intent page = shadowOf(questions).peekNextStartedActivity();
            return page != null && HealthAssessmentActivity.class.getName().equals(page.getComponent().getClassName());
        });
    }
}
