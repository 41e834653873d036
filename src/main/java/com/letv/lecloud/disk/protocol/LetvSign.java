/*
 * Builds signed query strings: caller parameters are merged with shared defaults (login token, app
 * version, channel, platform), sorted by key, URL-encoded and joined, and then the MD5 of that
 * joined text is appended as sig.
 */
package com.letv.lecloud.disk.protocol;

import android.content.Context;

import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class LetvSign {

	/**
	 * 公共参数: sso_tk, version_code, channel, platform。返回新的 HashMap, 调用方可以继续 put。
	 */
	public static Map<String, String> commonParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		String token = LoginUtils.getInstance().getSSoTk();
		params.put("sso_tk", token == null ? "" : token);
		params.put("version_code", Tools.getAPPVersion(context));
		params.put("channel", Tools.getChannel(context));
		params.put("platform", "lecloud_tv");
		return params;
	}

	/**
	 * 按 key 排序的参数, 加上调用方没给的公共参数, 拼成 k=v&k=v(URLEncoder UTF-8 编码),
	 * 最后加 "&sig=" + 拼好的字符串的 md5。返回的字符串前面不带 "?"。
	 */
	public static String signForParams(Map<String, String> params, Context context) {
		// TreeMap orders keys in natural String order, so the text and its hash do not depend on
		// the caller's map order; a null key in params throws here.
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		for (Map.Entry<String, String> entry : commonParams(context).entrySet()) {
			// Caller values win: a caller-supplied version_code stays and the default is skipped.
			if (!sorted.containsKey(entry.getKey())) {
				sorted.put(entry.getKey(), entry.getValue());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
		}
		String query = sb.toString();
		// The hash covers the encoded text, so a value "x y" is hashed as x+y.
		return query + "&sig=" + Tools.md5(query);
	}

	/**
	 * null 按空串发送(例如根目录的 pid)
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
