/*
 * DES/CBC/PKCS5Padding encryption using the key string's bytes and one fixed IV shared by both
 * directions, so decrypt recovers encrypt's text only with the same key. encrypt and decrypt wrap
 * the byte methods with string conversion and unpadded single-line Base64, and every failure is
 * rethrown as a plain Exception wrapping the cause.
 */
package com.sellarel.framework.util;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

	// 向量
	private final static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	// 加密
	public static String encrypt(String key, String data) throws Exception {
		// getBytes here and new String in decrypt both use the platform default charset.
		return encryptBytes(key, data.getBytes());
	}

	public static String encryptBytes(String key, byte[] data) throws Exception {
		try {
			// DESKeySpec uses only the first 8 key bytes, so keys that share those bytes encrypt
			// alike.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// key的长度不能够小于8位字节
			Key secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(DesCipher.iv);
			AlgorithmParameterSpec paramSpec = iv;
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
			byte[] bytes = cipher.doFinal(data);
			// Example: 5 input bytes pad to one 8-byte block, which encodes to 11 Base64
			// characters without '='.
			return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	public static byte[] decryptBytes(String key, byte[] data) throws Exception {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// key的长度不能够小于8位字节
			Key secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(DesCipher.iv);
			AlgorithmParameterSpec paramSpec = iv;
			cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	public static String decrypt(String key, String data) throws Exception {
		byte[] source = Base64.decode(data, Base64.NO_WRAP | Base64.NO_PADDING);
		return new String(decryptBytes(key, source));
	}

}
