/*
 * Receives the push service's broadcast intents and branches on the action string. A registration
 * broadcast stores the new registration id through UserManager. An opened notification has its
 * EXTRA JSON read for url, type, typeId and title, which go to ViewGT.processNotice. Custom
 * messages are parsed and logged, while the other actions are only logged. Every step runs inside
 * one try/catch, so a missing bundle or bad JSON is printed rather than crashing the receiver.
 */
package com.mg.pandaloan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mg.pandaloan.AppInit;
import com.mg.pandaloan.UserManager;
import com.mg.pandaloan.util.ViewGT;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no extras, bundle is null and printBundle throws on keySet(). The catch below
		// absorbs that, so no branch runs.
		try {
			Bundle bundle = intent.getExtras();
			Logger.d("JPushReceiver[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.d("JPushReceiver[JPushReceiver] 接收Registration Id : " + regId);
				UserManager.ins().updateJpushId(regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.d("JPushReceiver[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.d("JPushReceiver[JPushReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.d("JPushReceiver[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.d("JPushReceiver[JPushReceiver] 用户点击打开了通知");

				// Throws if EXTRA is missing or not a JSON object, which skips processNotice and
				// lands in the catch.
				JSONObject object = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
				Iterator<String> iterator = object.keys();
				String key = "";
				String url = "";
				// Defaults used when a key is absent: type 0, typeId -1 and empty url and title.
				int type = 0;
				String title = "";
				int typeId = -1;
				while (iterator.hasNext()) {
					key = iterator.next().toString();
					if(key.equals("url")){
						url = object.optString(key);
					}
					if(key.equals("type")){
						// optInt gives 0 for a value that is not numeric, so a present but bad
						// typeId becomes 0, not -1. For example, extras {"type":2,"url":"u"} yield
						// type 2, typeId -1, url "u" and title "".
						type = object.optInt(key);
					}
					if(key.equals("typeId")){
						typeId = object.optInt(key);
					}
					if(key.equals("title")){
						title = object.optString(key);
					}
				}
				// Uses the application context from AppInit instead of the receiver's context
				// argument.
				ViewGT.processNotice(AppInit.application,type,typeId,url,title,true);

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.d("JPushReceiver[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.w("JPushReceiver[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Logger.d("JPushReceiver[JPushReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id and connection flag are stored as int and boolean, so they are
			// read with the matching getter. Every other key is read as a String.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA is logged and skipped, so the JSON parse below is only tried on
				// non-empty text.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG,"This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each inner pair is listed under the outer EXTRA key, one line per JSON
						// key.
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed EXTRA only drops its own lines, and the loop goes on with the
					// remaining keys.
					Logger.e(TAG,"Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		Logger.e(TAG,"message=="+message+"=== extras =" + extras);
		String openType;
		try {
			// A null or malformed extras string makes this throw, and the empty catch swallows it.
			JSONObject jsonObject = new JSONObject(extras);
			openType = jsonObject.optString("openType");
		} catch (Exception e) {

		}
	}

}
