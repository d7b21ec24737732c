/*
 * Shows the all-messages screen for one account. start packs the account into the launching
 * intent, and onCreate reads it back. onCreate then sets up a toolbar whose back icon closes the
 * screen and places an AllMessagesFragment built with that account into the fragment container.
 * The account arrives only through the extra under Account.TAG, so it must be put there before
 * onCreate reads it.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.util.FragmentHelper;
import com.sellarel.subscribe.databinding.ActivityAllMesageBinding;
import com.sellarel.subscribe.fragment.AllMessagesFragment;

import java.io.Serializable;

public class AllMessageActivity extends BaseActivity {

    ActivityAllMesageBinding binding;

    private Account account;

    public static void start(Context context, Account account) {
        Intent starter = new Intent(context, AllMessageActivity.class);
        // The cast requires the runtime Account object to be Serializable.
        starter.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(starter);
    }

    private void initToolbar() {
        binding.toolBarImg.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBarImg.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.toolBarImg.tvTitle.setText("消息");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAllMesageBinding) DataBindingUtil.setContentView(AllMessageActivity.this, R.layout.activity_all_mesage);
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        initToolbar();

        // The container id R.id.fragment belongs to the layout inflated by setContentView above,
        // so this call must come after it.
        FragmentHelper.replaceFragment(getSupportFragmentManager(), AllMessagesFragment.newInstance(account), R.id.fragment);
    }
}
