package com.pririzo.util;

public class StringUtil {

	private static final String HEX = "0123456789abcdef";

	public static String bin2hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX.charAt((x >> 4) & 0xf)).append(HEX.charAt(x & 0xf));
		}
		return sb.toString();
	}

	public static byte[] hex2bin(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

}
