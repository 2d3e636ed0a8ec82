/*
 * Stand-in for the WeChat open SDK's message: its content object and a description.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public Object mediaObject;
	public String description;
}
