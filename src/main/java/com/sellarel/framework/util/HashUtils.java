/*
 * Hex-encodes message digests and offers a salted encode and decode pair built on XOR and Base64.
 * All hashing goes through one static MessageDigest, and digest() finishes each hash and resets it
 * for the next call. encode places the content's hex hash before interleaved key characters and
 * XORed content, XORs the whole string with the password and Base64-encodes it; decode
 * Base64-decodes, XORs with the password, then XORs byte pairs into characters.
 */
package com.sellarel.framework.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class HashUtils {

	private final static String DEFAULT_PASSWORD = "";

	protected static MessageDigest digest = null;
	static {
		try {
			// If the lookup throws, digest stays null and the error is only printed.
			digest = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {
			System.err.println(HashUtils.class.getName() + "" );
			e.printStackTrace();
		}
	}
	
	public static String hashString( String s) {
		return hashBytes(s.getBytes());
	}

	public static String hashBytes( byte[] bytes) {
		digest.update(bytes);
		byte[] hash = digest.digest();
		
		return toHex(hash);
	}

	private static String toHex(byte[] hashBytes) {
		return toHex(hashBytes, 0, hashBytes.length);
	}

	private static String toHex(byte[] hashBytes, final int index, final int length) {
		StringBuffer buf = new StringBuffer(length*2);
		for (int i=index, limit=index+length; i<limit; i++) {
			appendHexByte(hashBytes[i], buf);
		}
		return buf.toString();
	}

	protected static char HEX_CHARS[] = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	private static void appendHexByte(byte b, StringBuffer buf) {
		// Masking before shifting drops the sign extension of negative bytes: 0xAB gives 'a' and
		// then 'b'.
		char upperNibble = HEX_CHARS[(b & 0xf0)>>4];
		char lowerNibble = HEX_CHARS[(b & 0x0f)];
		buf.append(upperNibble);
		buf.append(lowerNibble);
	}
	
	
	public static String encode(String content) {
		// The salt is the decimal string of a random int from 0 to 999998, and the key is its
		// digest.
		String saltStr = Integer.toString(new Random().nextInt(999999));
		
		// Get key, which is the digest of the given salt:
		byte[] key = digest.digest(saltStr.getBytes());
		int key_len = key.length;

		// Apply two-step encryption/obfuscation on content...
		String stage1_toPrefix = "";
		char c, k;

		for (int i=0,limit=content.length(); i < limit; i++) {
			k = (char) key[i % key_len];
			c = content.charAt(i);
			stage1_toPrefix += k;
			stage1_toPrefix += (char) (c ^ key[i % key_len]);
		}
		
		// Hash original content... 
		String stage1 = HashUtils.hashString(content);
		stage1 += stage1_toPrefix;
 
		// Encrypt hash...
		String stage2 = DEFAULT_PASSWORD;
		int stage2_len = stage2.length();
		
		byte[] encodedBytes = new byte[stage1.length()];
		for (int i=0, limit = stage1.length(); i<limit; i++) {
			
			// Get input character...
			c = stage1.charAt(i);

			// Get password's byte value to be applied...
			k = stage2.charAt(i % stage2_len);
			
			// Shift (encrypt) character...
			encodedBytes[i] = (byte)(c ^ k);
		}
		
		// Encode final bytes as BASE64...
		return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
	}
	
	public static String decode(String base64Str) {
		byte[] encodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
		byte[] unencodedBytes = new byte[encodedBytes.length];
		
		char c;

		// Decrypt bytes with password (assume starting index = 0)...
		String pw = DEFAULT_PASSWORD;
		int pw_len = pw.length();

		// Decode everything into a starting string...
		String s = "";

		for (int i = 0; i < encodedBytes.length; i++) {
			unencodedBytes[i] = (byte) (encodedBytes[i] ^ pw.charAt(i % pw_len));
		}

		// Bytes are read in pairs starting at an offset equal to the password length, and each
		// pair is XORed into one character.
		for (int i = 0, limit = encodedBytes.length - pw_len; i < limit; i += 2) {
			c = (char) (unencodedBytes[pw_len + i] ^ unencodedBytes[pw_len + i + 1]);
			s += c;
		}
		
		return s;
	}

}
