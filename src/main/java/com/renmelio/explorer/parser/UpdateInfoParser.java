/*
 * Extracts the update field of a response and maps it with fastjson to UpdateInfo, stored under
 * "update". Null input, bad JSON or any mapping failure returns null.
 */
package com.renmelio.explorer.parser;

import com.alibaba.fastjson.JSON;
import com.renmelio.explorer.vo.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser extends BaseParser<Map<String, Object>> {
	
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Map<String, Object> map = null;
		if(data != null){
			map = new HashMap<String, Object>();
		}else {
			return null;
		}
		JSONObject json = null;
		try{
			json = new JSONObject(data);
		}catch (JSONException e1) {
			return null;
		}
		try{
			String updateinfo = json.getString("update");
			UpdateInfo updateInfo = JSON.parseObject(updateinfo, UpdateInfo.class);	
			// If fastjson yields null the key is left out, so an empty map means there is no
			// update data.
			if(updateInfo != null){
				map.put("update", updateInfo);
			}
		}
		catch (Exception e1){
			return null;
		}
		return map;
	}
}
