/*
 * Turns a network reply into the book-update list of the BookUpdateInfo screen it is built with. A
 * message with what 0 carries the raw reply bytes in obj. They are parsed as JSON, and each entry
 * of the "result" array becomes a row in the screen's bookAdapter. The hint text and content view
 * are then swapped to show the list, a no-update notice or a network-failure notice. Other message
 * codes are ignored.
 */
package com.velvinor.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class BookUpdateHandler extends Handler {

		/**
		 * Screen whose adapter, hint text and content view are changed here; it is also the
		 * Context passed to every Toast.
		 */
		final BookUpdateInfo updateInfo;

		BookUpdateHandler(BookUpdateInfo info) {
			updateInfo = info;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					JSONArray jsonArray = null;

					if (msg.obj != null) {
						byte[] responseData = (byte[]) msg.obj;
						// Decoded with the platform default charset. A reply that is not a JSON
						// object throws and ends in the failure notice of the catch block.
						String temp = new String(responseData);
						try {

							JSONObject jsonObject = new JSONObject(temp);
							// 得到返回结果
							if (!(jsonObject.isNull("result")))
								jsonArray = jsonObject.getJSONArray("result");

							// If "result" is missing or null, jsonArray stays null and the screen
							// is left exactly as it was.
							if (jsonArray != null) {
								int updateCount = 0;
								for (int i = 0; i < jsonArray.length(); i++) {

									String bookId = jsonArray.getJSONObject(i)
											.getString("bookId");
									String updateNum = jsonArray
											.getJSONObject(i).getString(
													"updateNum");
									String resourceName = jsonArray
											.getJSONObject(i).getString(
													"resource_name");
									// Every entry becomes a row, but only entries with a non-empty
									// bookId and an updateNum other than "0" are counted. For
									// example, updateNum values "2", "0" and "5" add three rows
									// and give a count of 2.
									if (!updateNum.equals("0") && !bookId.equals(""))
										updateCount++;
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("bookId", bookId);
									map.put("id1", resourceName);
									updateInfo.bookAdapter.addItem(map);
								}

								updateInfo.hintText.setVisibility(View.GONE);
								updateInfo.contentView.setVisibility(View.VISIBLE);

								if (updateCount > 0)
									Toast.makeText(
											updateInfo,
											"您的书架内已有" + updateCount
													+ "本书有更新", Toast.LENGTH_SHORT)
											.show();
								// An empty array undoes the visibility set just above and shows
								// the no-update hint instead of the empty list.
								if (jsonArray.length() == 0) {
									updateInfo.hintText.setVisibility(View.VISIBLE);
									updateInfo.hintText.setText("暂无更新...");
									updateInfo.contentView.setVisibility(View.GONE);
									Toast.makeText(updateInfo, "暂无更新...",
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception ex) {
							updateInfo.hintText.setVisibility(View.VISIBLE);
							updateInfo.hintText.setText("对不起,联网失败,请稍后重试。");
							updateInfo.contentView.setVisibility(View.GONE);
							Toast.makeText(updateInfo, "对不起,联网失败,请稍后重试。",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						updateInfo.hintText.setVisibility(View.VISIBLE);
						updateInfo.hintText.setText("对不起,联网失败,请稍后重试。");
						updateInfo.contentView.setVisibility(View.GONE);
						Toast.makeText(updateInfo, "对不起,联网失败,请稍后重试。",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
}
