/*
 * Reports a location lookup's result: success gives the location, failure an error number.
 */
package com.welvozo.happy.util.baidu;

import com.baidu.location.BDLocation;

public interface BaiduLocationCallBack {
	public void success(BDLocation location);
	public void failure(int errorNum);
}
