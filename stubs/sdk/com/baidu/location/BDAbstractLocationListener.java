// Stand-in for Baidu location SDK's com.baidu.location.BDAbstractLocationListener (the Baidu SDK
// is not served here). Receives results from LocationClient on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
