// Stand-in for Baidu location SDK's com.baidu.location.BDLocationListener (the Baidu SDK is not
// served here). The older listener form; receives results from LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
