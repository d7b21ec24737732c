/*
 * Hosts the contact list: initUI sets the layout, wires the header's back button to finish, and
 * adds a ContactListFragment tagged FragmentListFriend only when the fragment manager has none, so
 * a fragment restored with the activity is reused rather than added twice.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

public class ContactActivity extends BaseActivity {

    public static void start(Context context) {
        // An explicit intent with no extras; the screen needs no arguments.
        Intent intent = new Intent();
        intent.setClass(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_contact);

        // 初始化Head
        View headContainer = findViewById(R.id.head);
        ImageButton backButton = (ImageButton) headContainer.findViewById(R.id.actionbar_left);
        backButton.setImageResource(R.drawable.public_ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentByTag("FragmentListFriend") == null) {
            ft.add(R.id.fl_container, new ContactListFragment(), "FragmentListFriend");
        }
        // The transaction is committed even when nothing was added to it.
        ft.commit();
    }

}
