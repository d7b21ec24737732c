/*
 * Shows another person's profile (name, portrait, gender, ID card, birthday, height, weight,
 * labor, phone) together with that person's own contact list. It also sends profile edits to the
 * server when the save button in the custom action bar is pressed. The person arrives through
 * TemporaryData or saved state; loadContactPerson builds a placeholder Account from it and then
 * replaces it with the fetched account, while refreshProfileView paints whatever is known. The
 * dialogs write into a clone returned by getEditableAccount rather than into account, and
 * applyAccountChanges copies the edits back only after a successful save. Contacts are loaded,
 * added and deleted through ContactPersonController, and PropertyCenter events, heard from onStart
 * to onDestroy, trigger reloads.
 */
package com.sellarel.cloud.contact;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.Constants;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.contact.adapter.AdapterPerfectFriendProfile;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.dialog.numberpick.NumberPickDialogs;
import com.sellarel.cloud.setting.SettingUpdateInfoTiedActivity;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.RoundedImageView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;

/**
 * 完善好友资料
 */
public class ActivityPerfectFriendProfile extends BaseActivity implements View.OnClickListener, PropertyChangeListener
{

	/**
	 * Hands the person over through TemporaryData under "key_contact_person" instead of Intent
	 * extras; preLoadData reads it back from there on a fresh start.
	 */
	public static void launch(Context context, ContactPerson person)
	{
		TemporaryData.save("key_contact_person", person);
		Intent intent = new Intent(context, ActivityPerfectFriendProfile.class);
		context.startActivity(intent);
	}

	private RoundedImageView imIcon;

	private TextView tvName;

	private TextView tvGender;

	private TextView tvIdCard;

	// 生日
	private TextView tvBirthday;

	private TextView tvHeight;

	private TextView tvWeight;

	private TextView tvEmptyContact;

	private TextView tvLabor;

	private TextView tvPhone;

	// 其他联系人
	private ListView listContacts;

	private ImageView btnAddContact;

	/** 联系人信息对象 */
	private ContactPerson contactPerson;

	/** 联系人账户对象 */
	private Account account;

	/**
	 * Editable clone of account handed out by getEditableAccount; the dialogs write into it and
	 * saveProfile sends it, while account keeps the loaded values until a save succeeds.
	 */
	private Account cachedAccount;

	/**
	 * The person's own contacts as last loaded or changed locally; stays null until
	 * loadContactList completes.
	 */
	private List<ContactPerson> contacts;

	private AdapterPerfectFriendProfile adapter;

	private LinearLayout relayGender;

	private View relayIdCard;

	private View relayBirthday;

	private View relayHeight;

	private View relayWeight;

	private View relayPhone;

	private View relayLabor;

	private ImageView phoneIndicator;

