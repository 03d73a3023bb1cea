/*
 * Dispatches JPush broadcasts by action. Registration, rich-push and connection events are only
 * logged. Custom messages and received notifications have their JSON extra parsed into PushInfo
 * and, according to its type and pushType codes, are turned into EventBus posts that other screens
 * subscribe to. Opened notifications start an activity chosen by the message type, passing details
 * through intent extras or a serialized ListBean. bundleToString is a standalone static helper
 * that formats a bundle's extras as text.
 */
package com.cytalix.tutor.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.PushInfo;
import com.cytalix.tutor.bean.UnReadWitterCountBean;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.ui.activity.ChargeListActivity;
import com.cytalix.tutor.ui.activity.LetterDetailActivity;
import com.cytalix.tutor.ui.activity.UserFansListActivity;
import com.cytalix.tutor.ui.activity.UserMessageDetailActivity;
import com.cytalix.tutor.ui.activity.UserQuestionListActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "----JPush----";
	/**
	 * Assigned only in the notification-opened branch and read within that same call.
	 */
	private PushInfo currentMessage;

	/**
	 * Writes one line per key and reads each value with the getter that matches its key: the
	 * notification id as an int, the connection flag as a boolean, and every other key as a
	 * string. The extra JSON is expanded instead into one line per inner key; for example
	 * {"type":"13"} yields "key:<extra key>, value: [type - 13]".
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// A missing or empty extra is logged and contributes no line.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				// If the extra is not valid JSON, the constructor throws before anything is
				// appended, so that key adds no lines.
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				// Bundle.getString returns null for a value that is not a String, which then
				// appears as "null" in the text.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, " 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Nothing is posted unless the extra parses to a PushInfo with a non-empty type.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(!StringUtils.isEmpty(extra)) {
				PushInfo vo = JSONHelper.getObject(extra, PushInfo.class);
				if(vo!=null) {
					String type = vo.getType();
					if(!StringUtils.isEmpty(type)) {
						// The same extra is parsed a second time, so type and infoType hold the
						// same value.
						PushInfo info = JSONHelper.getObject(extra, PushInfo.class);
						if(info!=null) {
							String infoType = info.getType();
							if(!StringUtils.isEmpty(infoType)) {
								try {
									// For type "6", an unread-count event is posted with the
									// amount parsed as an int; for example, "3" becomes 3. A null
									// or non-numeric amount throws, so no count is posted, but the
									// type "13" check below still runs.
									if(infoType.equals("6")) {
										UnReadWitterCountBean countBean = new UnReadWitterCountBean();
										countBean.setEvent("0000");
										UnReadWitterCountBean.UnReadCountData data = new UnReadWitterCountBean.UnReadCountData();
										data.setAmount(Integer.parseInt(info.getAmount()));
										data.setPortrait(info.getPortrait());
										countBean.setData(data);
										EventBus.getDefault().post(countBean);
									}
								} catch (Exception e) {
									// a malformed unread count is ignored
								}
								// Posts the same private-letter event as the notification-received
								// branch, carrying the message content.
								if(type.equals("13")) {//私信
									EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PRIVATE_LETTER, "", info.getContent()));
								}
							}
						}
					}
				}
			}
		}  else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(!StringUtils.isEmpty(extra)) {
				PushInfo vo = JSONHelper.getObject(extra, PushInfo.class);
				if(vo!=null) {
					String type = vo.getType();
					if(!StringUtils.isEmpty(type)) {
						String pushType = vo.getPushType();
						// A type "4" notification with a null pushType, or with a code other than
						// those below, posts nothing.
						if(type.equals("4") && pushType != null) {
							if(pushType.equals("101")) { //审核通过
								// The me-tab refresh is posted before the check-passed event,
								// which carries the data id.
								EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_TAB_ME_REFRESH, "审核通过"));
								EventBus.getDefault().post(new EventMessage(EventMessage.ID_CHECK_PASSED, vo.getDataId()));
							} else if(pushType.equals("102")) { //审核不通过
								EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_TAB_ME_REFRESH, "审核不通过"));
							} else if(!pushType.equals("8") && (pushType.equals("201") || pushType.equals("202"))) {
								// Codes "201" and "202" post an event carrying the message URL.
								EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DASHI_CHAECK, "", vo.getUrl()));
							}
						} else if(type.equals("13")) {//私信
							EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PRIVATE_LETTER, "", vo.getContent()));
						}
					}
				}
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(!StringUtils.isEmpty(extra)) {
				// Title, content, URL and type are copied before the type switch. Any branch that
				// serializes the bean sees them, and ""+ turns a null value into the text "null".
				UserMessageBean.DataBean.ListBean bean = new UserMessageBean.DataBean.ListBean();
				currentMessage = JSONHelper.getObject(extra, PushInfo.class);
				if(currentMessage!=null) {
					String type = currentMessage.getType();
					if(!StringUtils.isEmpty(type)) {
						bean.setTitle(currentMessage.getTitle());
						bean.setContent(currentMessage.getContent());
						bean.setUrl("" + currentMessage.getUrl());
						bean.setType(""+currentMessage.getType());
						Bundle detailExtras = new Bundle();
						if(type.equals("0")) {
							Intent fans_intent = new Intent(context, UserFansListActivity.class);
							// An activity started from a receiver's non-activity context needs
							// FLAG_ACTIVITY_NEW_TASK, as every launch here sets.
							fans_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(fans_intent);
						} else if(type.equals("1")) {
							// A type "1" message with pushType "5" opens nothing.
							if(!"5".equals(currentMessage.getPushType())) {
								Intent question_intent = new Intent(context, UserQuestionListActivity.class);
								question_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(question_intent);
							}
						} else if(type.equals("3")) {
							Intent order_intent = new Intent(context, ChargeListActivity.class);
							order_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(order_intent);
						} else if(type.equals("4")||type.equals("5") ||type.equals("2")) {
							// Types "4", "5" and "2" add the push type and organization id, then
							// open the message detail screen with the bean under "MESSAGE_BEAN".
							bean.setPushType(currentMessage.getPushType());
							bean.setOrganztionId("" + currentMessage.getOrganztionId());
							detailExtras.putSerializable("MESSAGE_BEAN", bean);
							Intent datail_intent = new Intent(context, UserMessageDetailActivity.class);
							datail_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							datail_intent.putExtras(detailExtras);
							context.startActivity(datail_intent);
						} else if(type.equals("13")) {
							Intent letter_intent = new Intent(context, LetterDetailActivity.class);
							letter_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							letter_intent.putExtra("USER_ID", currentMessage.getUserId());
							letter_intent.putExtra("USER_NAME", currentMessage.getUserName());
							// The fans value is passed as a string, so null becomes "null".
							letter_intent.putExtra("canMsg", "" + currentMessage.getFans());
							context.startActivity(letter_intent);
						} else {
							// For any other type, title and content are re-set with a "" prefix
							// and the day is added before the same detail screen opens.
							bean.setTitle("" + currentMessage.getTitle());
							bean.setContent("" + currentMessage.getContent());
							bean.setDay("" + currentMessage.getDay());
							bean.setUrl("" + currentMessage.getUrl());
							Bundle defaultExtras = new Bundle();
							defaultExtras.putSerializable("MESSAGE_BEAN", bean);
							Intent default_intent = new Intent(context, UserMessageDetailActivity.class);
							default_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							default_intent.putExtras(defaultExtras);
							context.startActivity(default_intent);

						}
					}
				}
			}
		}  else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, " 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// A missing extra is reported as disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, " Unhandled intent - " + intent.getAction());
		}
	}
}
