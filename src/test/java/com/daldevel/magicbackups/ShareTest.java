/*
 * Drives the share screen under Robolectric, checking what each of its buttons starts: a chooser
 * wrapping the shared text for send and SMS, an intent to the com.tencent.mm package carrying a
 * scene extra, or a toast when that package is missing or too old. The QR test opens the screen
 * from the main menu and reads the bitmap in the image view back through ZXing to prove it holds
 * the download URL. Every test resets Device before building the activity, so packages installed
 * by one test do not reach the next.
 */
package com.daldevel.magicbackups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * Every share path must carry exactly this text; its tail is the same URL the QR test decodes
	 * from the image.
	 */
	static final String TEXT = "一款手机备份还原软件-魔力还原，推荐给你，不常用的软件都卸了吧，不用担心找不回来了。官方版下载地址：http://share.example/app";
	ShareActivity share;

	@Before
	public void setUp() {
		Device.reset();
		share = Robolectric.buildActivity(ShareActivity.class).setup().get();
	}

	/**
	 * Adds a bare package to the shadow package manager; WXAPIFactory returns its versionCode as
	 * the supported API level, so the argument decides whether the share screen accepts it.
	 */
	static void installWeChat(int supportedApi) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = supportedApi;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void menuOpensTheShareScreenWithAQrCodeOfTheUrl() throws Exception {
		MagicBackups app = Device.launch().get();
		// Menu item index 2 of the main screen is expected to start ShareActivity; building the
		// activity from that very intent lets its extras reach the screen.
		shadowOf(app).clickMenuItem(2);
		Intent open = shadowOf(app).getNextStartedActivity();
		share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());

		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// The pixel buffer and both decode sizes below assume this 350 by 350 bitmap.
		assertEquals(350, qr.getWidth());
		int[] pixels = new int[350 * 350];
		qr.getPixels(pixels, 0, 350, 0, 0, 350, 350);
		// The logo sits in the middle; light modules are transparent and read as white.
		assertEquals(qr.getPixel(175, 175), 0xffff9800);
		for (int i = 0; i < pixels.length; i++) {
			// A pixel whose top byte is 0 is fully transparent, so 0x00000000 becomes 0xffffffff,
			// while an opaque module such as 0xff000000 keeps its value and stays dark for the
			// decoder.
			pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
		}
		// QRCodeReader.decode throws if it finds no readable code, which fails the test, so
		// reaching the assert already shows a code was found.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(350, 350, pixels)));
		assertEquals("http://share.example/app", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void sendAndSmsOpenChoosers() {
		share.findViewById(R.id.btnSend).performClick();
		ShadowActivity.IntentForResult send = shadowOf(share).getNextStartedActivityForResult();
		// Request codes tell the two choosers apart: 0 for plain send, 2 for SMS.
		assertEquals(0, send.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, send.intent.getAction());
		// The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, so the text is checked
		// one level down.
		Intent text = send.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertEquals(TEXT, text.getStringExtra(Intent.EXTRA_TEXT));

		share.findViewById(R.id.btnSms).performClick();
		ShadowActivity.IntentForResult sms = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(2, sms.requestCode);
		Intent body = sms.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// An smsto: URI with no number leaves the recipient open, and the text travels in the
		// sms_body extra.
		assertEquals("smsto:", body.getDataString());
		assertEquals(TEXT, body.getStringExtra("sms_body"));
	}

	@Test
	public void weChatFriendAndTimelineGetTheText() {
		// One above the version code that weChatMissingOrTooOldIsRefused rejects, so this install
		// passes the level check.
		installWeChat(0x21020001);
		share.findViewById(R.id.btnWeChat).performClick();
		Intent friend = shadowOf(share).getNextStartedActivity();
		assertEquals("com.tencent.mm", friend.getPackage());
		assertEquals(TEXT, friend.getStringExtra(Intent.EXTRA_TEXT));
		// Scene 0 is a friend chat and 1 the timeline, matching SendMessageToWX.
		assertEquals(0, friend.getIntExtra("scene", -1));

		share.findViewById(R.id.btnTimeline).performClick();
		assertEquals(1, shadowOf(share).getNextStartedActivity().getIntExtra("scene", -1));
	}

	@Test
	public void weChatMissingOrTooOldIsRefused() {
		// No package is installed yet, so the missing-app toast appears and nothing is started.
		share.findViewById(R.id.btnWeChat).performClick();
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());

		// One below the accepted code: the package is found but its level is refused, giving the
		// too-old toast instead.
		installWeChat(0x21020000);
		share.findViewById(R.id.btnTimeline).performClick();
		assertEquals("微信版本太低", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
