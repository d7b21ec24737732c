/*
 * Holds one item of a treatment plan as four values. Their @SerializedName keys fix the JSON field
 * names Gson writes when a list of these is uploaded. frequency can only be set through the
 * constructor, while the other three also have setters so an item can be edited after creation.
 */
package com.sellarel.cloud.measure.extraneal.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 诊疗方案中的一项，序列化为 JSON 提交
 */
public class ExtranealRecipeValue
{
	/**
	 * Gson writes each field under the key given here, so secondValue appears as value2 and
	 * valueDuration as value_duration in the submitted JSON.
	 */
	@SerializedName("frequency")
	int frequency;
	@SerializedName("value_type")
	int valueType;
	@SerializedName("value2")
	int secondValue;
	@SerializedName("value_duration")
	double valueDuration;

	/**
	 * Stores the four values exactly as given, with no range checks.
	 */
	public ExtranealRecipeValue(int frequency, int valueType, int secondValue, double valueDuration)
	{
		super();
		this.frequency = frequency;
		this.valueType = valueType;
		this.secondValue = secondValue;
		this.valueDuration = valueDuration;
	}

	public int getFrequency()
	{
		return frequency;
	}

	public int getValueType()
	{
		return valueType;
	}

	public int getSecondValue()
	{
		return secondValue;
	}

	public double getValueDuration()
	{
		return valueDuration;
	}

	public void setValueType(int valueType)
	{
		this.valueType = valueType;
	}

	public void setSecondValue(int secondValue)
	{
		this.secondValue = secondValue;
	}

	public void setValueDuration(double valueDuration)
	{
		this.valueDuration = valueDuration;
	}

	@Override
	public String toString()
	{
		return "ExtranealRecipeValue{" +
				"frequency=" + frequency +
				", value_type=" + valueType +
				", value2=" + secondValue +
				", value_duration=" + valueDuration +
				'}';
	}
}
