/*
 * Passes a request outcome to the UI tagged with the request status: code 0 with the response on
 * success, code 1 without one on failure.
 */
package com.selvoto.android.base;

final class LoginResultCallback extends RequestCallback {
    final BaseUi ui;

    LoginResultCallback(BaseUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onResult(String result) {
        ui.sendTaskMessage(0, getStatus(), result);
    }

    @Override
    public final void onFailure() {
        ui.sendTaskMessage(1, getStatus(), null);
    }
}
