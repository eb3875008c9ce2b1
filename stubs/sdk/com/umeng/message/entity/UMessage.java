// Stand-in for Umeng push's UMessage: a message as the push channel sends it, {"body":{"custom":"..."}, ...}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		// Only body.custom is kept here, while the real UMessage also reads the message's other
		// fields.
		custom = json.getJSONObject("body").optString("custom", null);
	}
}
