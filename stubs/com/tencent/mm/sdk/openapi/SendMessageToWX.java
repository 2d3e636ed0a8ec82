/*
 * Stand-in for the WeChat open SDK's message request: scene 0 is a friend chat, 1 the timeline.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
