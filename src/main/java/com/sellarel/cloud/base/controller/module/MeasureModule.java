/*
 * Base for a measure module: it keeps the module's specification, the display resources a subclass
 * sets in its info hook, the device, a measure proxy and an equipment check box. The proxy and the
 * check box are built on first use and reused. Settings are read as single characters of the
 * specification's setting string. HolderModule fills the hooks with nulls and zeros to serve as a
 * grid placeholder.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.page.DataCenterNavigator;
import com.sellarel.cloud.base.controller.module.page.PageFactory;
import com.sellarel.cloud.base.controller.module.page.builder.DataProviderInfo;
import com.sellarel.cloud.base.controller.module.page.state.RecordStateProvider;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * 测量模块：一种测量设备在当前账号下的配置、显示信息、页面与数据控制器。<br>
 * 由{@link ModuleManager#createModule(Account, String, boolean)}反射创建，依次调用
 * {@link #init(Context, Account, ModuleSpecification)}与{@link #onMCloudInfoInited()}。
 */
@SuppressWarnings("rawtypes")
public abstract class MeasureModule<C extends DatabaseObjectController> extends CachedModule<C>
		implements PageFactory, DataCenterNavigator, RecordStateProvider, DataProviderInfo {

	/** 模块的默认配置，由{@link #onMCloudDefSpecificationInited()}创建一次 */
	protected ModuleSpecification mDefaultSpecification;

	/** 模块对应的测量设备 */
	protected MeasureDevice2 device;

	/**
	 * Set by init to the given or default specification; setModuleSpecification may set null,
	 * which every reader here handles.
	 */
	private ModuleSpecification moduleSpecification;

	/**
	 * Built on first request; if setupMeasureFragmentProxy returns null, it is asked again on each
	 * call.
	 */
	private MeasureProxy<?> measureProxy;

	/**
	 * Resource ids; 0 means unset, so getName and getIntroduce give "" for it.
	 */
	private int name;
	private int introduce;
	private int drawable;
	private int generationDrawable;
	private int checkedBackground;
	private int displayDrawable;
	private int onlyItemId;
	private boolean isPublic;
	private boolean allowGegua;

	/** 设备选择界面中本模块的选择框，由{@link #getEquipmentIndicator()}创建 */
	private CheckBox equipmentIndicator;

	/**
	 * 创建模块，并设置模块配置；配置为空时使用默认配置。
	 */
	public void init(Context context, Account account, ModuleSpecification specification) {
		super.init(context, account);
		// getDefaultSpecification calls the abstract hook on every call, so any caching is the
		// subclass's job, as HolderModule does with mDefaultSpecification.
		this.moduleSpecification = specification != null ? specification : getDefaultSpecification();
	}

	/**
	 * 模块信息（名称、图标、设备等）在此设置。
	 */
	public abstract void onMCloudInfoInited();

	/**
	 * 模块默认配置。
	 */
	public abstract ModuleSpecification onMCloudDefSpecificationInited();

	protected abstract MeasureProxy<?> setupMeasureFragmentProxy();

	public ModuleSpecification getDefaultSpecification() {
		return onMCloudDefSpecificationInited();
	}

	public ModuleSpecification getModuleSpecification() {
		return moduleSpecification;
	}

	public void setModuleSpecification(ModuleSpecification moduleSpecification) {
		this.moduleSpecification = moduleSpecification;
		// Dropping the box makes the next getEquipmentIndicator build one checked by the new
		// visibility; until then isEquipmentSelected reads the visibility too.
		equipmentIndicator = null;
	}

	/**
	 * 模块id，即设备的id名称（如"BloodPressureID"）。
	 */
	public String getModuleID() {
		// The device's id name takes precedence over the module id in the specification; with
		// neither, the id is null.
		if (device != null) {
			return device.getIdName();
		}
		return moduleSpecification == null ? null : moduleSpecification.getModuleId();
	}

	public ModuleVisibility getModuleStatus() {
		// With no specification, the module counts as hidden, so its box starts unchecked.
		return moduleSpecification == null ? ModuleVisibility.HIDDEN : moduleSpecification.getVisibility();
	}

	/**
	 * 本模块的测量页面代理，创建一次后复用，其中保存的测量参数在多次取得之间保持。
	 */
	public MeasureProxy<?> getMeasureFragmentProxy() {
		if (measureProxy == null) {
			measureProxy = setupMeasureFragmentProxy();
		}
		return measureProxy;
	}

	/**
	 * 取得测量页面代理，并将被测人设为指定的联系人。
	 */
	public MeasureProxy<?> getMeasureFragmentProxy(ContactPerson person) {
		MeasureProxy<?> proxy = getMeasureFragmentProxy();
		// A null person leaves the contact the proxy already holds.
		if (proxy != null && person != null) {
			proxy.updateContactPerson(person);
		}
		return proxy;
	}

	/**
	 * 保存本模块数据同步的下行序号。
	 */
	public void saveDownSerial(int downSerial) {
		// Without a device, nothing is stored.
		if (device != null) {
			ModuleSyncCache.getInstance().storeModuleValue(device, downSerial);
		}
	}

	/**
	 * 按id查询一条记录；由有此能力的模块覆盖。
	 */
	public BaseMeasureData queryRecord(long id) {
		return null;
	}

	/**
	 * 读取设置中指定位置的字符；设置串不够长时返回默认值。
	 */
	public char getPositionSetting(int position, char defaultValue) {
		String setting = moduleSpecification == null ? null : moduleSpecification.getDefaultSetting();
		// Example: with setting "101", position 1 gives '0', while position 3 or -1 gives
		// defaultValue; a null setting always gives defaultValue.
		if (setting == null || position < 0 || position >= setting.length()) {
			return defaultValue;
		}
		return setting.charAt(position);
	}

	/**
	 * 将设置项的当前值转换为布尔值；默认为设置项的默认字符是否为'1'。
	 */
	public boolean convertSettingValue(DeviceSetting setting) {
		// flags is the position and value the fallback: with setting "10", flags 1 gives '0' and
		// so false; flags 5 falls back, giving true only when value is '1'.
		return getPositionSetting(setting.flags, setting.value) == '1';
	}

	/**
	 * 将设置值转换为存储的字符：布尔值为'1'/'0'，其余为设置项的默认字符。
	 */
	public char convertSettingChar(DeviceSetting setting, Object value) {
		// Any non-Boolean value, null included, maps to the setting's default character.
		if (value instanceof Boolean) {
			return (Boolean) value ? '1' : '0';
		}
		return setting.value;
	}

	/**
	 * 数据提供者为本模块控制器的缓存类，没有控制器时为null。
	 */
	@Override
	public Class<?> makeDataProviderClass() {
		C controller = getCacheController();
		// Null when there is no cached controller or the controller has no model yet.
		return controller == null || controller.getModel() == null ? null : controller.getModel().getClass();
	}

	/**
	 * 设备选择界面中的选择框，初始选中状态为模块是否显示。
	 */
	public View getEquipmentIndicator() {
		if (equipmentIndicator == null) {
			// Uses the context that init stored, so init must run first.
			equipmentIndicator = new CheckBox(context);
			equipmentIndicator.setText(getName());
			// A zero background keeps the platform's default check-box button.
			if (checkedBackground != 0) {
				equipmentIndicator.setButtonDrawable(checkedBackground);
			}
			// Checked only for DISPLAY; HIDDEN and any other visibility start unchecked.
			equipmentIndicator.setChecked(getModuleStatus() == ModuleVisibility.DISPLAY);
			equipmentIndicator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The selected state mirrors the checked state, so drawables keyed to either
					// state stay in step.
					buttonView.setSelected(isChecked);
				}
			});
		}
		return equipmentIndicator;
	}

	/**
	 * 用户是否选中了本设备；未显示过选择框时，以模块是否显示为准。
	 */
	public boolean isEquipmentSelected() {
		if (equipmentIndicator != null) {
			return equipmentIndicator.isChecked();
		}
		return getModuleStatus() == ModuleVisibility.DISPLAY;
	}

	public String getName() {
		// "" when no name resource was set or init has not supplied a context yet.
		return name == 0 || context == null ? "" : context.getString(name);
	}

	public void setName(int name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce == 0 || context == null ? "" : context.getString(introduce);
	}

	public void setIntroduce(int introduce) {
		this.introduce = introduce;
	}

	public int getDrawableRid() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getGenerationDrawableId() {
		return generationDrawable;
	}

	public void setGenerationDrawable(int generationDrawable) {
		this.generationDrawable = generationDrawable;
	}

	public int getCheckedBackground() {
		return checkedBackground;
	}

	public void setCheckedBackground(int checkedBackground) {
		this.checkedBackground = checkedBackground;
	}

	public int getDisplayDrawableId() {
		return displayDrawable;
	}

	public void setDisplayDrawable(int displayDrawable) {
		this.displayDrawable = displayDrawable;
	}

	public int getOnlyItemId() {
		return onlyItemId;
	}

	public void setOnlyItemId(int onlyItemId) {
		this.onlyItemId = onlyItemId;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isAllowGegua() {
		return allowGegua;
	}

	public void setAllowGegua(boolean allowGegua) {
		this.allowGegua = allowGegua;
	}

	public MeasureDevice2 getDevice() {
		return device;
	}

	public void setDevice(MeasureDevice2 device) {
		this.device = device;
	}

	/**
	 * 设备选择表格中的占位模块（"添加"与空白格），不对应任何设备。
	 */
	public static MeasureModule<?> obtainHolderIntance() {
		// Each call gives a new holder with no init run, so until init its specification is null,
		// its status HIDDEN, its id null and its name "".
		return new HolderModule();
	}

	/**
	 * No controller, so makeDataProviderClass gives null; each page, state and navigation hook
	 * answers null or 0, or does nothing.
	 */
	private static final class HolderModule extends MeasureModule<DatabaseObjectController<?, ?>> {

		@Override
		protected DatabaseObjectController<?, ?> createCacheController() {
			return null;
		}

		@Override
		public void onMCloudInfoInited() {
		}

		@Override
		public ModuleSpecification onMCloudDefSpecificationInited() {
			// Built once per holder with DISPLAY, so a holder initialised with a null
			// specification counts as shown and its box starts checked.
			if (mDefaultSpecification == null) {
				mDefaultSpecification = new ModuleSpecification();
				mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
			}
			return mDefaultSpecification;
		}

		@Override
		protected MeasureProxy<?> setupMeasureFragmentProxy() {
			return null;
		}

		@Override
		public void toDataCenter(Context context) {
		}

		@Override
		public void toSingleDetail(Context context, String tag, boolean isPersonalAccount) {
		}

		@Override
		public Fragment obtainDataCenter() {
			return null;
		}

		@Override
		public Fragment obtainSingleDetail(String tag) {
			return null;
		}

		@Override
		public int getRecordStateResourceId(int stateCode) {
			return 0;
		}

		@Override
		public int getRecordStateResourceId(BaseMeasureData measureData) {
			return 0;
		}

		@Override
		public String getRecordStateResourceUri(int stateCode) {
			return null;
		}

		@Override
		public String makeDataProviderTag() {
			return null;
		}

		@Override
		public Object createDataDetailPage(Context context) {
			return null;
		}

		@Override
		public Object createStatPage(Context context) {
			return null;
		}

		@Override
		public Object createListPage(Context context) {
			return null;
		}

		@Override
		public Object createTablePage(Context context) {
			return null;
		}

		@Override
		public Object createSingleDetailPage(Context context) {
			return null;
		}

		@Override
		public Object createRecentlyDetailPage(Context context) {
			return null;
		}

		@Override
		public Object createMonthlyDetailPage(Context context) {
			return null;
		}
	}
}
