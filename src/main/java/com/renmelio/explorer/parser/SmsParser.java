/*
 * Parses the reply to an SMS send request into a map. The status code goes under "status". When
 * that code is 0, the token and seckey from the nested data text are added as well.
 */
package com.renmelio.explorer.parser;

import com.alibaba.fastjson.JSON;
import com.renmelio.explorer.vo.MsgData;
import com.renmelio.explorer.vo.Result;
import com.renmelio.explorer.vo.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsParser extends BaseParser<Map<String, Object>>{
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Invalid top-level JSON throws JSONException, but later failures are only printed, so the
		// caller may get an empty or partial map.
		JSONObject json = new JSONObject(data);
		try{
			String result = json.getString("result");
			Result resultOBJ = JSON.parseObject(result, Result.class);
			String status = resultOBJ.getStatus();
			Status statusOBJ = JSON.parseObject(status, Status.class);
			if(statusOBJ.getCode() == 0){//代表发送短信成功
				String data1 = resultOBJ.getData();
				MsgData msgData = JSON.parseObject(data1,MsgData.class);
				map.put("token",msgData.getToken());
				map.put("seckey",msgData.getSeckey());
			}
			map.put("status",statusOBJ.getCode());
		}catch ( Exception e ){
			e.printStackTrace();
		}
		
		return map;
	}
}
