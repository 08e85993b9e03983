/*
 * Parses the token reply into a map. The result text becomes a Result and its status text becomes
 * a Status, both by fastjson. The code and data are stored as "code" and "data", and callers read
 * the token from the data.
 */
package com.renmelio.explorer.parser;

import com.alibaba.fastjson.JSON;
import com.renmelio.explorer.vo.Result;
import com.renmelio.explorer.vo.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新注册的token解析类
 */
public class GetTokenParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {

		Map<String, Object> map = null;
		if(data != null){
			map = new HashMap<String, Object>();
		}else{
			return null;
		}
		JSONObject json = null;
		try{
			json = new JSONObject(data);
		}catch (JSONException e1) {
			// Null input, malformed JSON and any error in the nested parse all return null, so the
			// declared JSONException does not reach the caller from here.
			return null;
		}
		try{
			String result = json.getString("result");
			Result resultObj = JSON.parseObject(result, Result.class);
			String status = resultObj.getStatus();
			Status statusobj = JSON.parseObject(status, Status.class);
			map.put("code", statusobj.getCode());
			map.put("data", resultObj.getData());
		}
		catch (Exception e1){
			return null;
		}
		return map;
	}
}
