package com.sellarel.cloud.login;

import android.content.Intent;
import android.view.View;

import com.sellarel.cloud.login.model.GuideManager;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * The first screen of a new installation: on to logging in or registering. Leaving it marks the
 * welcome as shown.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void postInitUI() {
        findViewById(R.id.btn_welcome_login).setOnClickListener(this);
        findViewById(R.id.btn_welcome_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        GuideManager.getInstance().setFinished(false);
        if (v.getId() == R.id.btn_welcome_register)
            startActivity(new Intent(this, RegisterActivity.class));
        else
            LoginActivity.launch(this);
        finish();
    }
}
