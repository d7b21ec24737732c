/*
 * Builds weight records either from a hand-typed weight or from a scale reading, then stores them
 * in a weight cache under the owner account or under a contact person. For a scale reading,
 * buildMeasureEntity fills a metrics array, fills in BMI when it is missing, and scores the result
 * by taking deductions off 100 by grade. It also attaches per-metric grades and a growth-curve
 * class. saveForContact chooses one of three save paths from the contact's IDs, fires refresh
 * properties, and asks the weight module's record controller to refresh. The account is the one
 * current when the builder is constructed.
 */
package com.sellarel.cloud.measure.weight.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.weight.WeightGradeCalculator;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;
import com.sellarel.widget.util.AgeCalculator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class WeightDataBuilder extends BaseController {

	@Override
	protected Clearable createModel() {
		return createCache();
	}

	public WeightDataBuilder() {
		setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	protected WeightCache createCache() {
		return new WeightCache();
	}
	
	/**
	 * 构建出手动录入的测量实体
	 * @param weight 录入的数值
	 * @param id 以毫秒为单位的测量时间
	 */
	public WeightEntity createManualEntity(String weight, Long id) {
		WeightEntity entity = new WeightEntity();
		// Measure type 2 marks a hand-typed record, while buildMeasureEntity sets 1; Float.valueOf
		// throws on a null or non-numeric weight string.
		entity.setWeightMeasureType(2);
		entity.setWeight(Float.valueOf(weight));
		entity.setDivider(false);
		// The UID comes from the measurement time in milliseconds, the same way buildMeasureEntity
		// derives it.
		entity.setMeasureUID(MeasureUtil.createMeasureUID(id));
		entity.setStateFlag(1);
		// Action flag 1001 is the value WeightRecordController packs as the "add" list when it
		// builds its synchronization task.
		entity.setActionFlag(1001);
		entity.setLocation(CloudLocationClient.getInstance().getLastLocation());
		entity.invalidate();
		return entity;
	}

	/**
	 * 创建新的测量实体
	 * @param id 以毫秒为单位的测量时间
	 */
	public WeightEntity buildMeasureEntity(String[] data, Long id, String fromEquipmentSerial, long birthdayTime, boolean male, float[] userInfos) {
		WeightEntity entity = new WeightEntity();
		entity.setWeightMeasureType(1);
		// data[0] is the weight and must be present and numeric; every later slot is optional.
		entity.setWeight(Float.valueOf(data[0]));
		// Slots 0..6 come from data[1..7]; a value the reading lacks (a weight typed by hand has
		// only the weight) is 0. Slot 7 holds the score computed below. As used by the grade
		// calls: 0 body fat, 1 fat-by-height, 2 muscle, 3 BMI, 5 bone mass, 6 visceral fat.
		float[] _data = new float[8];
		// For example, data {"60","20.5","18"} gives _data[0]=20.5, _data[1]=18, and zeros in
		// slots 2..6.
		for (int i = 0; i < _data.length - 1; i++) {
			_data[i] = (i + 1 >= data.length || null == data[i + 1]) ? 0
					: Float.valueOf(data[i + 1]);
		}
		entity.setDivider(false);
		entity.setSource(fromEquipmentSerial);
		entity.setMeasureUID(MeasureUtil.createMeasureUID(id));
		entity.setStateFlag(1);
		entity.setActionFlag(1001);
		entity.setLocation(CloudLocationClient.getInstance().getLastLocation());

		// Locale.US forces '.' as the decimal separator, so Float.valueOf can parse the formatted
		// text under any device locale.
		DecimalFormat df = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));// 格式化到小数点后3位
		int unit = 0;
		float value = userInfos[0];
		double month_age = AgeCalculator.monthsBetween(new Date(birthdayTime), new Date(id));
		double year_age = AgeCalculator.yearsBetween(new Date(birthdayTime), new Date(id));
		// Infants get a finer age: under 7 months the value is the age in years to 3 decimals with
		// unit 2, for example 4 months gives about 0.333. From 7 to 17 months the value is the age
		// in months with unit 3. Otherwise unit 0 keeps userInfos[0].
		if (month_age < 7) {
			unit = 2;
			value = Float.valueOf(df.format(year_age));// 保留小数点后3位数值
		} else if (month_age < 18) {
			unit = 3;
			value = Float.valueOf(df.format(month_age));// 保留小数点后3位数值
		}
		// The integer age passed here is always userInfos[0]; the fractional age travels
		// separately as unit and value.
		entity.setProfile(male ? "男" : "女", (int) userInfos[0], userInfos[1],unit, value);// 男/女、年龄、身高

		// The negated test also catches NaN. Height is in centimetres and BMI is rounded to one
		// decimal, for example 70 kg at 175 cm gives 70/3.0625 = 22.857, then round(228.57) = 229,
		// then 22.9.
		if (!(_data[3] > 0)) {
			_data[3] = Math
					.round(entity.getWeight().floatValue()
							/ Math.pow(userInfos[1] / 100, 2) * 10) / 10f;// 计算出BMI
		}
		// The score starts at 100 and each grade switch subtracts from it. A grade with no case,
		// such as BMI grade 4, deducts nothing. BMI grade 1 scales with the gap below 18.5, for
		// example BMI 16.5 deducts 40*2/18.5 = 4.32. Grade 3 scales above 24, for example 26
		// deducts 20. Grade 5 deducts a flat 40.
		float s1 = 100;
		switch (WeightGradeCalculator.gradeBmi(_data[3], male)) {
		case 1:
			s1 = s1 - 40 * (18.5f - _data[3]) / 18.5f;
			break;
		case 2:
			s1 = s1 - 0;
			break;
		case 3:
			s1 = s1 - 40 * (_data[3] - 24f) / 4f;
			break;
		case 5:
			s1 = s1 - 40;
			break;
		}
		// The body-fat deduction depends on sex and on age band (<40, <60, else). Grade 1 scales
		// by the distance below a floor, and grades 3..5 by the distance above a ceiling. For
		// example, a 30-year-old male at 22% falls in grade 3..5 and loses 20*(22-16)/29 = 4.14.
		if (male) {
			if (userInfos[0] < 40) {
				switch (WeightGradeCalculator.gradeBodyFat(_data[0], (int) userInfos[0],
						male)) {
				case 1:
					s1 = s1 - 20 * (11.0f - _data[0]) / 6f;
					break;
				case 2:
					s1 = s1 - 0;
					break;
				case 3:
				case 4:
				case 5:
					s1 = s1 - 20 * (_data[0] - 16.0f) / 29f;
					break;
				}
			} else if (userInfos[0] < 60) {
				switch (WeightGradeCalculator.gradeBodyFat(_data[0], (int) userInfos[0],
						male)) {
				case 1:
					s1 = s1 - 20 * (12.0f - _data[0]) / 7f;
					break;
				case 2:
					s1 = s1 - 0;
					break;
				case 3:
				case 4:
				case 5:
					s1 = s1 - 20 * (_data[0] - 17.0f) / 28f;
					break;
				}
			} else {
				switch (WeightGradeCalculator.gradeBodyFat(_data[0], (int) userInfos[0],
						male)) {
				case 1:
					s1 = s1 - 20 * (14.0f - _data[0]) / 9f;
					break;
				case 2:
					s1 = s1 - 0;
					break;
				case 3:
				case 4:
				case 5:
					s1 = s1 - 20 * (_data[0] - 19.0f) / 26f;
					break;
				}
			}
		} else {
			if (userInfos[0] < 40) {
				switch (WeightGradeCalculator.gradeBodyFat(_data[0], (int) userInfos[0],
						male)) {
				case 1:
					s1 = s1 - 20 * (21.0f - _data[0]) / 16f;
					break;
				case 2:
					s1 = s1 - 0;
					break;
				case 3:
				case 4:
				case 5:
					s1 = s1 - 20 * (_data[0] - 27.0f) / 18f;
					break;
				}
			} else if (userInfos[0] < 60) {
				switch (WeightGradeCalculator.gradeBodyFat(_data[0], (int) userInfos[0],
						male)) {
				case 1:
					s1 = s1 - 20 * (22.0f - _data[0]) / 17f;
					break;
				case 2:
					s1 = s1 - 0;
					break;
				case 3:
				case 4:
				case 5:
					s1 = s1 - 20 * (_data[0] - 28.0f) / 17f;
					break;
				}
			} else {
				switch (WeightGradeCalculator.gradeBodyFat(_data[0], (int) userInfos[0],
						male)) {
				case 1:
					s1 = s1 - 20 * (23.0f - _data[0]) / 18f;
					break;
				case 2:
					s1 = s1 - 0;
					break;
				case 3:
				case 4:
				case 5:
					s1 = s1 - 20 * (_data[0] - 29.0f) / 16f;
					break;
				}
			}
		}
		// Muscle, visceral fat, fat-by-height and bone mass give only small fixed deductions of 1
		// to 4 points.
		switch (WeightGradeCalculator.gradeMuscle(_data[2], male)) {
		case 1:
			s1 = s1 - 1;
			break;
		case 2:
			s1 = s1 - 0;
			break;
		case 3:
			s1 = s1 - 0;
			break;
		}
		switch (WeightGradeCalculator.gradeVisceralFat(_data[6], male)) {
		case 2:
			s1 = s1 - 0;
			break;
		case 3:
			s1 = s1 - 2;
			break;
		case 5:
			s1 = s1 - 4;
			break;
		}
		switch (WeightGradeCalculator.gradeFatByHeight(_data[1], (double) userInfos[1],
				male)) {
		case 1:
			s1 = s1 - 2;
			break;
		case 2:
			s1 = s1 - 0;
			break;
		case 3:
			s1 = s1 - 2;
			break;
		}
		// Bone mass is graded against the body weight, not against height.
		switch (WeightGradeCalculator.gradeBoneMass(_data[5], entity.getWeight()
				.floatValue(), male)) {
		case 1:
			s1 = s1 - 1;
			break;
		case 2:
			s1 = s1 - 0;
			break;
		case 3:
			s1 = s1 - 1;
			break;
		}

		// The float score is rounded half-up to a whole number, for example 100 - 4.32 - 4.14 =
		// 91.54 gives 92.
		BigDecimal b = new BigDecimal(s1);
		float f1 = b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
		_data[7] = f1;

		// The score is dropped to 0 when any of slots 0, 1, 2, 5 or 6 is missing. BMI can always
		// be filled in above, so it is not checked, and slot 4 is not checked either.
		if (_data[0] <= 0 || _data[1] <= 0 || _data[2] <= 0
				|| _data[6] <= 0 || _data[5] <= 0) {
			_data[7] = 0;
		}
		// The grades are computed after slot 7 holds the final score. The second array passes age,
		// height, weight and the fractional age value.
		int[] grades = WeightGradeCalculator.calculateGrades(_data, new float[] { userInfos[0],
				userInfos[1], entity.getWeight().floatValue(), value }, male);
		int abnormal = WeightGradeCalculator.classifyCurve(Float.valueOf(data[0]), male, value,
				unit, _data[3]);
		entity.setValues(_data, grades);
		entity.setAbnormal(abnormal);
		entity.invalidate();
		return entity;
	}

	// region save to account this record create by testing.
	/**
	 * 保存到联系人信息中。
	 */
	public void saveForContact(ContactPerson contactPerson, WeightEntity entity, final OnCompleteListener onCompleted) {
		Account ownerAccount = getAccount();
		int ownerAccountId = ownerAccount.getId();
		// A contactPersonID equal to the owner's ID saves as the owner's own record. A different
		// contactPersonID goes to a synced contact. With no contactPersonID but a local ID, the
		// record goes to an unsynced contact. With both null nothing is saved, but the property
		// events and the refresh below still run.
		if (contactPerson.getContactPersonID() != null) {
			if (ownerAccountId == contactPerson.getContactPersonID().intValue()) {
				// OK,test for myself.
				saveForAccount(ownerAccount, entity,onCompleted);
			} else {
				// ok,test for others has syncronized.
				saveForContactPerson(ownerAccount, contactPerson, entity,onCompleted);
			}
		} else if (contactPerson.getId() != null) {
			// OK,test for others not syncronized.
			saveContactEntity(ownerAccount, contactPerson, entity,onCompleted);
		}

		// 向控制中心发送一笔刷新详情界面的请求。
		PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", entity.getMeasureUID(), null);
		// 向控制中心发送一笔属性信息，用于刷新联系人
		PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contactPerson.getId());

		// 触发体重记录的同步
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// The module is looked up for the account current at this moment, not for the builder's
		// stored account. The empty callback means the refresh result is ignored.
		ModuleManager manager = ModuleManager.getInstance();
		WeightModule module = (WeightModule) manager.createModule(account, WeightModule.class.getCanonicalName(), true);
		WeightRecordController weightController = module.getCacheController();
		weightController.refresh(null, null, new TaskCallback() {
			
			@Override
			public void onPostExecute(int taskFlag, TaskResult result) {
			}
		});
	}

	/**
	 * The listener is told 11615 before the entity is stored, whereas the contact paths report
	 * 11616. Only this path calls notifyChanged after flushing.
	 */
	public void saveForAccount(Account account,
			WeightEntity entity, final OnCompleteListener onCompleted) {
		if (onCompleted != null) {
			onCompleted.onComplete(11615, null);
		}
		entity.setBelongAccount(account);
		entity.setDataCreateID(account.getId());
		entity.setBelongAccount(account);
		entity.setStateFlag(1);
		entity.setTestCreateData(false);
		entity.invalidate();
		((WeightCache) getModel()).flush(entity);
		notifyChanged();
	}

	/**
	 * Contact records are flagged as test-created, yet they still carry the owner as their
	 * account. After the flush, the contact is passed to the gauge data controller's scan.
	 */
	private void saveForContactPerson(Account account,
			ContactPerson contactPerson, WeightEntity entity, OnCompleteListener onCompleted) {
		if (onCompleted != null) {
			onCompleted.onComplete(11616, null);
		}
		entity.setBelongContactPerson(contactPerson);
		entity.setDataCreateID(account.getId());
		entity.setTestCreateData(true);
		entity.setBelongAccount(account);
		entity.invalidate();
		((WeightCache) getModel()).flush(entity);
		GeguaDataController.getInstance().scanGaguePersons(contactPerson);
	}

	/**
	 * This path matches saveForContactPerson except that it does not scan the contact, and it is
	 * used when the contact has no contactPersonID.
	 */
	private void saveContactEntity(Account account,
			ContactPerson contactPerson, WeightEntity entity, OnCompleteListener onCompleted) {
		if (onCompleted != null) {
			onCompleted.onComplete(11616, null);
		}
		entity.setBelongContactPerson(contactPerson);
		entity.setDataCreateID(account.getId());
		entity.setTestCreateData(true);
		entity.setBelongAccount(account);
		entity.invalidate();
		((WeightCache) getModel()).flush(entity);
	}

	// endregion
}
