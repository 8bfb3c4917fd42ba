/*
 * Handler that dispatches on message code. Code 1 checks a downloaded package and may show an
 * install prompt. Code 2 turns a poll response from PushRequestThread into per-app broadcasts,
 * update downloads, re-registration and possibly a new alarm interval. Code 3 starts another poll.
 * Worker threads post their results here, so dialogs, broadcasts and alarm changes run on the
 * handler's looper thread instead of on the workers.
 */
package cn.velvinor.pushservice.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageHandler extends Handler {
	final PushManager manager;

	MessageHandler(PushManager pushManager) {
		this.manager = pushManager;
	}

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			case 1:
				String apkName = (String) msg.obj;
				// isNewerVersion returns false when the archive could not be parsed (null info),
				// so no dialog appears, unless this app's own package info is also unavailable.
				boolean isApkInfoGreater = manager.isNewerVersion(PushManager.getArchiveInfo(manager.context, apkName));
				System.out.println("hasSetup = " + isApkInfoGreater);
				if (isApkInfoGreater) {
					manager.showUpdateDialog(manager.context, apkName);
				}
				break;
			case 2:
				try {
					String result = (String) msg.obj;
					if (result != null) {
						JSONObject jsonobject = new JSONObject(result);
						int flag = jsonobject.getInt("flag");
						// The server gives the interval in seconds and it is converted to
						// milliseconds; for example 60 becomes 60000, the value at which
						// startAlarm reuses the stored schedule.
						int millis = jsonobject.getInt("interval_second") * 1000;
						try {
							// push_ctrl is optional: when it is missing, the error is only logged
							// and the previous control mode stays.
							manager.pushCtrl = jsonobject.getString("push_ctrl");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Flag 1 delivers messages and actions, 2 forces re-registration and 3
						// downloads an update from a fixed address; any other value only updates
						// the interval.
						if (flag == 1) {
							JSONArray jsonArray = jsonobject.optJSONArray("list");
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									// app_id, noti_mode, ct_hdlr and content are required; a
									// missing one throws to the outer catch, which drops the
									// remaining items, the actions and the interval update.
									String app_id = jsonArray.getJSONObject(i)
											.getString("app_id");

									String noti_mode = jsonArray.getJSONObject(
											i).getString("noti_mode");
									String ct_hdlr = jsonArray.getJSONObject(i)
											.getString("ct_hdlr");

									String text = jsonArray.getJSONObject(i)
											.getString("content");

									String sound = null;

									String alerttitle = null;
									String alerttext = null;
									// The aps block is optional; a failure part way keeps the
									// fields read before it, for example sound without the alert
									// title and text.
									try {
										JSONObject apsObject = jsonArray
												.getJSONObject(i).getJSONObject(
														"aps");

										sound = apsObject.getString("sound");

										JSONObject alertObject = apsObject
												.getJSONObject("alert");

										alerttitle = alertObject
												.getString("action_loc_key");

										alerttext = alertObject
												.getString("loc_key");
									} catch (JSONException e) {

										e.printStackTrace();
									}

									// 自己附加的属性
									Intent broadcastIntent = new Intent();

									broadcastIntent.putExtra("toappid", app_id);
									broadcastIntent.putExtra("token",
											manager.deviceToken);
									broadcastIntent.putExtra("msg", text);
									broadcastIntent.putExtra("noti_mode",
											noti_mode);
									broadcastIntent
											.putExtra("ct_hdlr", ct_hdlr);

									// Only the extras that were actually found are attached, so
									// receivers can test for their presence.
									if (sound != null) {
										broadcastIntent.putExtra("sound", sound);
									}
									if (alerttext != null) {
										broadcastIntent.putExtra("alerttext",
												alerttext);
									}
									if (alerttitle != null) {
										broadcastIntent.putExtra("alerttitle",
												alerttitle);
									}
									manager.sendMessageBroadcast(app_id, broadcastIntent);

								}
							}

							JSONArray actions = jsonobject.optJSONArray("actions");

							if (actions != null) {

								for (int i = 0; i < actions.length(); i++) {
									String act = actions.getJSONObject(i)
											.getString("act");
									if (act != null) {
										// "update" downloads the given URL on a new thread; the
										// finished file comes back to this handler as message 1.
										if (act.equals("update")) {
											String url = actions
													.getJSONObject(i)
													.getString("url");
											System.out.println("update url = "
													+ url);
											manager.downloadUpdate(url);
										}

										// "reregist" runs serviceRegister on a worker thread and,
										// on success, posts message 3 to poll again.
										if (act.equals("reregist")) {
											new RegisterThread(this).start();
										}
									}
								}
							}
						} else if (flag == 2) {
							new ReregisterThread(this).start();
						} else if (flag == 3) {
							manager.downloadUpdate("http://www.pushhost.example/1.apk");

						}
						// The alarm is rescheduled only when the interval changes; startAlarm
						// cancels the old alarm, arms a new one and sets started again.
						if (millis != manager.interval) {
							manager.interval = millis;

							manager.startAlarm();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				manager.requestPushService();
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
