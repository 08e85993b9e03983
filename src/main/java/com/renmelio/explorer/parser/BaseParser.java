/*
 * Base for parsers that turn a JSON response into a typed value; subclasses supply parseJSON, and
 * checkResponse reads the top-level result field.
 */
package com.renmelio.explorer.parser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

	public abstract T parseJSON(String json) throws JSONException;


	/**
	 *	验证数据返回数据是否有error信息。如果有error信息，取回信息返回null。
	 */
	public String checkResponse(String json) throws JSONException{
		if(null == json){
			return null;
		}
		JSONObject jab = new JSONObject(json);
		String result = jab.getString("result");
		if(result == null || result.equals("error")){
			return null;
		}
		return result;
	}
}
