/*
 * Turns a raw upload response into calls on the given CallBack: a success body yields an
 * OKSetUpResult carrying the signed token, while other result codes, malformed JSON and transport
 * failures all end in onFail with a message.
 */
package com.welnerio.others;

import com.welnerio.callback.CallBack;
import com.welnerio.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadResponseHandler implements ResponseCallback {
	private final CallBack callback;

	UploadResponseHandler(CallBack paramCallBack) {
		callback = paramCallBack;
	}

	@Override
	public final void onSuccess(Object paramObject) {
		try {
			JSONObject json = new JSONObject(paramObject.toString());
			// Only result_code "10000" counts as success. The applicationId is stored as the key
			// prefix before the success callback runs.
			if ("10000".equals(json.getString("result_code"))) {
				String space = json.getJSONObject("result").getString(
						"applicationId");
				DriverHelper.setKeyPrefix(space);
				OKSetUpResult result = new OKSetUpResult();
				result.setDriver_id(DriverHelper.getSignedToken());
				callback.onSuccess(result);
			} else {
				// A missing reason field throws JSONException, so the catch below reports the
				// generic json failure instead.
				callback.onFail(json.getString("reason"));
			}
		} catch (JSONException localJSONException) {
			callback.onFail("json异常");
		}
	}

	@Override
	public final void onFailure(String paramString) {
		callback.onFail(paramString);
	}
}
