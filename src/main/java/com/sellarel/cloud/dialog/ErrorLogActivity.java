/*
 * Shows the stack log passed in the launching intent's "stackLog" extra in a TextView and also
 * passes it to Logger.log.
 */
package com.sellarel.cloud.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;

/**
 * 应用日志的显示。
 */
public class ErrorLogActivity extends Activity {
    private String stackLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_log);

        TextView tv_Error_Log = (TextView) findViewById(R.id.tv_error_log);

        loadStackLog();

        tv_Error_Log.setText(stackLog);

        Logger.log(stackLog);
    }

    /**
     * 初始化堆栈日志
     */
    private void loadStackLog() {
        Intent intent = getIntent();
        if (intent.hasExtra("stackLog")) {
            stackLog = intent.getExtras().getString("stackLog");
        } else {
            // finish only schedules closing, so onCreate still continues and sets the text and
            // logs with stackLog left null.
            finish();
        }
    }

}
