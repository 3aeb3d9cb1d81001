/*
 * JSON object whose put(String, String) skips null or empty values by returning itself, and
 * returns null if put throws.
 */
package net.zalrofen.solink.app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class Request extends JSONObject{
	public JSONObject put(String name, String value) {
		if(value==null||"".equals(value)){
			return this;
		}
		try {
			return super.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
