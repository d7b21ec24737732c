/*
 * Finds a person to add as a contact, either by a typed phone number or email or from an ID card
 * read through a Bluetooth card reader. A search starts from the search icon or the keyboard's Go
 * action and passes through searchByPhoneOrEmail to searchContact. When online, searchContact runs
 * the searchAccount network task and opens ActivityApplyFriendDetail on a match, or offers
 * ActivityCreateFriend on code 41800. When offline, it checks the local contact list for the same
 * phone and, if the phone is absent, opens ActivityCreateFriend directly. The handler receives
 * reader events; on a successful read it fills the search box with the card's id and keeps the
 * holder's name and portrait, which the later creation paths pass on. onStop releases the reader
 * and the Bluetooth helper and clears both references, after which the handler ignores every
 * message.
 */
package com.sellarel.cloud.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.PrefsUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.bt.Bluetooth2Helper;
import com.sellarel.mcloud.background.idcard.IDInfo;
import com.sellarel.mcloud.background.util.IDCReader;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.CustomDialogProgressWithImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for the back button, the search icon and the two option rows, and
 * dispatches on view id in onClick.
 */
public class ActivityAddFriend extends BasePermissionActivity implements View.OnClickListener{

    LinearLayout findContactsLayout;
    LinearLayout createAccountLayout;
    ImageView searchButton;
    CleanableEditText phoneEdit;

    /**
     * Card reader. While it is null the handler returns at once for every message.
     */
    private IDCReader idcReader;
    /**
     * Remaining reconnect attempts after a -3 status. It is post-decremented, so from 2 the reader
     * reconnects three times (at 2, 1 and 0) and stops when the check sees -1.
     */
    private int retryCount;
    /**
     * Target handed to idcReader.connect when retrying after a -3 status.
     */
    private String connectTarget = null;
    private Bluetooth2Helper bluetoothHelper;
    private Account account;
    private ContactPersonController contactController;
    private IDInfo idInfo ;
    /**
     * Holder details from the last successful card read. nickname starts empty and headPortrait
     * starts null until a read succeeds. Both go to ActivityCreateFriend from the search-failed
     * dialog, and headPortrait also goes as the avatar extra on the offline path.
     */
    private String nickname = "";
    private String headPortrait;

