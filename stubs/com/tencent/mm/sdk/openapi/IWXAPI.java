/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which is not served by any
 * registry. The WeChat app on the device (package com.tencent.mm) is the host.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Whether the WeChat app is on the device. */
	boolean isWXAppInstalled();

	/** The API level that the WeChat app on the device supports, 0 when it is missing. */
	int getWXAppSupportAPI();

	/** Hands the request to the WeChat app; false when it is missing. */
	boolean sendReq(SendMessageToWX.Req req);
}
