/*
 * Passes a request outcome to the UI as a task message tagged with the request status: code 7 with
 * the response on success, code 1 without one on failure.
 */
package com.selvoto.android.base;

final class ActionResultCallback extends RequestCallback {
    final BaseUi ui;

    ActionResultCallback(BaseUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onResult(String result) {
        ui.sendTaskMessage(7, getStatus(), result);
    }

    @Override
    public final void onFailure() {
        ui.sendTaskMessage(1, getStatus(), null);
    }
}
