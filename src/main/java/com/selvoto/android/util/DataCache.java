package com.selvoto.android.util;

import com.google.gson.Gson;
import com.selvoto.android.model.SelvotoData;

/**
 * Holds a SelvotoData and a Gson instance. Each AppClient creates its own.
 */
public final class DataCache {
	private SelvotoData data = new SelvotoData();
	private Gson gson = new Gson();
}
