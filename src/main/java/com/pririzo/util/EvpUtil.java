package com.pririzo.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

public class EvpUtil {

	/** The lowercase hex MD5 of k1=v1&k2=v2&...&key=signKey, in the order of the keys given. */
	public static String getSign(String[] key, String[] value, String signKey) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return StringUtil.bin2hex(md5.digest(join(key, value, "key", signKey).getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String httpSignedQuery(String[] key, String[] valueEncode, String sign) {
		return join(key, valueEncode, "sign", sign);
	}

	public static String httpGetQuery(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue();
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			LogUtil.log(e);
		}
		return sb.toString();
	}

	/** Entries with an empty key are left out; lastKey=lastValue ends the text. */
	private static String join(String[] key, String[] value, String lastKey, String lastValue) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < key.length; i++) {
			if (!TextUtils.isEmpty(key[i])) {
				sb.append(key[i]).append('=').append(value[i]).append('&');
			}
		}
		return sb.append(lastKey).append('=').append(lastValue).toString();
	}

}
