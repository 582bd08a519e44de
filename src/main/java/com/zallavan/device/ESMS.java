/*
 * Opens the messaging app through an smsto: SENDTO intent with no recipient, with the given text
 * prefilled.
 */
package com.zallavan.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ESMS {

	/** 打开短信应用并填入内容 */
	public static void MessageApp(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}
}
