/*
 * Parses a recharge-list response in two stages. org.json pulls out the result text, fastjson maps
 * it to Result, and the status text inside is mapped again to Status. The map returned holds the
 * status code as "code" and the result data as "data".
 */
package com.renmelio.explorer.parser;

import com.alibaba.fastjson.JSON;
import com.renmelio.explorer.vo.Result;
import com.renmelio.explorer.vo.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeListParser extends BaseParser<Map<String, Object>>{
	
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
			return null;
		}
		
		try{
			String result = json.getString("result");
			Result resultobj = JSON.parseObject(result, Result.class);
			String status = resultobj.getStatus();
			Status statused = JSON.parseObject(status, Status.class);
			map.put("code", statused.getCode());
			map.put("data", resultobj.getData());
		}
		catch (Exception e1){		
			// A missing result key, or a null Result or Status, returns null, the same as a null
			// or malformed input.
			return null;
		}
	
		return map;
	}
}