    /**
     * Opens this screen with no extras; its state comes from the current account and from user
     * input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityAddFriend.class);
        context.startActivity(intent);
    }

    /**
     * Replaces the action bar with a custom title-and-back view, whose back button reports to
     * onClick, where that id finishes the activity. Zeroing the Toolbar's content insets lets the
     * custom view span the full width, and the cast expects the custom view's parent to be a
     * Toolbar.
     */
    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);

        TextView title = (TextView) customNav.findViewById(R.id.actionbar_title);
        ImageButton back = (ImageButton) customNav.findViewById(R.id.actionbar_left);

        title.setText(getString(R.string.contact_title_add));
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        actionBar.setCustomView(customNav, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        if(actionBar.getCustomView()!=null && actionBar.getCustomView().getParent()!=null){
            Toolbar parent =(Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * Gets the shared contact controller, whose model the offline search scans for duplicates, and
     * the current account, which searchByPhoneOrEmail sets as owner of the ContactPerson it
     * builds.
     */
    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        contactController = (ContactPersonController) ContactModule.getInstance()
                .getCacheController();
        account = AccountProxy.getInstance().getCurrentAccount();
    }

    /**
     * The action bar is set up before the layout is inflated. The views looked up here are used by
     * postInitUI and onClick, so this must run first.
     */
    @Override
    protected void initUI() {
        super.initUI();
        setupActionBar();
        setContentView(R.layout.activity_add_friend);
        phoneEdit = (CleanableEditText) findViewById(R.id.cet_search_phone);
        findContactsLayout = (LinearLayout) findViewById(R.id.ll_find_contacts);
        createAccountLayout = (LinearLayout) findViewById(R.id.ll_face_create_account);
        searchButton = (ImageView) findViewById(R.id.iv_search);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        findContactsLayout.setOnClickListener(this);
        createAccountLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The keyboard Go action normalizes the text through AccountValidator, writes it back so
        // the box shows what is searched, and then searches; the search icon only trims. Returning
        // false leaves the event to the default editor handling.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_GO) {
                    String number = AccountValidator.normalizeInput(phoneEdit.getText().toString());
                    phoneEdit.setText(number);
                    searchByPhoneOrEmail(number);
                }
                return false;
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that builds
     * the activity. It receives both card reader and Bluetooth helper events: what 1 carries a
     * connection status, what 2 a read result, and what 16385 makes the reader connect with a null
     * target.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            // Returns early once the activity is finishing or inactive, or after onStop has
            // cleared idcReader, so late reader callbacks touch no released objects.
            if (isFinishing() || !isActive || idcReader == null) {
                return;
            }
            switch (msg.what) {
                // 读卡器连接状态
                case 1:
                    // Status 0 stores and logs the hint from msg.obj and starts a read. Status -2
                    // builds a fresh Bluetooth helper that reports to this handler and searches
                    // for an ID card device.
                    if (msg.arg1 == 0) {
                        logCardReading((String) msg.obj);
                        idcReader.read();
                    } else if (msg.arg1 == -2) {
                        bluetoothHelper = new Bluetooth2Helper(handler);
                        bluetoothHelper.init(ActivityAddFriend.this);
                        bluetoothHelper.search(DeviceType.ID_CARD, null);
                    }else if(msg.arg1 == -3){

                        // Status -3 logs the message and reconnects to connectTarget while
                        // retryCount allows.
                        Logger.info( ActivityCreateFriend.class.getSimpleName(),(String) msg.obj);
                        if(retryCount--<0){
                            return;
                        }
                        idcReader.connect(connectTarget);
                    }
                    break;

                // 读卡结果
                case 2:
                    if (msg.arg1 == 0) {
                        // A successful read puts the card id into the search box and the holder's
                        // name into both the box's tag and nickname. The offline creation path
                        // reads the name from the tag.
                        idInfo = (IDInfo) msg.obj;
                        phoneEdit.setText(idInfo.id);
                        phoneEdit.setTag(idInfo.name);
                        nickname = idInfo.name;
                        headPortrait = idInfo.headPortrait;
                        Logger.debug(getClass().getSimpleName(),"nickname:"+nickname);
                    } else {
                        // Only -5 and -99 show a message, but every failed read starts another
                        // read, so the reader keeps trying until a read succeeds or the screen
                        // stops.
                        switch (msg.arg1) {
                            case -5:
                                Toasts.showMessage(getApplicationContext(),
                                        getString(R.string.china_card));
                                break;
                            case -99:
                                Toasts.showMessage(getApplicationContext(),
                                        getString(R.string.red_china_card));
                                break;
                            default:
                                break;
                        }
                        idcReader.read();
                    }
                    break;
                case 16385:
                    idcReader.connect(null);
                    break;
            }

            super.handleMessage(msg);
        };
    };

    /**
     * Re-shows both option rows and the divider and reapplies both hints each time the screen
     * becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.ll_find_contacts).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_face_create_account).setVisibility(View.VISIBLE);
        findViewById(R.id.divide).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_hint)).setHint(R.string.contact_add_phone_input_please);
        ((TextView) findViewById(R.id.cet_search_phone)).setHint(R.string.contact_add_phone_hint);
    }

    /**
     * Releases the reader and the Bluetooth helper before the base call. Nulling idcReader makes
     * the handler discard later messages, and a later -2 status builds a new helper.
     */
    @Override
    protected void onStop() {
        if (idcReader != null) {
            idcReader.disconnect();
            idcReader = null;
        }
        if (bluetoothHelper != null) {
            bluetoothHelper.uninit(this);
            bluetoothHelper = null;
        }

        super.onStop();
    }


    /**
     * Creating an account opens ActivityCreateFriend with two null arguments, so no phone or
     * nickname is carried over from the search box.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.iv_search:
                searchByPhoneOrEmail(phoneEdit.getText().toString().trim());
                break;
            case R.id.ll_find_contacts:
                ActivityListPhoneFriendState.start(this);
                break;
            case R.id.ll_face_create_account:
                ActivityCreateFriend.start(this,null,null);
                break;
        }
    }

    /**
     * 通过手机号或邮箱搜索好友。
     */
    private void searchByPhoneOrEmail(String phoneOrEmail){

        // 网络不通时给出提示
        if (!NetworkUtils.isConnected(this)){
            // This toast does not return. Validation still runs, and searchContact then takes its
            // offline branch.
            Toasts.showMessage(this,getString(R.string.error_net_unreachable));
        }

        // 如果既不是邮箱也不是手机，则提示合法输入
        if (!AccountValidator.isPhoneOrEmail(phoneOrEmail)){
            Toasts.showMessage(this,getString(R.string.errr_phoneoremail));
            return;
        }

        // Only the phone field and the owning account are set. The query is stored as the phone
        // even when it is an email, and searchContact reads it back from there.
        ContactPerson contactPerson = new ContactPerson();
        contactPerson.setPhone(phoneOrEmail);
        contactPerson.setBelongAccount(account);
        searchContact(contactPerson);
    }

    /**
     * Offers to create the contact locally with the searched phone plus nickname and headPortrait
     * from the last card read; without a read these are an empty string and null. The caller
     * catches anything thrown while the dialog is built.
     */
    private void showSearchFailedDialog(final String phone) throws Exception {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.conatct_task_response_failed_title));

        builder.setMessage(getString(R.string.conatct_task_response_failed_content));

        builder.setNeutralButton(getString(R.string.contact_action_create),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCreateFriend.startWithAvatar(ActivityAddFriend.this,phone,nickname,headPortrait);
                    }
                });
        builder.setNegativeButton(getString(R.string.action_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Reads the query back from the phone field. The network is checked again here, and that check
     * alone decides between the server search and the local fallback.
     */
    private void searchContact(final ContactPerson contactPerson) {
        final String phone = contactPerson.getPhone();

        if (NetworkUtils.isConnected(getApplicationContext())) {

            AccountNetworkTasks.searchAccount(this, phone, null,
                    new CustomDialogProgressWithImage(this, getString(R.string.conatct_task_run_searchcontact), getResources().getDrawable(R.drawable.set_ic_load)), new TaskCallback() {
                        @Override
                        public void onPostExecute(int state, TaskResult result) {
                            super.onPostExecute(state, result);
                            // Only codes 0 and 41800 lead anywhere. Any other code leaves the user
                            // on this screen with no message from this callback.
                            int errorCode = result.getErrorCode();
                            switch (errorCode) {
                                case 0: {
                                    // 如果服务端返回有该用户，这直接跳到申请添加好友界面。
                                    ContactPerson contactPerson = new ContactPerson();
                                    // A field is copied only when it is present and not JSON null,
                                    // so missing fields stay unset. A JSONException stops the
                                    // copying at that field, but the detail screen still opens
                                    // with whatever was filled.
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

                                        if (object.has("idcode")&& !object.isNull("idcode")) {
                                            contactPerson.setIDCard(object.getString("idcode"));
                                        }

                                        if (object.has("birthday")&& !object.isNull("birthday")) {
                                            // The birthday is parsed as yyyy-MM-dd and only the
                                            // age derived from it is kept, not the date.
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
                                            // Gender becomes true only for that exact string. Any
                                            // other non-null value gives false, which
                                            // ActivityApplyFriendDetail draws with the female
                                            // icon.
                                            contactPerson.setGender(object.getString("gender").equals("男"));
                                        }

                                        if (object.has("tall")&& !object.isNull("tall")) {
                                            contactPerson.setHeight(object.getString("tall"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The detail screen parks this object in TemporaryData and
                                    // searches the account again itself.
                                    ActivityApplyFriendDetail.start(ActivityAddFriend.this, contactPerson);
                                }
                                break;
                                case 41800:
                                    // On code 41800, an email query only gets a message, while a
                                    // phone query gets the dialog offering to create the contact.
                                    if (AccountValidator.isEmail(phone)){
                                        Toasts.showMessage(getApplicationContext(),getString(R.string.not_register_email));
                                    }else {
                                        // 添加好友未找到用户，弹出的dialog
                                        try {
                                            showSearchFailedDialog(phone);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            // Offline path. An empty query does nothing at all.
            if (!TextUtils.isEmpty(phone)) {
                if (!AccountValidator.isPhoneOrEmail(phone) && !AccountValidator.isEmail(phone)) {
                    Toasts
                            .showMessage(getApplicationContext(), getString(R.string.errr_phoneoremail));
                    return;
                }
                // An email query stops here with the offline_not_email message, so only phone
                // numbers go on to the local check.
                if (AccountValidator.isEmail(phone) && !NetworkUtils.isConnected(getApplicationContext())) {
                    Toasts.showMessage(getApplicationContext(),getString(R.string.offline_not_email));
                    return;
                }

                // 检测是否本地已添加该联系人
                ContactPersonDao dao = ((ContactPersonDao) contactController.getModel());
                // Linear scan of a snapshot of the cached contacts, matching the phone exactly
                // with TextUtils.equals, which also counts two nulls as equal. The first match
                // ends the scan.
                Iterator<ContactPerson> iterator = dao.snapshot().iterator();
                ContactPerson searchedContact = null;
                while (iterator.hasNext()) {
                    ContactPerson cp = iterator.next();
                    if (TextUtils.equals(cp.getPhone(), phone)) {
                        searchedContact = cp;
                        break;
                    }
                }

                // A phone already in the local list shows agin_phone formatted with that phone,
                // and no creation screen opens.
                if (searchedContact != null) {
                    Toasts.showMessage(getApplicationContext(), String.format(getString(R.string.agin_phone),
                            phone));
                    return;
                }

                // The nickname comes from the search box's tag, so it is the card holder's name
                // after a card read and null unless a read has set it. This screen finishes once
                // the creation screen starts.
                Intent intent = new Intent(ActivityAddFriend.this, ActivityCreateFriend.class);
                intent.putExtra("phone", phone);
                intent.putExtra("nickname", (String) phoneEdit.getTag());
                intent.putExtra("avatar", headPortrait);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 将蓝牙连接日志，存入永久缓存文件
     */
    private void logCardReading(String hint) {
        // Keeps only the latest hint under the CVR-SCANNER key, overwriting the previous one, then
        // writes an info log line.
        PrefsUtils.saveString(this, "CVR-SCANNER", hint);

        Logger.info(getClass().getSimpleName(), "身份证读卡器连接：" + hint + "成功!");
    }

}
