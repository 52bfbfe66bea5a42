/*
 * Carries one HTTP request and its reply. Callers set string parameters and a method, and the
 * sender reads them back as a signed or plain query string or as a form pair list. After that,
 * handlerMessage parses the reply into a JSON object, which the typed getters read. The
 * constructor fixes postParamType from the method and the sign key, so the sender's choice of POST
 * body depends on both. All state lives on the instance, so one handler belongs to one request,
 * and the getters return fallbacks until handlerMessage has stored a non-empty object.
 */
package com.pririzo.pay;

import android.text.TextUtils;

import com.pririzo.util.EvpUtil;
import com.pririzo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameActivityPayDataHandler {

	/**
	 * Values of postParamType: 1 sends the query string as the POST body, 2 sends a URL-encoded
	 * form.
	 */
	protected static final int POST_PARAM_STRING = 1;
	protected static final int POST_PARAM_LIST = 2;

	private int contextId;
	private String signKey;
	private String method;
	/**
	 * Created lazily by the setters; null means no parameters, so getQueryString returns "" and
	 * getQueryList returns null.
	 */
	private HashMap<String, String> paramMap;

	private String responseString;
	private JSONObject dataObject;
	private JSONArray dataArray;
	private String errorSign;
	private String errorMsg;
	private boolean success;
	private int requestType;
	private int postParamType;

	/**
	 * Defaults to POST with no sign key, which selects the form-list body.
	 */
	public GameActivityPayDataHandler(int contextId) {
		this(contextId, "POST");
	}

	public GameActivityPayDataHandler(int contextId, String method) {
		this(contextId, method, null);
	}

	public GameActivityPayDataHandler(
		int contextId,
		String method,
		String signKey) {
		this.contextId = contextId;
		this.signKey = signKey;
		this.method = method;
		this.postParamType = POST_PARAM_STRING;

		// Only an unsigned POST uses the pair list; a signed POST or any GET uses the query
		// string. For example, (1, "POST", null) gives 2 and (1, "POST", "k") gives 1.
		if (this.signKey == null && "POST".equals(method)) {
			this.postParamType = POST_PARAM_LIST;
		}
	}

	public String getRequestParam(String key) {
		String value = null;
		if (paramMap != null && paramMap.containsKey(key)) {
			value = paramMap.get(key);
		}

		return value;
	}

	public void setRequestParam(String key, String value) {
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		paramMap.put(key, value);
	}

	/**
	 * Same effect as setRequestParam; a later put for the same key replaces the earlier value.
	 */
	public void setRequestParamN(String key, String value) {
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		paramMap.put(key, value);
	}

	public String getQueryString() {
		String query = "";
		if (paramMap != null && !paramMap.isEmpty()) {
			// Signed path: the keys are sorted, so the signature and the query are built in the
			// same key order whatever the map's order.
			if (signKey != null) {
				String[] key = paramMap.keySet().toArray(new String[0]);
				Arrays.sort(key);

				String[] value = new String[key.length];
				String[] valueEncode = new String[key.length];
				for (int i = 0; i < key.length; ++i) {
					// An empty key is skipped, which leaves null at that index in both value
					// arrays.
					if (TextUtils.isEmpty(key[i])) {
						continue;
					}

					value[i] = paramMap.get(key[i]);
					// A null value is signed and sent as an empty string, so it still takes part
					// in the signature.
					if (value[i] == null) {
						value[i] = valueEncode[i] = "";
					} else {
						// The signature is computed over the raw values while the query carries
						// the encoded ones; if encoding fails, that encoded slot stays null.
						try {
							valueEncode[i] = URLEncoder.encode(value[i], "UTF-8");
						} catch (UnsupportedEncodingException e) {
							LogUtil.log(e);
						}
					}
				}

				String sign = EvpUtil.getSign(key, value, signKey);
				query = EvpUtil.httpSignedQuery(key, valueEncode, sign);
			} else {
				// The unsigned path hands the raw map over unchanged, so key order follows the
				// HashMap.
				query = EvpUtil.httpGetQuery(paramMap);
			}
		}

		return query;
	}

	/**
	 * Builds form pairs for the POST_PARAM_LIST body. Returns null when there are no parameters,
	 * and an empty list when every entry has an empty key or value.
	 */
	public List<NameValuePair> getQueryList() {
		List<NameValuePair> formparams = null;
		if (paramMap != null && !paramMap.isEmpty()) {
			formparams = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				String key = entry.getKey(), value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					try {
						value = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// A value that cannot be encoded is dropped rather than sent raw.
						continue;
					}

					formparams.add(new BasicNameValuePair(key, value));
				}
			}
		}

		return formparams;
	}

	public int getContextId() {
		return contextId;
	}

	public String getMethod() {
		return method;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getPostParamType() {
		return postParamType;
	}

	public String getResponseString() {
		return responseString;
	}

	/**
	 * Re-parses the raw reply on every call; returns null for an empty reply or one that is not a
	 * JSON object.
	 */
	public JSONObject getResponseData() {
		JSONObject data = null;
		if (!TextUtils.isEmpty(responseString)) {
			try {
				data = new JSONObject(responseString);
			} catch (Exception e) {
				LogUtil.log(e);
			}
		}

		return data;
	}

	public JSONObject getDataObject() {
		return dataObject;
	}

	/**
	 * Prefers the object's key count, then the array's length, else 0.
	 */
	public int getDataLength() {
		return dataObject != null ? dataObject.length() : (dataArray != null ? dataArray
			.length() : 0);
	}

	public JSONArray getDataArray() {
		return dataArray;
	}

	public String getDataString() {
		return dataObject != null ? dataObject.toString() : (dataArray != null ? dataArray
			.toString() : null);
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * errorMsg takes precedence; defaultErr is returned when errorMsg is null or empty.
	 */
	public String getErrorMsg(String defaultErr) {
		String msg = errorMsg;
		if (TextUtils.isEmpty(msg)) {
			msg = defaultErr;
		}

		return msg;
	}

	public String getErrorSign() {
		return errorSign;
	}

	public String getString(String key) {
		return dataObject == null ? null : dataObject.optString(key);
	}

	public boolean getBoolean(String key) {
		return dataObject == null ? false : dataObject.optBoolean(key);
	}

	/**
	 * -1 means no reply object was stored; a stored object that lacks the key gives optInt's 0
	 * instead.
	 */
	public int getInt(String key) {
		return dataObject == null ? -1 : dataObject.optInt(key);
	}

	public long getLong(String key) {
		return dataObject == null ? -1L : dataObject.optLong(key);
	}

	public JSONObject getObject(String key) {
		return dataObject == null ? null : dataObject.optJSONObject(key);
	}
	
	public String getKeyValue(String key){
		return dataObject == null ? null : dataObject.optString(key);
	}

	public JSONArray getArray(String key) {
		return dataObject == null ? null : dataObject.optJSONArray(key);
	}

	/**
	 * Decodes the bytes as UTF-8 and drops everything before the first '{', so a prefix ahead of
	 * the JSON is tolerated. Any failure, such as substring(-1) throwing when there is no '{' or
	 * the text not being valid JSON, is logged and leaves all earlier state as it was.
	 */
	public void handlerMessage(byte[] b, int off, int len) {
		if (b != null) {
			try {
				String str = new String(b, off, len, "UTF-8");
				LogUtil.log(str);
				str = str.substring(str.indexOf("{"));
				LogUtil.log(str+"----"+str.length());
				JSONObject jo = new JSONObject(str);
				this.responseString = str;
				// An empty object still sets responseString but leaves dataObject and success
				// unchanged, so the typed getters keep their earlier values.
				if (jo.length() != 0) {
					this.dataObject = jo;
					
					// optInt returns 0 for a missing or non-numeric code, so {"code":0} and
					// {"msg":"x"} both count as success, while {"code":3} does not.
					if (jo.optInt("code") == 0) {
						success = true;
					} else {
						success = false;
					}
					

				}
			} catch (Exception e) {
				LogUtil.log(e);
			}
		}
	}
}
