/*
 * Builds byte packets for an ECG device: a 26-byte header made of fixed bytes plus a name, and
 * 21-byte text packets tagged with an id from 1 to 5. Callers set the public fields before
 * building. getInstance hands out one shared builder, although the public constructor allows more.
 */
package com.sellarel.cloud.measure.electrocardiogram.controller;

import java.io.UnsupportedEncodingException;

/**
 * 数据包格式说明：
 * 0	1B	版本
 * 1	1B	命令（0x23）
 * 2~3	2B	标志位（0xB653）
 * 4~5	2B	保留
 * 6~25	20B	固定头（字符串，UTF-8编码）
 * 
 * 附加数据段格式：1B ID + 20B 内容（字符串）
 *
 */
public class EcgPacketBuilder {
	
	private static EcgPacketBuilder instance = null;
	
	/**
	 * 固定头中的字符串
	 */
	public String name = null;
	/**
	 * 版本，目前为1
	 */
	public byte version = 1;
	
	/**
	 * 命令类型
	 */
	public byte commandType = (byte) 0x23;
	
	/**
	 * 标志位（固定值）
	 */
	public byte flagA = (byte) 0xB6, flagB = 0x53;
	
	/**
	 * 保留（固定值）
	 */
	public byte reserved1 = 0, reserved2 = 0;
	
	public String text1 = null;
	
	public String text2 = null;
	
	public String text3 = null;
	
	public String text4 = null;
	
	public String text5 = null;
	
	public EcgPacketBuilder(){
		
	}
	
	public static EcgPacketBuilder getInstance(){
		if (instance == null) {
			instance = new EcgPacketBuilder();
		}
		return instance;
	}
	
	public byte[] toHeaderBytes(){
		byte[] temp = new byte[26];
		
		temp[0] = version;
		temp[1] = commandType;
		
		temp[2] = flagA;
		temp[3] = flagB;
		temp[4] = reserved1;
		temp[5] = reserved2;
		
		try {
			int offset = 6;
			// The name is cut to 20 bytes, and a shorter name leaves zero bytes after it; the cut
			// can split a multi-byte UTF-8 character.
			byte[] nameBytes = name.getBytes("UTF-8");
			System.arraycopy(nameBytes, 0, temp, offset, Math.min(nameBytes.length, 20));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	public byte[] buildTextPacket(int metaData){
		String text = null;
		
		switch (metaData) {
		case 0x01:
			text = text1;
			break;
		case 0x02:
			text = text2;
			break;
		case 0x03:
			text = text3;
			break;
		case 0x04:
			text = text4;
			break;
		case 0x05:
			text = text5;
			break;
		}
		// Ids other than 1 to 5, or an unset text, give null instead of a packet.
		if (text == null) {
			return null;
		}
		byte[] temp = new byte[21];
		temp[0] = (byte)metaData;
		
		// Unlike the header, the text is encoded with the platform default charset.
		byte[] textArray = text.getBytes();
		System.arraycopy(textArray, 0, temp, 1, Math.min(textArray.length, 20));
		
		return temp;
	}
}
