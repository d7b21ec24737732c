/*
 * Catalogue of measurement device types, each carrying a key, type code, hardware tag, Chinese
 * label, id name and module class name. Two lookups map external values back to constants:
 * fromTypeCode returns null on a miss, while DeviceLookup.findByIdName throws. Both cover the same
 * fourteen constants and leave out CHECK, so CHECK can only be referenced directly.
 */
package com.sellarel.cloud.base.controller.module.type;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum MeasureDevice2 {

	// 设备key，type，tag，label，id，使用Module的Class
	BP("bp", "bp", "mCloud-PALL", "血压", "BloodPressureID", "com.sellarel.cloud.measure.bloodpressure.BloodPressureModule"),

	/**
	 * OXY and OXYL share the tag "mCloud-O", so a tag alone cannot tell them apart.
	 */
	OXY("oxy", "oxy", "mCloud-O", "血氧", "BloodOxygenID", "com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule"),

	OXYL("oxyl", "oxyl", "mCloud-O", "血氧长期", "BloodOxygenLongID", "com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongModule"),

	ET("et", "et", "mCloud-ET", "耳温", "TemperatureID", "com.sellarel.cloud.measure.eartemperature.EarTemperatureModule"),

	BS("bs", "bs", "mCloud-S", "血糖", "BloodSugarID", "com.sellarel.cloud.measure.bloodsugar.BloodSugarModule"),

	FH("fh", "fh", "mCloud-FH", "胎心", "FetalHeartID", "com.sellarel.cloud.measure.fetalheart.FetalHeartModule"),

	/**
	 * FM, UP, DF and HD have a null tag, so getTag returns null for them.
	 */
	FM("fm", "fm", null, "胎动", "FetalMovementID", "com.sellarel.cloud.measure.fetalmovement.FetalMovementModule"),

	ECG("ecg", "ecg", "mCloud_ECG", "心电", "ElectroCardioGramID", "com.sellarel.cloud.measure.electrocardiogram.ElectroCardioGramModule"),

	/**
	 * URINE is the only constant whose key and typeCode differ: "urine" against "ua".
	 */
	URINE("urine", "ua", "mCloud_UR", "尿检", "UrineAnalysisID", "com.sellarel.cloud.measure.urinalysis.UrinalysisModule"),

	WEIGHT("weight", "weight", "mCloud-W", "体重", "WeightID", "com.sellarel.cloud.measure.weight.WeightModule"),

	/**
	 * CHECK is absent from both fromTypeCode and DeviceLookup: fromTypeCode("check") returns null
	 * and findByIdName("CheckListID") throws.
	 */
	CHECK("check", "check", "mCloud_check", "检查单", "CheckListID", "com.sellarel.cloud.archive.factor.CheckListModule"),

	UP("up", "up", null, "尿量", "UrineProductionID", "com.sellarel.cloud.measure.urinaproduction.UrinaryProductionModule"),

	DF("df", "df", null, "腹透", "dfID", "com.sellarel.cloud.measure.extraneal.ExtranealModule"),

	BBT("bbt", "bbt", "mCloud-BBT", "体温", "BasicBodyTemperatureID", "com.sellarel.cloud.measure.basebodytemperature.BBTModule"),

	HD("hd", "hd", null, "血透", "hdID", "com.sellarel.cloud.measure.hemodialysis.HemodialysisModule");

	/**
	 * Compares in a fixed chain with TextUtils.equals, e.g. "ua" reaches URINE on the ninth test.
	 * A null or unknown code passes every test and yields null, because no listed constant has a
	 * null typeCode.
	 */
	public static MeasureDevice2 fromTypeCode(String typeCode) {
		if (TextUtils.equals(BP.getTypeCode(), typeCode))
			return BP;
		else if (TextUtils.equals(OXY.getTypeCode(), typeCode))
			return OXY;
		else if (TextUtils.equals(OXYL.getTypeCode(), typeCode))
			return OXYL;
		else if (TextUtils.equals(ET.getTypeCode(), typeCode))
			return ET;
		else if (TextUtils.equals(BS.getTypeCode(), typeCode))
			return BS;
		else if (TextUtils.equals(FH.getTypeCode(), typeCode))
			return FH;
		else if (TextUtils.equals(FM.getTypeCode(), typeCode))
			return FM;
		else if (TextUtils.equals(ECG.getTypeCode(), typeCode))
			return ECG;
		else if (TextUtils.equals(URINE.getTypeCode(), typeCode))
			return URINE;
		else if (TextUtils.equals(WEIGHT.getTypeCode(), typeCode))
			return WEIGHT;
		else if (TextUtils.equals(UP.getTypeCode(), typeCode))
			return UP;
		else if (TextUtils.equals(DF.getTypeCode(), typeCode))
			return DF;
		else if (TextUtils.equals(BBT.getTypeCode(), typeCode))
			return BBT;
		else if (TextUtils.equals(HD.getTypeCode(), typeCode))
			return HD;
		return null;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getTag() {
		return tag;
	}

	public String getLabel() {
		return label;
	}

	public String getIdName() {
		return idName;
	}

	public String getModuleClass() {
		return moduleClass;
	}

	/**
	 * Stored by the constructor but exposed by no getter.
	 */
	@Deprecated
	private String key;
	private String typeCode;
	private String tag;
	private String label;
	private String idName;
	private String moduleClass;

	private MeasureDevice2(String key, String typeCode, String tag, String label, String idName, String moduleClass) {
		this.key = key;
		this.typeCode = typeCode;
		this.tag = tag;
		this.label = label;
		this.idName = idName;
		this.moduleClass = moduleClass;
	}

	/**
	 * Nested holder whose static list is filled once, when the class is first loaded.
	 */
	public static final class DeviceLookup {

		/**
		 * Its order differs from the enum order, but since all id names are distinct, findByIdName
		 * still finds at most one match.
		 */
		static List<MeasureDevice2> devices = new ArrayList<MeasureDevice2>();

		static {
			devices.add(BP);
			devices.add(OXY);
			devices.add(OXYL);
			devices.add(ET);
			devices.add(BS);
			devices.add(FH);
			devices.add(FM);
			devices.add(URINE);
			devices.add(WEIGHT);
			devices.add(UP);
			devices.add(ECG);
			devices.add(DF);
			devices.add(BBT);
			devices.add(HD);
		}

		/**
		 * Linear scan returning the first device whose idName equals the argument, e.g. "WeightID"
		 * gives WEIGHT.
		 */
		public static MeasureDevice2 findByIdName(String idName) {
			for (MeasureDevice2 device : devices) {
				if (TextUtils.equals(device.getIdName(), idName)) {
					return device;
				}
			}
			// Unknown or null id names end here with IllegalArgumentException instead of a null
			// return.
			throw new IllegalArgumentException(String.format("Unexpected MCloudDevice's id:%s put in.", idName));
		}

	}

}
