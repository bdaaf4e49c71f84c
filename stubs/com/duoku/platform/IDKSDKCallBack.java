// Stand-in for the Duoku platform SDK: the callback through which the platform answers in JSON.
package com.duoku.platform;

public interface IDKSDKCallBack {

	void onResponse(String paramString);
}
