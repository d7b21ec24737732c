/*
 * Searches the contacts held by ContactModule's contact controller as the user types and lists the
 * matches. Text changes from the search box are debounced and filtered on a computation thread
 * against a snapshot of the contact list. The results go back to the main thread, where they are
 * handed to the recycler adapter and an empty-result label is toggled. Tapping a result opens that
 * contact's detail screen and closes the search.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.contact.adapter.ContactRecyclerAdapter;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.databinding.SearchContactBinding;
import com.sellarel.mcloud.rx.SimpleSubscriber;
import com.sellarel.widget.SimpleItemDecoration;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SearchContactActivity extends BaseActivity {

    public static void start(Context context){
        Intent intent = new Intent(context,SearchContactActivity.class);
        context.startActivity(intent);
    }

    SearchContactBinding binding;
    /**
     * The contact controller's model; each search reads it through snapshot().
     */
    ContactPersonDao contactList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_contact);
        // The same model object the contact controller owns, so searches see its current contents.
        contactList = (ContactPersonDao) ContactModule.getInstance().getContactController().getModel();
        bindTitleBar();
        initRecyclerView();
        bindSearch();
    }

    private void bindTitleBar() {
        binding.includedToolBar.actionbarTitle.setText("搜索联系人");
        binding.includedToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private ContactRecyclerAdapter resultAdapter;
    private void initRecyclerView() {
        resultAdapter = new ContactRecyclerAdapter(R.layout.item_search_contact);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(resultAdapter);
        binding.recyclerView.addItemDecoration(new SimpleItemDecoration(this));
        resultAdapter.attachClickListeners(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The adapter's items are the last filtered result, so the position maps directly
                // to a matched contact.
                ContactPerson contact = resultAdapter.getItems().get(position);
                ActivityViewFriendDetail.start(SearchContactActivity.this,contact);
                // Closes the search, so going back from the detail screen skips it.
                finish();
            }
        });
    }

    private void bindSearch() {
        // Text events are subscribed on the main thread; the work after that moves to the
        // computation scheduler.
        RxTextView.textChangeEvents(binding.etSearch)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .debounce(200, TimeUnit.MILLISECONDS)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toFilteredContacts((TextViewTextChangeEvent) o);
                    }

                    public List<ContactPerson> toFilteredContacts(TextViewTextChangeEvent event){
                        String keyword = event.text().toString();
                        // Each debounced keyword is matched against the snapshot returned at that
                        // moment.
                        return filterContacts(keyword,contactList.snapshot());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        onResult((List<ContactPerson>) o);
                    }

                    public void onResult(List<ContactPerson> data){
                        super.onNext(data);
                        resultAdapter.setItems(data);
                        // A null or empty result shows the empty label; any match hides it.
                        if (data==null||data.isEmpty()){
                            binding.tvEmpty.setVisibility(View.VISIBLE);
                        }else {
                            binding.tvEmpty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Case-insensitive match using the default locale. For example, the keyword "Li" becomes "li"
     * and matches a nickname "Lily". Blank fields are skipped, and an empty keyword keeps every
     * contact that has at least one of these fields set.
     */
    private List<ContactPerson> filterContacts(String keyword, List<ContactPerson> contacts) {
        List<ContactPerson> result = new ArrayList<>();
        keyword = keyword.toLowerCase(Locale.getDefault());
        for(ContactPerson item:contacts){
            String phone = null;
            if (!TextUtils.isEmpty(item.getPhone())) {
                phone = item.getPhone().toLowerCase(Locale.getDefault());
            }
            String idCard = null;
            if (!TextUtils.isEmpty(item.getIDCard())) {
                idCard = item.getIDCard().toLowerCase(Locale.getDefault());
            }
            String nickName = null;
            if (!TextUtils.isEmpty(item.getNickname())) {
                nickName = item.getNickname().toLowerCase(Locale.getDefault());
            }
            String remark = null;
            if (!TextUtils.isEmpty(item.getRemark())) {
                remark = item.getRemark().toLowerCase(Locale.getDefault());
            }
            String email = null;
            if (!TextUtils.isEmpty(item.getEmail())) {
                email = item.getEmail().toLowerCase(Locale.getDefault());
            }

            // The else-if chain stops at the first matching field in the order phone, ID card,
            // nickname, remark, email, so a contact that matches several fields is still added
            // once.
            if (phone != null && phone.contains(keyword)) {
                result.add(item);
            }else if (idCard != null && idCard.contains(keyword)) {
                result.add(item);
            }else if (nickName != null && nickName.contains(keyword)) {
                result.add(item);
            }else if (remark != null && remark.contains(keyword)) {
                result.add(item);
            }else if(email != null && email.contains(keyword)){
                result.add(item);
            }
        }
        return result;
    }
}
