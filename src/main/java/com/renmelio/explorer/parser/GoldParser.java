/*
 * Reads the gold value from the nested path result.data.gold, returning it only when
 * result.status.code is 0.
 */
package com.renmelio.explorer.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldParser extends BaseParser<String> {

    @Override
    public String parseJSON(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject result = object.getJSONObject("result");
        JSONObject status =  result.getJSONObject("status");
        int code = status.getInt("code");
        if (code == 0){
            JSONObject data = result.getJSONObject("data");
            return data.getString("gold");
        }
        // A non-zero code yields null, while a missing key throws JSONException instead.
        return null;
    }

}
