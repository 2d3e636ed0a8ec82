/*
 * Share screen. On creation it sets up the WeChat API, draws a QR code of the app link with a logo
 * in its center, and wires four buttons to listener objects that take this activity. Sharing works
 * in three ways: a WeChat text message to a chat or to the timeline, a generic ACTION_SEND
 * chooser, or an SMS chooser, all with the same recommendation text. The QR image is built pixel
 * by pixel from a zxing BitMatrix with a logo-sized hole, and combineBitmaps then draws the logo
 * over that hole.
 */
package com.daldevel.magicbackups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.Hashtable;

public class ShareActivity extends Activity{
	
	private IWXAPI wxApi;
	private ImageView qrImageView;
	/**
	 * Set from the logo bitmap's size inside showQrCode.
	 */
	private int logoWidth;
	private int logoHeight;
	/**
	 * Draws array[0] at the origin and every later bitmap at the given offset. The result is a new
	 * ARGB_8888 bitmap the size of array[0], and anything past its edge is clipped. The array must
	 * be non-empty.
	 */
	public static Bitmap combineBitmaps(Bitmap[] array, int offsetX, int offsetY) {
		Bitmap first = array[0];
		Bitmap bitmap = Bitmap.createBitmap(
				first.getWidth(),
				first.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < array.length; ++i) {
			if (i == 0) {
				canvas.drawBitmap(array[0], 0, 0, null);
			} else {
				canvas.drawBitmap(array[i], offsetX, offsetY, null);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}
	private void initWeChatApi() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		// The same app id is passed to createWXAPI and registerApp, and false turns off signature
		// checking.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	private void showQrCode(String url) {
		try {
			// A null or empty url leaves the image view without a picture.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hts = new Hashtable<EncodeHintType, String>();
			// UTF-8 so that non-ASCII text encodes correctly.
			hts.put(EncodeHintType.CHARACTER_SET, "utf-8");
			
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, 350, 350, hts);
			// Must match the 350x350 size asked of the encoder.
			int width = 350;
			int height = 350;
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			// 绘制图片
			Bitmap[] ar = new Bitmap[2];
			Bitmap map = BitmapFactory.decodeResource(this.getResources(), R.drawable.stkj);
			logoWidth = map.getWidth();
			logoHeight= map.getHeight();
			int halfW = width / 2;
			int halfH = height / 2;
			int m = logoHeight/2;
			int n = logoWidth/2;
			// 设置logo图片放置位置
			int halfW1 = halfW - n;
			int halfH1= halfH - m;
			// 为logo留出的空白区域
			int lineBegin=halfH1;
			int lineEnd=halfH1+logoHeight;
			int columnBegin=halfW1;
			int columnEnd=halfW1+logoWidth;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// 如果位置处于logo范围内,不对这块区域的像素信息进行操作
					if(x > columnBegin && x < columnEnd
							&&y>lineBegin&&y<lineEnd){
						continue;
					}
					if (matrix.get(x, y)) {
						// Row-major index: the pixel at (x, y) sits at y * width + x.
						pixels[y*width + x]= 0xff000000;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// Stride equals width because the array holds rows back to back with no padding.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			ar[0] = bitmap;
			ar[1] = map;
			// The offset is the hole's top-left corner, so the logo lands exactly on the cleared
			// area.
			bitmap = combineBitmaps(ar, halfW1, halfH1);
			qrImageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses wxApi, so initWeChatApi must run first, as onCreate does before wiring the buttons.
	 */
	void shareToWeChat(boolean timeline) {
		// 检查微信是否安装
		if (!wxApi.isWXAppInstalled()) { 
			// 没有安装微信
			Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
		} else { 
			if (timeline) {
				// 是否已经有微信朋友圈功能
				int wxSdkVersion = wxApi.getWXAppSupportAPI();
				// Timeline sharing needs the installed app to report a supported API level of at
				// least 0x21020001. Below that, a toast is shown and nothing is sent.
				if (wxSdkVersion < 0x21020001) {
					Toast.makeText(this, "微信版本太低", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 创建微信纯文本对象
			WXTextObject wXTextObject = new WXTextObject();
			
			String content = "一款手机备份还原软件-魔力还原，推荐给你，不常用的软件都卸了吧，不用担心找不回来了。官方版下载地址：http://share.example/app";
			wXTextObject.text = content;
			// 构建一个message
			WXMediaMessage message = new WXMediaMessage();
		
			message.mediaObject = wXTextObject;
			message.description = content;
			// 通过req发送
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			// Scene 1 targets the timeline. Otherwise scene keeps its default value.
			if (timeline) {
				// 分享目的地：朋友圈
				req.scene = 1;
			}
			// 发送到wx
			wxApi.sendReq(req);
		}
	}

	final void shareViaIntent() {
		// Send an Intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		String content = "一款手机备份还原软件-魔力还原，推荐给你，不常用的软件都卸了吧，不用担心找不回来了。官方版下载地址：http://share.example/app";
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivityForResult(
				Intent.createChooser(intent, "分享给好友"), 0);
	}
	
	final void shareViaSms() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// smsto: with no number opens a message with an empty recipient, and the text goes in the
		// sms_body extra.
		intent.setData(Uri.parse("smsto:"));
		String content = "一款手机备份还原软件-魔力还原，推荐给你，不常用的软件都卸了吧，不用担心找不回来了。官方版下载地址：http://share.example/app";
		intent.putExtra("sms_body", content);
		startActivityForResult(
				Intent.createChooser(intent, "分享给好友"), 2);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initWeChatApi();
		// Must be found before showQrCode, which puts the generated bitmap into this view.
		qrImageView=(ImageView)findViewById(R.id.imageView1);
		// The same link that appears in the share text, encoded into the QR image.
		String url="http://share.example/app";
		showQrCode(url);
		final ImageButton btnSend = (ImageButton) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new ShareChooserListener(this));
		final ImageButton btnWeChat = (ImageButton) findViewById(R.id.btnWeChat);
		btnWeChat.setOnClickListener(new WeChatShareListener(this));
		final ImageButton btnTimeline = (ImageButton) findViewById(R.id.btnTimeline);
		btnTimeline.setOnClickListener(new TimelineShareListener(this));
		final ImageButton btnSms = (ImageButton) findViewById(R.id.btnSms);
		btnSms.setOnClickListener(new SmsShareListener(this));
	}
}
