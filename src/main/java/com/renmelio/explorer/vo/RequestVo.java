/*
 * Bundles the URL, form data, context and response parser of one request in public mutable fields.
 */
package com.renmelio.explorer.vo;

import android.content.Context;

import com.renmelio.explorer.parser.BaseParser;

import java.util.Map;

public class RequestVo {
	public String requestUrl;

	public BaseParser<?> jsonParser;

	public Context context;

	public Map<String, String> requestDataMap;
}
