package com.sellarel.mcloud.background.bodyfat;

import java.util.Locale;

/**
 * The profile the body fat scale's readings are worked out for (set by the weight screens before
 * measuring) and the bioimpedance estimate itself.
 */
public class BFData {
	private static final BFData INSTANCE = new BFData();
	private int group;
	private int sex;
	private int height = 170;
	private int age = 30;
	private int physicalQuality;

	public static BFData getInstance() {
		return INSTANCE;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	/** 1 male, 0 female. */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/** Centimetres. */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/** 0 ordinary, 1 athlete. */
	public void setPhysicalQuality(int physicalQuality) {
		this.physicalQuality = physicalQuality;
	}

	/**
	 * Gives "weight:bodyFat%:fatMass:muscle%:BMI:water%:bone:visceralFat" from the weight in kg and
	 * the impedance in ohms. Fat-free mass follows the usual height²/impedance estimate, raised by
	 * a tenth for athletes.
	 */
	public String compute(float weight, int impedance) {
		float h = height / 100f;
		float bmi = weight / (h * h);
		float ffm = 0.485f * height * height / Math.max(impedance, 1) + 0.338f * weight + 5.32f
				+ (sex == 1 ? 5.0f : 0f) - 0.07f * Math.max(age - 20, 0);
		if (physicalQuality == 1) {
			ffm *= 1.1f;
		}
		ffm = Math.min(Math.max(ffm, weight * 0.4f), weight * 0.97f);
		float fat = (weight - ffm) * 100 / weight;
		float water = ffm * 0.73f * 100 / weight;
		float muscle = ffm * 0.52f * 100 / weight;
		float bone = ffm * 0.055f;
		float visceral = Math.max(1, (bmi - 13) * 0.8f + (sex == 1 ? 2 : 0));
		return String.format(Locale.US, "%.1f:%.1f:%.1f:%.1f:%.1f:%.1f:%.1f:%.0f", weight, fat, weight - ffm, muscle,
				bmi, water, bone, visceral);
	}
}
