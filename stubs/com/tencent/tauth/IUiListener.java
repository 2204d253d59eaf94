// Part of the stand-in for the Tencent Open SDK (see Tencent.java): what login() and shareToQQ()
// report back.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
