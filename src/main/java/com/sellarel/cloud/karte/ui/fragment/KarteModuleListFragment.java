/*
 * Lists the karte modules of one type inside AddKarteContainerActivity and lets the user either
 * open a module's profile editor or switch to AddFingerKarteFragment to add a record. The module
 * bundle arrives through serialized arguments and supplies both the adapter rows and the type used
 * for new records. Editing a module starts ProfileActivity for request 106. When that returns OK,
 * the host activity finishes with RESULT_OK and the bundle's type, the same result
 * AddFingerKarteFragment gives after saving.
 */
package com.sellarel.cloud.karte.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.karte.adapter.KarteModuleAdapter;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.cloud.karte.ui.AddKarteContainerActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.FragmentAddKarteContainerBinding;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.ProfileFragment;
import com.sellarel.profile.event.ProfileData;
import com.sellarel.widget.SimpleItemDecoration;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class KarteModuleListFragment extends BaseFragment {

    FragmentAddKarteContainerBinding binding;
    /**
     * Host activity, cast in onAttach; it swaps in the add form and receives the final result.
     */
    AddKarteContainerActivity activity;

    /**
     * Holds the module rows for the adapter and the type passed to the add form and to the result.
     */
    KarteModule.KarteModuleBundle list;
    KarteModuleAdapter adapter;

    public static KarteModuleListFragment newInstance(KarteModule.KarteModuleBundle list) {
        KarteModuleListFragment f = new KarteModuleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("KarteModule_List", list);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AddKarteContainerActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_karte_container, container, false);
        // Read back from the arguments each time the view is created.
        list = (KarteModule.KarteModuleBundle) getArguments().getSerializable("KarteModule_List");
        initList();

        // Tapping the record row replaces the host's content with the add form for this bundle's
        // type.
        subscribe(RxView.clicks(binding.recordLayout)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        activity.showFragment(AddFingerKarteFragment.newInstance(list.type));
                    }
                }));

        return binding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request 106 is handled, and it returns the bundle's type to the host's
                // caller.
                case 106:
                    Intent intent = new Intent();
                    intent.putExtra("type", list.type);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    break;
            }
        }
    }

    private void initList() {
        adapter = new KarteModuleAdapter();
        adapter.setModules(list.modules);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(activity));
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose tag is not a KarteModule are ignored.
                if (v.getTag() instanceof KarteModule) {
                    KarteModule module = (KarteModule) v.getTag();
                    Account account = AccountProxy.getInstance().getCurrentAccount();
                    // The editor gets the current access token and the module's own type, is
                    // marked editable, and is titled with the module name, which is also sent as
                    // key_title.
                    ProfileData data = new ProfileData(account.getAccessToken(), module.type);
                    data.setEditable(true);
                    data.setTitle(module.name);
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    intent.putExtra(ProfileFragment.TAG, data);
                    intent.putExtra("key_title", data.getTitle());
                    startActivityForResult(intent, 106);
                }
            }
        });
    }


}
