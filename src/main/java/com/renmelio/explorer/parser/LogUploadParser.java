/*
 * Reduces a log-upload response to its status. The result text is parsed again, and its status
 * text is mapped by fastjson to a Status returned under "status".
 */
package com.renmelio.explorer.parser;

import com.alibaba.fastjson.JSON;
import com.renmelio.explorer.vo.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传的解析类
 */
public class LogUploadParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {

		Map<String, Object> map = new HashMap<String, Object>();

		// Malformed input or a missing key throws JSONException to the caller here rather than
		// returning null.
		JSONObject json = new JSONObject(data);

		String result = json.getString("result");
		JSONObject resultObj = new JSONObject(result);
		// Status is read as a string and handed to fastjson as Status.
		String status = resultObj.getString("status");
		Status rs = JSON.parseObject(status,Status.class);
		map.put("status", rs);
		return map;

	}

}
