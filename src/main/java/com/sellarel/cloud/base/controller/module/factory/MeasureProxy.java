/*
 * Base class for per-device measurement proxies. It wraps a MeasureDevice2 in a DeviceAdapter and
 * resolves the current account's module when asked. It also carries per-session state: an extras
 * key/value map and the selected contact person. updateContactPerson writes flags into extras, and
 * getValue readers such as isMeasureMode consult those flags. Subclasses supply the pages plus the
 * name, help and tip keys, which become display text or server URLs; the class also opens picture
 * or video guides, choosing the video path by network type.
 */
package com.sellarel.cloud.base.controller.module.factory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.page.builder.FragmentCreator;
import com.sellarel.cloud.base.controller.module.page.builder.PageBuilder;
import com.sellarel.cloud.base.controller.module.type.DeviceAdapter;
import com.sellarel.cloud.base.controller.module.type.DeviceDescriptor;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.MeasureGuideActivity;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.mcloud.util.ErrorCodeUtil;

import java.io.Serializable;
import java.util.HashMap;

public abstract class MeasureProxy<T extends BaseMeasureData> implements PageBuilder<MeasureBase, T>, FragmentCreator, KnowledgeProvider, ProxyMarker,
		Serializable {

	/**
	 * Set only in the constructor; every device, tag and module lookup in this class goes through
	 * it.
	 */
	private DeviceDescriptor<?> device;

	public MeasureProxy(MeasureDevice2 measureDevice) {
		// Rejects null up front so later calls such as getKnowledgeUrl never meet a null device.
		if (measureDevice == null) {
			throw new IllegalArgumentException("AbstractMeasureProxy init error.");
		}
		this.device = new DeviceAdapter(measureDevice);
	}

	/**
	 * Holds only Serializable values through putValue, keeping the proxy itself serializable.
	 */
	private HashMap<String, Object> extras = new HashMap<String, Object>();

	public MeasureModule<?> getModule() {
		return ModuleManager.getInstance().getModule(AccountProxy.getInstance().getCurrentAccount(), device.getDevice());
	}

	public <S extends Serializable> void putValue(String key, S value) {
		extras.put(key, value);
	}

	/**
	 * The cast is unchecked: if the stored value has a different type than defaultValue, the
	 * ClassCastException surfaces at the caller's assignment. A key stored with null returns null,
	 * not the default, because containsKey is checked rather than the value.
	 */
	@SuppressWarnings("unchecked")
	public <S extends Serializable> S getValue(String key, S defaultValue) {
		if (extras.containsKey(key))
			return (S) extras.get(key);
		return defaultValue;
	}

	public CloudDevice getDevice() {
		return device.getCloudDevice();
	}

	private ContactPerson contactPerson;

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}
	
	/**
	 * A null contactPerson throws NullPointerException at the isContactSelf call after the field
	 * has already been assigned.
	 */
	public void updateContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
		// 更新一个values值。
		if (contactPerson.isContactSelf(AccountProxy.getInstance().getCurrentAccount())) {
			putValue("key_is_self_enter", true);
			// The gegua flag is only cleared for the device whose tag int value is 8, and
			// switching to another contact later does not reset it.
			if (getDevice().getDeviceTagIntValue() == 8){
				putValue("key_allow_gegua_not_from_contact", false);
			}
				
		} else {
			putValue("key_is_self_enter", false);
		}
	}

	/**
	 * 是否为测量模式
	 */
	public boolean isMeasureMode() {
		// With no "key_measuretype" stored the default "measure" applies, so the proxy is in
		// measure mode unless some other value has been put.
		return TextUtils.equals(getValue("key_measuretype", "measure"), "measure");
	}

	/**
	 * The generic page entry point always yields the stat page.
	 */
	public MeasureBase createPage(Bundle bundle) {
		return createStatPage(bundle);
	}

	public void openPictureGuide(Context context) {
		MeasureGuideActivity.start(context, this, "guide_media_picture");
	}

	public void showVideoGuide(final Context context) {
		int networkState = NetworkUtils.getNetworkType(context);
		// Network types 99 and 0 both show error toast 10001 and open nothing.
		if (networkState == 99 || networkState == 0) {
			ErrorCodeUtil.showErrorToast(context, 10001);
		} else {
			// Type 1 starts the video guide at once; every other type asks for confirmation first.
			if (networkState == 1) {
				MeasureGuideActivity.start(context, this, "guide_media_video");
			} else {
				final Dialog dialog = new AlertDialog.Builder(context).create();
				// show() comes before setContentView so the custom layout replaces the one
				// AlertDialog installs when it is first shown.
				dialog.show();
				dialog.getWindow().setContentView(R.layout.dialog_guide_video);
				dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// MeasureProxy.this passes the outer proxy, not the click listener, to the
						// guide activity.
						MeasureGuideActivity.start(context, MeasureProxy.this, "guide_media_video");
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
	}

	public String getName() {
		// Both null and empty name keys fall back to the localized R.string.user_flow text.
		return TextUtils.isEmpty(getNameKey()) ? CloudApplication.getApplicationInstance().getString(R.string.user_flow) : getNameKey();
	}

	/**
	 * 旨在给出本次测量的帮助信息
	 */
	public String getHelpText() {
		return HttpSender.buildUrl(getHelpKey());
	}

	/**
	 * 旨在给出本次测量的提示文字
	 */
	public String getTipText() {
		return HttpSender.buildUrl(getTipKey());
	}

	/**
	 * 知识
	 */
	@Override
	public String getKnowledgeUrl() {
		// For BP the path is "/knowledge/bp.html", and HttpSender.buildUrl turns it into the full
		// address.
		return HttpSender.buildUrl("/knowledge/" + device.getDevice().getTypeCode() + ".html");
	}

	protected abstract String getNameKey();

	protected abstract String getHelpKey();

	protected abstract String getTipKey();

}
