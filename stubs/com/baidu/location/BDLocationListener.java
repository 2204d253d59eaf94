// Stand-in for the Baidu location SDK (not served by any package registry): the callback that
// LocationClient calls with each fix (implemented by the app's LocationReceiver).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
