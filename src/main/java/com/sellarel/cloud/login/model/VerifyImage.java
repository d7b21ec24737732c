/*
 * Gson-mapped reply of the verify-image call: the image id and the image address.
 */
package com.sellarel.cloud.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyImage implements Serializable {

	/**
	 * 验证图片ID
	 */
	@SerializedName("verifyid")
	public String verifyId;

	/**
	 * 验证图片地址
	 */
	@SerializedName("imgurl")
	public String imageUrl;

}
