/*
 * Shows a found account's details before a friend request is sent for it. The ContactPerson comes
 * through TemporaryData from start, or from the saved instance state after recreation, and
 * showContactInfo draws it at once. postInitUI then searches the account again by phone; on code 0
 * it overwrites fields of the same object and redraws. The add button copies selected fields into
 * a new ContactPerson owned by the current account and passes it to the contact controller. The
 * result is reported as a message, and the screen finishes only on code 0.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.CustomDialogProgressWithImage;
import com.sellarel.widget.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请好友详情
 */
public class ActivityApplyFriendDetail extends BasePermissionActivity implements View.OnClickListener{

    private Account account;
    private ContactPersonController contactController;
    /**
     * Key for both the TemporaryData entry written in start and the saved instance state Bundle.
     */
    private static final String CONTACT_PERSON_KEY = "key_contact_person";
    /**
     * The contact being viewed. It is set in preLoadData and updated in place by
     * fetchContactDetails, so addFriend copies the latest server values.
     */
    private ContactPerson contactPerson;
    private RoundedImageView avatarView;
    private TextView nicknameView;
    private TextView ageView;
    private Button addFriendButton;
    private ImageView genderView;

    /**
     * @param contactPerson 传递添加好友的必要信息
     */
    public static void start(Context context, ContactPerson contactPerson) {
        // The contact is kept in TemporaryData rather than in the Intent, so the Intent carries no
        // extras. preLoadData reads it back under the same key.
        TemporaryData.save(CONTACT_PERSON_KEY, contactPerson);
        Intent intent = new Intent(context, ActivityApplyFriendDetail.class);
        context.startActivity(intent);
    }

