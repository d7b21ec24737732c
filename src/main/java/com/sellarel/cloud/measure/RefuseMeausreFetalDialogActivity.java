/*
 * Short-lived dialog activity that shows why a fetal measurement is refused, with the text picked
 * by the "type" extra, and closes itself after two seconds.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellarel.mcloud.R;

import java.util.Timer;
import java.util.TimerTask;

public class RefuseMeausreFetalDialogActivity extends Activity {

    public static String MAX_DURATION_TYPE = "max_measure_duration";
    public static String MALE_FM_TYPE = "male_measure_fm";

    private TextView hintView;
    private Timer timer;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RefuseMeausreFetalDialogActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refuse_measure_fetal);
        hintView = (TextView) findViewById(R.id.tv_hint);
        // A null or unknown type falls through to the unable_male text.
        String flag = getIntent().getStringExtra("type");
        if (MAX_DURATION_TYPE.equals(flag)) {
            hintView.setText(getString(R.string.upper_limit));
        } else if (MALE_FM_TYPE.equals(flag)) {
            hintView.setText(getString(R.string.unable_male_fm));
        } else {
            hintView.setText(getString(R.string.unable_male));
        }
        timer = new Timer();
        // The TimerTask calls finish on the timer's background thread once 2000 ms have passed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending finish when the activity is closed earlier, and ends the
        // timer's thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
