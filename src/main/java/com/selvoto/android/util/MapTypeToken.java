/*
 * Captures the raw Map type through a Gson TypeToken subclass.
 */
package com.selvoto.android.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class MapTypeToken extends TypeToken<Map> {

}
