/*
 * Stand-in for the WeChat open SDK's plain-text content.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