	@Override
	protected void preLoadData(Bundle savedInstanceState)
	{
		super.preLoadData(savedInstanceState);
		// After recreation the parcel written in onSaveInstanceState is used instead of
		// TemporaryData, so the same person is restored without the hand-over.
		if (savedInstanceState != null)
		{
			contactPerson = savedInstanceState.getParcelable("key_contact_person");
		} else if (TemporaryData.containsKey("key_contact_person"))
		{
			contactPerson = ((ContactPerson) TemporaryData.get("key_contact_person"));
			// Only an explicit false closes the screen; a null permission flag is treated as
			// editable.
			if (contactPerson.getAlloweditFM() != null && !contactPerson.getAlloweditFM())
			{
				if (AppConfig.DEBUG)
				{
					// 无修改他人资料的权限
					Toasts.showMessage(getApplicationContext(), "无修改他人资料的权限");
				}
				finish();
				return;
			}
		}
		// Covers both a missing hand-over and a missing parcel; loading starts only when a person
		// is present.
		if (contactPerson == null)
		{
			if (AppConfig.DEBUG)
			{
				Toasts.showMessage(getApplicationContext(), "空参数传入:异常关闭");
			}
			finish();
		} else
		{
			loadContactPerson();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Paired with the restore branch in preLoadData.
		outState.putParcelable("key_contact_person", contactPerson);
	}

	@Override
	protected void preInitUI()
	{
		ActionBar actionbar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_text_2, null);
		TextView tvTitle = (TextView) customView.findViewById(R.id.actionbar_title);
		tvTitle.setText(R.string.contact_setting_information);
		tvTitle.setOnClickListener(this);
		ImageView imBack = (ImageView) customView.findViewById(R.id.actionbar_left);
		imBack.setImageResource(R.drawable.public_ic_back);
		imBack.setOnClickListener(this);
		Button btnSave = (Button) customView.findViewById(R.id.actionbar_right);
		btnSave.setText(R.string.save);
		btnSave.setOnClickListener(this);
		actionbar.setCustomView(customView, lp);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setDisplayShowCustomEnabled(true);
		// Zeroing the Toolbar's content insets lets the custom bar span the full width; this is
		// skipped while the custom view has no parent.
		if (actionbar.getCustomView() != null && actionbar.getCustomView().getParent() != null)
		{
			Toolbar parent = (Toolbar) actionbar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	protected void initUI()
	{
		setContentView(R.layout.activity_perfect_friend_profile);
		btnAddContact = (ImageView) findViewById(R.id.btn_add_contact);
		tvIdCard = (TextView) findViewById(R.id.tv_id_card);
		tvBirthday = (TextView) findViewById(R.id.tv_personal_birth);
		tvHeight = (TextView) findViewById(R.id.tv_personal_height);
		tvWeight = (TextView) findViewById(R.id.tv_personal_weight);
		tvLabor = (TextView) findViewById(R.id.tv_personal_labor);
		tvPhone = (TextView) findViewById(R.id.tv_personal_phone);
		// 空联系人
		tvEmptyContact = (TextView) findViewById(R.id.tv_empty_contact);
		phoneIndicator = (ImageView) findViewById(R.id.tv_phone_indicator);

		relayIdCard = findViewById(R.id.relay_id_card);
		relayPhone = findViewById(R.id.relay_phone);
		relayBirthday = findViewById(R.id.relay_birthday);
		relayWeight = findViewById(R.id.relay_weight);
		relayHeight = findViewById(R.id.relay_height);
		relayLabor = findViewById(R.id.relay_labor);
		// 联系人
		listContacts = (ListView) findViewById(R.id.lv_add_contact);
		// 姓名
		tvName = (TextView) findViewById(R.id.tv_personal_name);
		// 头像
		imIcon = (RoundedImageView) findViewById(R.id.im_personal_icon);
		// 性别
		relayGender = (LinearLayout) findViewById(R.id.relay_gender);
		tvGender = (TextView) findViewById(R.id.tv_personal_gender);
	}

	@Override
	protected void postInitUI()
	{
		try
		{
			// Guarded so that a failure while painting the profile does not stop the click
			// listeners below from being set.
			refreshProfileView();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		relayIdCard.setOnClickListener(this);
		btnAddContact.setOnClickListener(this);
		relayPhone.setOnClickListener(this);
		relayGender.setOnClickListener(this);
		relayBirthday.setOnClickListener(this);
		relayWeight.setOnClickListener(this);
		relayHeight.setOnClickListener(this);
		relayLabor.setOnClickListener(this);
		adapter = new AdapterPerfectFriendProfile(this);
		// Only a long press does anything: it asks for confirmation before deleting that contact.
		adapter.setListener(new AdapterPerfectFriendProfile.OnFriendClickListener()
		{

			@Override
			public void onItemClick(ContactPerson person)
			{
			}

			@Override
			public void onItemLongClick(ContactPerson person)
			{
				confirmDelete(person);
			}

		});
		listContacts.setAdapter(adapter);
		loadContactList();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Removing first keeps a single registration across repeated onStart calls; the listener
		// stays registered through onStop and is dropped only in onDestroy.
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	private void showGenderDialog()
	{
		// Works on the editable clone; while no account is loaded it returns without a dialog, and
		// getEditableAccount has already started a load.
		final Account account = getEditableAccount(false);
		if (account == null)
		{
			return;
		}
		// Index 0 (male) is preselected when gender is unknown or male, index 1 otherwise.
		int defaultWhich = (account.isMale() == null || account.isMale()) ? 0 : 1;
		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(getResources().getStringArray(R.array.gender_setting_values), defaultWhich, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The label changes at once, but the choice reaches the server only when
				// saveProfile sends the clone.
				switch (which)
				{
				case 0:
					account.setMale(true);
					tvGender.setText(getResources().getStringArray(R.array.gender_setting_values)[0]);
					if (dialog != null)
					{
						dialog.dismiss();
					}
					break;
				case 1:
					account.setMale(false);
					tvGender.setText(getResources().getStringArray(R.array.gender_setting_values)[1]);
					if (dialog != null)
					{
						dialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	private void refreshProfileView()
	{
		if (contactPerson != null)
		{
			// Nickname and portrait from the contact person are shown first and overridden below
			// by the account's values when those exist.
			if (contactPerson.getNickname() != null)
			{
				tvName.setText(contactPerson.getNickname());
			}
			if (!TextUtils.isEmpty(contactPerson.getDisplayHeadPortraits()))
			{
				ImageLoader.getInstance().loadImageDefault(contactPerson.getDisplayHeadPortraits(), imIcon);
			}
			if (account != null)
			{
				if (account.getIDCard() != null)
				{
					if (tvIdCard != null)
					{
						tvIdCard.setText(account.getIDCard());
					}
					// Fills a blank birthday, gender and age from an 18-character ID card before
					// the fields below are painted.
					fillFromIdCard();
				}
				if (account.getPhone() != null)
				{
					tvPhone.setText(account.getPhone());
					phoneIndicator.setVisibility(View.GONE);
					// A known phone number becomes read-only: the arrow is hidden and the row no
					// longer opens showPhoneDialog.
					relayPhone.setOnClickListener(null);
				}
				if (account.getNickname() != null)
				{
					tvName.setText(account.getNickname());
				}
				if (!TextUtils.isEmpty(account.getHeadPortRait()))
				{
					ImageLoader.getInstance().loadImageDefault(account.getHeadPortRait(), imIcon);
				}
				if (account.getBirthday() != null)
				{
					tvBirthday.setText(DateUtils.format(account.getBirthday().getTime(), DateUtils.DATE_PATTERN));
				}
				// A missing or non-positive height shows 165; otherwise the float is truncated, so
				// 172.8 shows as 172. heightText keeps the bare number as showHeightDialog's start
				// value.
				if (account.getTall() != null)
				{
					if (account.getTall().intValue() <= 0)
					{
						heightText = "165";
						tvHeight.setText(heightText);
						tvHeight.append(Constants.UNIT_ch_CM);
					} else
					{
						heightText = (int) (account.getTall().floatValue()) + "";
						tvHeight.setText(heightText);
						tvHeight.append(Constants.UNIT_ch_CM);
					}
				} else
				{
					heightText = "165";
					tvHeight.setText(heightText);
					tvHeight.append(Constants.UNIT_ch_CM);
				}
				if (account.getWeight() != null)
				{
					tvWeight.setText(String.valueOf(account.getWeight()));
					tvWeight.append(Constants.UNIT_ch_KG);
				}
				if (account.getExtsJSON() != null && account.getExtsJSON().has("labor") && !account.getExtsJSON().isNull("labor"))
				{
					String labor = null;
					try
					{
						labor = account.getExtsJSON().getString("labor");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// The parsed index is range-checked before it is shown. An out-of-range value
					// leaves the label unchanged but is still stored in selectedLabor, which
					// showLaborDialog uses as its checked item.
					selectedLabor = AccountValidator.parseLabor(labor);
					String[] labors = getResources().getStringArray(R.array.labor_setting_values);
					if (selectedLabor >= 0 && selectedLabor < labors.length)
					{
						tvLabor.setText(labors[selectedLabor]);
					}
				}
				// A null gender leaves the label as it was, for example the ID card guess from
				// fillFromIdCard.
				Boolean male = account.isMale();
				if (male != null)
				{
					if (male)
					{
						tvGender.setText(getResources().getStringArray(R.array.gender_setting_values)[0]);
					} else
					{
						tvGender.setText(getResources().getStringArray(R.array.gender_setting_values)[1]);
					}
				}
			}
		}
	}

	private void updateContactSection()
	{
		// There are three states. With no contacts the add hint shows on white with the add button
		// visible. With two or more the deleted-contact notice shows and the add button is hidden.
		// With exactly one the hint is hidden and the button stays. Nothing changes while contacts
		// is null.
		if (contacts != null)
		{
			if (contacts.size() <= 0)
			{
				tvEmptyContact.setVisibility(View.VISIBLE);
				tvEmptyContact.setText(R.string.add_contact);
				tvEmptyContact.setBackgroundColor(getResources().getColor(android.R.color.white));
				btnAddContact.setVisibility(View.VISIBLE);
			} else if (contacts.size() >= 2)
			{
				tvEmptyContact.setVisibility(View.VISIBLE);
				tvEmptyContact.setBackgroundColor(getResources().getColor(R.color.group_net_error_bg));
				tvEmptyContact.setText(R.string.deleted_contact);
				btnAddContact.setVisibility(View.GONE);
			} else
			{
				tvEmptyContact.setVisibility(View.GONE);
				btnAddContact.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取生日
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showBirthdayDialog()
	{
		// Same null guard as the gender dialog: no dialog until an account exists.
		final Account account = getEditableAccount(false);
		if (account == null)
		{
			return;
		}
		final Calendar c = Calendar.getInstance();
		if (account != null && account.getBirthday() != null)
		{
			c.setTime(account.getBirthday());
		} else
		{
			// Months are zero-based, so the default is 1 January 1960.
			c.set(1960, 0, 1);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.datepick_content, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.data);
		// On these SDK levels the picker starts at c and is limited to 1 January 1900 through now.
		// Below them it is neither initialised to c nor bounded.
		if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB))
		{
			long currenttime = System.currentTimeMillis();
			long minTime = new GregorianCalendar(1900, 0, 1).getTimeInMillis();
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener()
			{

				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
				}
			});
			datePicker.setMinDate(minTime);
			datePicker.setMaxDate(currenttime);
		}
		builder.setView(layout);
		builder.setTitle(R.string.birthday_setting);
		builder.setPositiveButton(R.string.public_submit, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The month is shifted to one-based without zero padding, e.g. 1985-3-7; the same
				// text is shown and then parsed back with DATE_PATTERN into the clone.
				String birthday = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
				tvBirthday.setText(birthday);
				Account editAccount = getEditableAccount(false);
				if (editAccount != null)
				{
					editAccount.setBirthday(DateUtils.parse(birthday, DateUtils.DATE_PATTERN));
				}
			}
		});
		builder.setNegativeButton(R.string.public_cancle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Bare height number shared by refreshProfileView and showHeightDialog; defaults to 165.
	 */
	private String heightText = "165";

	private void showHeightDialog()
	{
		int defaultValue = 165;
		try
		{
			// A non-numeric heightText keeps 165 as the start value.
			defaultValue = Integer.valueOf(heightText);
		} catch (Exception e)
		{
		}
		NumberPickDialogs.NumberPickCallback callback = new NumberPickDialogs.NumberPickCallback()
		{
			@Override
			public void onConfirm(Object object)
			{
				heightText = object + "";
				tvHeight.setText(heightText + Constants.UNIT_ch_CM);
				Account account = getEditableAccount(false);
				if (account != null)
				{
					// The picker delivers an Integer, stored as a float height on the clone.
					account.setTall(((Integer) object).floatValue());
				}
			}

			@Override
			public void onCancel()
			{
			}
		};
		// Whole centimetres from 10 to 240.
		Dialog dialog = NumberPickDialogs.buildNumberPickDialog(this, callback, 10, 240, defaultValue, Constants.UNIT_ch_CM, getString(R.string.setting_height), "确定", "取消");
		dialog.show();
	}

	private void showWeightDialog()
	{
		final Account account = getEditableAccount(false);
		if (account == null)
		{
			return;
		}
		// An existing weight is truncated, so 62.7 starts the picker at 62; no weight starts it at
		// 60.
		int defaultValue = account.getWeight() != null ? account.getWeight().intValue() : 60;
		NumberPickDialogs.NumberPickCallback callback = new NumberPickDialogs.NumberPickCallback()
		{
			@Override
			public void onConfirm(Object object)
			{
				tvWeight.setText(((Integer) object).intValue() + Constants.UNIT_ch_KG);
				Account account = getEditableAccount(false);
				if (account != null)
				{
					account.setWeight(((Integer) object).floatValue());
				}
			}

			@Override
			public void onCancel()
			{

			}
		};
		// Whole kilograms from 2 to 149.
		Dialog dialog = NumberPickDialogs.buildNumberPickDialog(this, callback, 2, 149, defaultValue, Constants.UNIT_ch_KG, getString(R.string.setting_weight), "确定", "取消");
		dialog.show();
	}

	/**
	 * Index into labor_setting_values; -1 means no item is checked when the dialog opens.
	 */
	int selectedLabor = -1;

	private void showLaborDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(getResources().getStringArray(R.array.labor_setting_values), selectedLabor, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String labors[] = getResources().getStringArray(R.array.labor_setting_values);
				if (which >= 0 && which < labors.length)
				{
					selectedLabor = which;
					tvLabor.setText(labors[which]);
					try
					{
						Account account = getEditableAccount(false);
						if (account != null)
						{
							// put returns the same JSON object with labor replaced and other keys
							// kept; its text becomes the clone's stored extension JSON.
							account.setExtsJSON(account.getExtsJSON().put("labor", AccountValidator.formatLabor(which)).toString());
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				// Any tap closes the dialog, including one outside the array range that changed
				// nothing.
				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		}).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 删除确认
	 * 
	 * @param person
	 */
	private void confirmDelete(final ContactPerson person)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.action_delete));
		builder.setMessage(getString(R.string.contact_is_delete_alarm));
		builder.setPositiveButton(getString(R.string.public_submit), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Deletion starts only on confirm; the negative button just closes the dialog.
				removeContact(person);
			}
		});
		builder.setNegativeButton(getString(R.string.public_cancle), null);

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void showAddContactDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();

		View layout_bodyCheck = inflater.inflate(R.layout.dialog_add_contact, null);
		final CleanableEditText et_name = (CleanableEditText) layout_bodyCheck.findViewById(R.id.et_name);
		final CleanableEditText et_phone = (CleanableEditText) layout_bodyCheck.findViewById(R.id.et_phone);
		TextView tv_complete = (TextView) layout_bodyCheck.findViewById(R.id.tv_complete);
		TextView tv_cancel = (TextView) layout_bodyCheck.findViewById(R.id.tv_cancel);
		builder.setView(layout_bodyCheck);
		final Dialog dialog = builder.create();
		tv_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		});
		tv_complete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name = et_name.getText().toString();
				String phone = et_phone.getText().toString();

				// validateName returns 0 for an acceptable name; 10070 to 10072 each show their
				// own message and any other code is ignored. The dialog stays open on every
				// failure, and the phone is checked only after the name passes.
				switch (AccountValidator.validateName(name))
				{
					case 0:
                        if (AccountValidator.isValidPhone(phone))
                        {
                            // The typed name goes into the new contact's remark field.
                            ContactPerson p = new ContactPerson();
                            p.setRemark(et_name.getText().toString());
                            p.setPhone(et_phone.getText().toString());
                            addContact(p);
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }
                        } else
                        {
                            Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_028));
                        }
						break;
					case 10070:
						Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_025));
						break;
					case 10071:
						Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_026));
						break;
					case 10072:
						Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_027));
						break;
					default:
						break;
				}

			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

    private void showPhoneDialog()
    {
        if (contactPerson == null)
        {
            return;
        }
        // A person who already has a phone gets an error toast (16, 21001) instead of the dialog.
        if (!TextUtils.isEmpty(contactPerson.getPhone()))
        {
            ErrorDialogHelper.showErrorToast(this, 16, 21001);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View layout_bodyCheck = inflater.inflate(R.layout.dialog_add_contact, null);
        final CleanableEditText et_phone = (CleanableEditText) layout_bodyCheck.findViewById(R.id.et_phone);
        LinearLayout layout = (LinearLayout) layout_bodyCheck.findViewById(R.id.phone_layout);
        TextView tv_complete = (TextView) layout_bodyCheck.findViewById(R.id.tv_complete);
        TextView tv_cancel = (TextView) layout_bodyCheck.findViewById(R.id.tv_cancel);
        // Reuses the add-contact layout with its phone_layout section hidden.
        layout.setVisibility(View.GONE);
        builder.setView(layout_bodyCheck);
        final Dialog dialog = builder.create();
        tv_complete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = et_phone.getText().toString();
                if (AccountValidator.isValidPhone(phone))
                {
                    // As with the other fields, the number is kept only on the clone until
                    // saveProfile.
                    tvPhone.setText(phone);
                    Account account = getEditableAccount(false);
                    if (account != null)
                    {
                        account.setPhone(phone);
                    }
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                } else
                {
                    Toasts.showMessage(getApplicationContext(), getString(R.string.CONTACT_CODE_028));
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

	@Override
	public void onClick(View v)
	{
		// The back, save and title views of the action bar and the profile rows all route here;
		// the title has no case and falls to default.
		switch (v.getId())
		{
		case R.id.actionbar_left:
			finish();
			break;
		case R.id.actionbar_right:
			saveProfile();
			break;
        case R.id.relay_phone:
            showPhoneDialog();
            break;
		case R.id.relay_id_card:
			// 跳转到设置页面
			SettingUpdateInfoTiedActivity.start(this, "IDCard", getEditableAccount(false));
			break;
		case R.id.relay_gender:
			showGenderDialog();
			break;
		case R.id.relay_birthday:
			showBirthdayDialog();
			break;
		case R.id.relay_height:
			showHeightDialog();
			break;
		case R.id.relay_weight:
			showWeightDialog();
			break;
		case R.id.relay_labor:
			showLaborDialog();
			break;
		case R.id.btn_add_contact:
			showAddContactDialog();
			break;
		default:
			break;
		}
	}

	private void loadContactPerson()
	{
		if (contactPerson == null)
		{
			return;
		}
		AccountProxy.getInstance().getCurrentAccount();
		// A stateFlag of 1 stops here without fetching and leaves account unchanged.
		if (contactPerson.getStateFlag().intValue() == 1)
		{
			return;
		}
		// The placeholder lets the screen show the contact's own data while the fetch runs.
		if (account == null)
		{
			account = new Account();
			copyContactToAccount();
			// The clone is taken from the filled placeholder on first use, once the views exist.
			cachedAccount = null;
		}
		AccountNetworkTasks.fetchAccount(this, AccountProxy.getInstance().getCurrentAccount(), contactPerson.getContactPersonID(), new TaskCallback()
		{
			@Override
			public void onPostExecute(int taskId, TaskResult result)
			{
				// Results that arrive after the screen starts closing are dropped.
				if (isFinishing())
				{
					return;
				}
				JsonTaskResult res = (JsonTaskResult) result;
				switch (res.getErrorCode())
				{
				case 0:
					// Success replaces account and re-clones it with recreate true, which discards
					// edits made on the previous clone.
					account = Account.createAccount(res);
					getEditableAccount(true);
					refreshProfileView();
					break;
				default:
					// account is already set before the fetch starts, so this rebuild runs only if
					// it is null by the time the result arrives; the error toast shows either way.
					if (account == null)
					{
						account = new Account();
						copyContactToAccount();
						getEditableAccount(true);
						refreshProfileView();
					}
					ErrorDialogHelper.showErrorToast(ActivityPerfectFriendProfile.this, 16, res.getErrorCode());
					break;
				}
			}
		});
	}

	private void copyContactToAccount()
	{
		if (contactPerson == null)
		{
			return;
		}
		account.setId(contactPerson.getContactPersonID());
		// Height and weight strings go through Float.valueOf; text that is not a number throws
		// NumberFormatException.
		String tall = contactPerson.getHeight();
		if (!TextUtils.isEmpty(tall))
		{
			// 身高
			account.setTall(Float.valueOf(tall));
		}
		String weight = contactPerson.getWeight();
		if (!TextUtils.isEmpty(weight))
		{
			// 体重
			account.setWeight(Float.valueOf(weight));
		}
		account.setPhone(contactPerson.getPhone());
		account.setIDCard(contactPerson.getIDCard());
		// Gender is copied as it is, null included.
		account.setMale(contactPerson.getGender());
	}

	private void loadContactList()
	{
		if (contactPerson == null)
		{
			return;
		}
		// Same stateFlag check as loadContactPerson: for flag 1 no list is loaded, contacts stays
		// null and updateContactSection is never run.
		if (contactPerson.getStateFlag().intValue() == 1)
		{
			return;
		}
		ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
		controller.loadContactList(AccountProxy.getInstance().getCurrentAccount(), contactPerson.getContactPersonID(), Integer.valueOf(1), new OnCompleteListener()
		{
			@Override
			public void onComplete(int code, Object result)
			{
				if (isFinishing())
				{
					return;
				}
				// A null result keeps any earlier list, or else an empty one, so the adapter never
				// receives null.
				if (result != null)
				{
					contacts = ((List<ContactPerson>) result);
				}
				if (contacts == null)
				{
					contacts = new ArrayList<ContactPerson>();
				}
				adapter.setPersons(contacts);
				updateContactSection();
			}
		});
	}

	private void addContact(final ContactPerson person)
	{
		if (person == null)
		{
			return;
		}
		ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
		controller.addContact(this, person, contactPerson.getContactPersonID(), true, new OnCompleteListener()
		{
			@Override
			public void onComplete(int code, Object result)
			{
				if (isFinishing())
				{
					return;
				}
				switch (code)
				{
				case 0:
					if (contacts == null)
					{
						contacts = new ArrayList<ContactPerson>();
					}
					// On success the list grows locally without a reload and the section is
					// recomputed; going from one to two contacts, for example, hides the add
					// button.
					contacts.add(person);
					adapter.setPersons(contacts);
					updateContactSection();
					break;
				default:
					ErrorDialogHelper.showErrorToast(ActivityPerfectFriendProfile.this, 16, code);
					break;
				}
			}
		});
	}

	/**
	 * 保存数据
	 */
	private void saveProfile()
	{
		// The local account is the clone; this.account is checked separately so nothing is sent
		// before a load has set it.
		final Account account = getEditableAccount(false);
		if (this.account == null)
		{
			return;
		}
		if (contactPerson == null || account == null)
		{
			return;
		}
		// Unless gender is explicitly female, prebornday is cleared before sending.
		if (account.isMale() == null || account.isMale())
		{
			account.setPrebornday(null);
		}
		// The clone is what gets sent; this.account changes only in applyAccountChanges once the
		// server accepts it.
		AccountNetworkTasks.updateOtherAccount(this, contactPerson.getContactPersonID(), account, new TaskCallback()
		{
			@Override
			public void onPostExecute(int taskId, TaskResult result)
			{
				super.onPostExecute(taskId, result);
                if (isFinishing())
                {
                    return;
                }
				JsonTaskResult res = (JsonTaskResult) result;
				switch (res.getErrorCode())
				{
				case 0:
					applyAccountChanges();
					// Notifies property_cp_list listeners with null values before closing.
					PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
					finish();
					break;
                // Code 40700 shows the server message and clears the phone label; the clone's
                // phone is cleared only when that message mentions the phone number.
                case 40700:
                    Toasts.showMessage(ActivityPerfectFriendProfile.this,res.getErrorMessage());
                    tvPhone.setText(null);
				    if (!TextUtils.isEmpty(res.getErrorMessage()) && res.getErrorMessage().contains("手机号码"))
				    {
				        account.setPhone(null);
				    }
				    break;
				default:
					ErrorDialogHelper.showErrorToast(ActivityPerfectFriendProfile.this, 16, res.getErrorCode());
					break;
				}
			}
		});
	}

	private void removeContact(final ContactPerson person)
	{
		if (person == null)
		{
			return;
		}
		ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
		// applyStateFlag carries out the deletion; on success the person is removed from the local
		// list and the section recomputed.
		controller.applyStateFlag(person, contactPerson.getContactPersonID(), new OnCompleteListener()
		{
			@Override
			public void onComplete(int code, Object result)
			{
				if (isFinishing())
				{
					return;
				}
				switch (code)
				{
				case 0:
					contacts.remove(person);
					adapter.setPersons(contacts);
					updateContactSection();
					break;
				default:
					ErrorDialogHelper.showErrorToast(ActivityPerfectFriendProfile.this, 16, code);
					break;
				}
			}
		});
	}

	/**
	 * Copies the saved values from the clone into contactPerson and this.account. A null birthday,
	 * height, weight or phone keeps the old value, but gender is copied every time, null included.
	 */
	private void applyAccountChanges()
	{
		Account account = getEditableAccount(false);
		if (account == null || contactPerson == null)
		{
			return;
		}
		if (account.getBirthday() != null)
		{
			// 生日
			contactPerson.setAge((int) DateUtils.calculateAge(account.getBirthday()));
			this.account.setBirthday(account.getBirthday());
		}
		if (account.getTall() != null)
		{
			// 身高
			contactPerson.setHeight(account.getTall().intValue() + "");
			this.account.setTall(account.getTall());
		}
		if (account.getWeight() != null)
		{
			// 体重
			contactPerson.setWeight(account.getWeight().intValue() + "");
			this.account.setWeight(account.getWeight());
		}
		if (account.getPhone() != null)
		{
			contactPerson.setPhone(account.getPhone());
			this.account.setPhone(account.getPhone());
		}
		contactPerson.setGender(account.isMale());
		this.account.setMale(account.isMale());
		refreshProfileView();
	}

	private void fillFromIdCard()
	{
		// Only an ID card of exactly 18 characters is used. Blank labels, a null or zero age, a
		// null birthday and a null gender are filled from it; values already present are left
		// alone.
		if (account != null && account.getIDCard() != null && account.getIDCard().length() == 18)
		{
			if (TextUtils.isEmpty(tvBirthday.getText().toString()))
			{
				tvBirthday.setText(AccountValidator.getBirthdayFromIdCard(account.getIDCard()));
			}
			if (TextUtils.isEmpty(tvGender.getText().toString()))
			{
				tvGender.setText(AccountValidator.getGenderResFromIdCard(account.getIDCard()));
			}
			if (contactPerson.getAge() == null || contactPerson.getAge() == 0)
			{
				contactPerson.setAge(Integer.parseInt(AccountValidator.getAgeFromIdCard(account.getIDCard())));
			}
			if (account.getBirthday() == null)
			{
				String birthday = AccountValidator.getBirthdayFromIdCard(account.getIDCard());
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				try
				{
					// A birthday that cannot be parsed stays null.
					Date dd = format.parse(birthday);
					account.setBirthday(dd);
				} catch (ParseException e)
				{
					account.setBirthday(null);
				}
			}
			if (account.isMale() == null)
			{
				// Male when the derived gender string equals 男, female otherwise.
				account.setMale(getString(AccountValidator.getGenderResFromIdCard(account.getIDCard())).equals("男") ? true : false);
			}
		}
	}

	/**
	 * Returns the cached clone unless recreate is true, otherwise clones account afresh. Each call
	 * first runs fillFromIdCard on account itself, so ID card values reach account before any new
	 * clone is made. With no account yet it starts loadContactPerson and returns null, so every
	 * caller must handle null.
	 */
	private Account getEditableAccount(boolean recreate)
	{
		fillFromIdCard();
		if (cachedAccount != null && !recreate)
		{
			return cachedAccount;
		}
		if (account == null)
		{
			loadContactPerson();
			return null;
		} else
		{
			try
			{
				// A failed clone returns null, leaving any earlier cachedAccount in place.
				cachedAccount = (Account) account.clone();
				return cachedAccount;
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// A change of connection state asks the controller to sync contacts.
		if (TextUtils.equals(evt.getPropertyName(), "property_connect_state"))
		{
			ContactPersonController controller = (ContactPersonController) ContactModule.getInstance().getCacheController();
			if (controller != null)
			{
				controller.refresh(null, null, null);
			}
		} else if (TextUtils.equals(evt.getPropertyName(), "property_refresh_tag"))
		{
			if (!isFinishing())
			{
				// Refetches the account; only a successful fetch replaces the clone and discards
				// its unsaved edits.
				loadContactPerson();
			}
		} else if (evt.getPropertyName().equals("property_refresh_account"))
		{
			// The person's account as edited here (the ID card screen edits this clone), not the
			// signed-in one
			Account account = getEditableAccount(false);
			if (account != null)
				tvIdCard.setText(account.getIDCardSecret());
		}
	}
}