    /**
     * Because a root is given, inflate attaches the custom layout to a new LinearLayout and
     * returns that LinearLayout, so customNav is the wrapper. The back button reports to onClick,
     * and zeroing the Toolbar's content insets lets the view span the full width.
     */
    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, new LinearLayout(this));

        TextView title = (TextView) customNav.findViewById(R.id.actionbar_title);
        ImageButton back = (ImageButton) customNav.findViewById(R.id.actionbar_left);

        title.setText(R.string.add_contacts);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        if(actionBar.getCustomView()!=null&&actionBar.getCustomView().getParent()!=null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the contact, including any server updates, as a Parcelable. preLoadData uses it
        // only when TemporaryData has no entry under the key.
        outState.putParcelable(CONTACT_PERSON_KEY, contactPerson);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        setContentView(R.layout.activity_contact_addcontactdetails);
        setupActionBar();
        contactController = (ContactPersonController) ContactModule.getInstance()
                .getCacheController();
        account=AccountProxy.getInstance().getCurrentAccount();

        if (TemporaryData.containsKey(CONTACT_PERSON_KEY)) {
            contactPerson = (ContactPerson) TemporaryData.get(CONTACT_PERSON_KEY);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(CONTACT_PERSON_KEY)) {
            contactPerson = (ContactPerson) savedInstanceState.get(CONTACT_PERSON_KEY);
        }

        avatarView = (RoundedImageView) findViewById(R.id.tv_group_member_icon);
        nicknameView = (TextView) findViewById(R.id.tv_group_member_nick);
        ageView = (TextView) findViewById(R.id.tv_group_member_age);
        genderView = (ImageView) findViewById(R.id.iv_sex_img);

        // The first draw uses the data passed in, and fetchContactDetails redraws after the server
        // answers.
        showContactInfo();

        addFriendButton = (Button) findViewById(R.id.add_friend);
        addFriendButton.setOnClickListener(this);

    }


    @Override
    protected void postInitUI() {
        super.postInitUI();
        // Runs after the views exist, because the fetch redraws them. It needs contactPerson to
        // have been restored by preLoadData.
        fetchContactDetails();
    }

    /**
     * Searches by the contact's phone behind a progress dialog, and only code 0 changes anything.
     * Fields that are absent or null in the reply keep the values passed in, and the ID card is
     * not read from the reply, so the one passed in stays.
     */
    private void fetchContactDetails() {

        // 打开进度
        CustomDialogProgressWithImage progress = new CustomDialogProgressWithImage(ActivityApplyFriendDetail.this,
                getString(R.string.conatct_task_run_searchcontact),
                getResources().getDrawable(R.drawable.set_ic_load));
        // 网络获取联系人信息,可能因为该帐号未注册,或者未填写完整,而不存在相关信息
        AccountNetworkTasks.searchAccount(ActivityApplyFriendDetail.this,
                contactPerson.getPhone(),
                null, progress,
                new TaskCallback() {
                    @Override
                    public void onPostExecute(int state, TaskResult result) {
                        super.onPostExecute(state, result);
                        int errorCode = result.getErrorCode();
                        switch (errorCode) {
                            case 0: {
                                JSONObject object = ((JsonTaskResult) result).getJsonObject();
                                try {
                                    if (object.has("username")&& !object.isNull("username")) {
                                        contactPerson.setUsername(object.getString("username"));
                                    }

                                    if (object.has("phone")&& !object.isNull("phone")) {
                                        contactPerson.setPhone(object.getString("phone"));
                                    }

                                    if (object.has("weight")&& !object.isNull("weight")) {
                                        contactPerson.setWeight(object.getString("weight"));
                                    }

                                    if (object.has("birthday")&& !object.isNull("birthday")) {
                                        // Only the age derived from the birthday is stored.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        Date curDate = null;
                                        try {
                                            curDate = formatter.parse(object.getString("birthday"));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        contactPerson.setAge(((int) DateUtils.calculateAge(curDate)));
                                    }

                                    if (object.has("nickname") && !object.isNull("nickname")) {
                                        contactPerson.setNickname(object.getString("nickname"));
                                    }

                                    if (object.has("email")&& !object.isNull("email")) {
                                        contactPerson.setEmail(object.getString("email"));
                                    }

                                    if (object.has("location")&& !object.isNull("location")) {
                                        contactPerson.setLocation(object.getString("location"));
                                    }

                                    if (object.has("imagefile")&& !object.isNull("imagefile")) {
                                        contactPerson.setHeadPortraits(object.getString("imagefile"));
                                    }

                                    if (object.has("gender") && !object.isNull("gender")) {
                                        // Gender becomes true only for that exact string, which
                                        // draws the male icon; any other value gives false.
                                        contactPerson.setGender(object.getString("gender").equals("男"));
                                    }

                                    if (object.has("tall")&& !object.isNull("tall")) {
                                        contactPerson.setHeight(object.getString("tall"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Redraws with the merged data.
                                showContactInfo();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * Draws nothing while contactPerson is null. Example of the age rule: a stored age of 0 with
     * an 18-character ID card shows the age from getAgeFromIdCard, while a 15-character ID card
     * leaves "0" on screen.
     */
    private void showContactInfo() {
        if(contactPerson!=null) {
            nicknameView.setText(contactPerson.getNickname());
            ImageLoader.getInstance().loadImageDefault(contactPerson.getDisplayHeadPortraits(), avatarView);
            // As on a friend's details: no age (no birthday) reads "0", then an 18-character ID card's age.
            String age = contactPerson.getAge() == null ? "0" : String.valueOf(contactPerson.getAge());
            if ("0".equals(age) && !TextUtils.isEmpty(contactPerson.getIDCard()) && contactPerson.getIDCard().length() == 18) {
                age = AccountValidator.getAgeFromIdCard(contactPerson.getIDCard());
            }
            ageView.setText(age);
            // A null gender hides the icon instead of choosing one; true draws gender_male and
            // false draws gender_female.
            if(contactPerson.getGender() == null){
                genderView.setVisibility(View.GONE);
            } else {
                genderView.setVisibility(View.VISIBLE);
                genderView.setBackgroundResource(contactPerson.getGender() ? R.drawable.gender_male:R.drawable.gender_female);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.add_friend:
                addFriend();
                break;
        }
    }
    /**
     * Sends a new ContactPerson rather than the viewed one. Only phone, location, portrait, gender
     * and ID card are copied, with the nickname as remark and the current account as owner. The
     * phone falls back to the email when it is empty, so an account found by email is still sent
     * with an identifier in the phone field.
     */
    private void addFriend() {

        if (contactPerson != null) {

            ContactPerson contact = new ContactPerson();
            contact.setPhone(contactPerson.getPhone());
            if (TextUtils.isEmpty(contactPerson.getPhone())) {
                contact.setPhone(contactPerson.getEmail());
            }

            contact.setRemark(contactPerson.getNickname());
            contact.setLocation(contactPerson.getLocation());
            contact.setHeadPortraits(contactPerson.getHeadPortraits());
            contact.setGender(contactPerson.getGender());
            contact.setBelongAccount(account);
            contact.setIDCard(contactPerson.getIDCard());

            sendFriendRequest(contact);
        }
    }


    /**
     * Nothing happens when no contact controller was obtained in preLoadData. The outcome arrives
     * in the listener with an error code and, on code 0, the resulting contact.
     */
    private void sendFriendRequest(ContactPerson contact) {
        if (contactController != null) {

            contactController.addContact(this, contact, null, true,
                    new OnCompleteListener() {
                        @Override
                        public void onComplete(int errorcode, Object bean) {
                            switch (errorcode) {
                                // On code 0, an isActive that is explicitly false shows
                                // CONTACT_CODE_014, while true or null shows CONTACT_CODE_013, and
                                // the screen closes. Codes 41002 and 41000 get their own messages
                                // and keep the screen open. Any other code goes to
                                // ErrorDialogHelper with 16 and the code.
                                case 0:
                                    ContactPerson contactPerson = (ContactPerson) bean;
                                    if (contactPerson.isActive() != null && !contactPerson.isActive())
                                        Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_014));
                                    else
                                        Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_013));

                                    finish();
                                    break;
                                case 41002:
                                    Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_016));
                                    break;
                                case 41000:
                                    Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_015));
                                    break;
                                default:
                                    ErrorDialogHelper
                                            .showErrorToast(getApplicationContext(),
                                                    16,
                                                    errorcode);
                            }
                        }
                    });
        }
    }
}
