/*
 * Runs an alarm-driven update reminder. onStart branches on the type extra: AutoInstallTip rearms
 * itself every 300 minutes and, when ConstantsUtil.ISPUSH is set, PushMessage fetches data on a
 * worker thread and posts it to messageHandler, whose setUpNotification compares lastNo values,
 * saves the changed items to TablePush, shows a notification and arms AutoTop. AutoTop reposts the
 * saved row hourly until pushclick or pushremove from that notification clears it. The static
 * requestServerItems list counts work in progress, and myStopService stops the service only when
 * it is empty.
 */
package com.Xt.cangmangeCartoon.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.Xt.cangmangeCartoon.Db.TablePush;
import com.Xt.cangmangeCartoon.Db.TableWeightRecommend;
import com.Xt.cangmangeCartoon.LoadingActivity;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.MessageItem;
import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PushService extends Service {
	private Context m_cContext = null;
	public final int m_iMinutes = 120;
	public static NotificationManager mNotificationManager;
	private static MessageHandler messageHandler;
	/**
	 * Each unit of work adds a "one" token and removes it when done; duplicates are kept and
	 * remove drops one, so the list acts as a counter that myStopService checks.
	 */
	public static List<String> requestServerItems = new ArrayList<String>();
	/**
	 * Filled by PushMessage's worker before it posts its message, then read by setUpNotification
	 * as [title, text].
	 */
	private ArrayList<String> globalData = new ArrayList<String>();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		m_cContext = this.getApplicationContext();
		mNotificationManager = ((NotificationManager) m_cContext
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// onCreate runs on the main thread, so this handler, and with it setUpNotification, runs
		// on the main looper rather than on PushMessage's worker.
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("push_in");
		if (m_cContext==null) {
			m_cContext = this;
		}
		// Without a network, or with a null intent, the two alarms are only rearmed:
		// AutoInstallTip in 300 minutes, AutoTop in 60.
		if (!NetUtil.isNetAvailable(m_cContext)) {
			MakeAlarm(5 * 60, false);
			MakeAlarm(1 * 60, true);
		} else if (intent == null) {
			MakeAlarm(5 * 60, false);
			MakeAlarm(1 * 60, true);
		}else { 
		String sType = intent.getStringExtra("type");
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) m_cContext .getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("push_isOK");
		
		if (sType == null || sType.equals(""))
			return;
		if (sType.equals("boot_complete")) {
			MakeAlarm(5 * 60, false);
			MakeAlarm(1 * 60, true);
			if (!ConstantsUtil.ISPUSH) {
				return;
			}
		} else if (sType.equals("pushclick")) {//点击
			// Clearing TablePush first means a later AutoTop alarm finds no row and stops the
			// repeat.
			TablePush.getNetInstance(m_cContext).deleteAll();
			Intent intent2 = new Intent();
			intent2.setClass(m_cContext, LoadingActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_cContext.startActivity(intent2);
			myStopService();
		}else if (sType.equals("pushremove")) {//删除
			TablePush.getNetInstance(m_cContext).deleteAll();
			myStopService();
		} else if (sType.equals("SetChannel")) {
			return;
		} else if (sType.equals("AutoInstallTip")) {//第一次提示
			// Rearmed before any fetch, so the cycle continues even when ISPUSH is off or the
			// fetch fails.
			MakeAlarm(5*60, false);
			if (ConstantsUtil.ISPUSH) {
				PushMessage();
			}
		} else if (sType.equals("AutoTop")) {//重复提醒
			if (!ConstantsUtil.ISPUSH) {
				return;
			}else {
				ArrayList<String> data =TablePush.getNetInstance(m_cContext).getAll();
				// The stored row is read as [id, content]. The id is a number; one beyond int range
				// keeps its low 32 bits in the notification id.
				if (data!=null&&data.get(0)!=null&&!data.get(0).equals("")) {
					// Added and removed within this call, so the token never keeps the service
					// alive; myStopService still waits if a PushMessage token is outstanding.
					requestServerItems.add("one");
					MakeAlarm(1*60, true);
					Notification nf_ad =PushUi .getNetInstance(m_cContext)
							.makeTipsNotification(data.get(0),R.drawable.push_icon,"藏漫阁有漫画更新啦！", data.get(1));
					// Same id formula as setUpNotification, so the repost replaces the earlier
					// notification instead of stacking.
					mNotificationManager.notify(MyConstants.NOTIFICATION_ID_START_1+new BigInteger(data.get(0)).intValue(), nf_ad);
					requestServerItems.remove("one");
					System.out.println("repush_succed!");
					myStopService();
				}else {
					myStopService();
				}
					
			}
		}
	}
		
	}
	
	/**
	 * 创建下次唤醒提示
	 * 
	 * @param lMinutes 分钟为单位
	 * @param top 是滚动更新还是第一次提示
	 */
	private void MakeAlarm(long lMinutes, boolean top) {
		// Out-of-range values, 0 or below or above 144000 minutes (100 days), become 14400 minutes
		// (10 days).
		if (lMinutes <= 0 || lMinutes > 60 * 24 * 100)
			lMinutes = 60 * 24 * 10;
		LogUtil.Log("MakeAlarm:" + lMinutes);
		AlarmManager alarmManager = (AlarmManager) m_cContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(m_cContext, PushService.class);
		PendingIntent pendingIntent = null;
		// Request codes 0 and 1 keep the two kinds apart: extras are not compared, so with one
		// code FLAG_UPDATE_CURRENT would rewrite the type and one alarm would replace the other.
		if (!top) {
			intent.putExtra("type", "AutoInstallTip");
			pendingIntent = PendingIntent.getService(m_cContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else {
			intent.putExtra("type", "AutoTop");
			pendingIntent = PendingIntent.getService(m_cContext, 1,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// lMinutes is long, so 300 gives 18,000,000 ms; RTC alarms do not wake the device and fire
		// at the next wake after that time.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis()
				+ lMinutes * 60 * 1000, pendingIntent);
	}

	/**
	 * 开始提示程序
	 */
	private void PushMessage() {
		requestServerItems.add("one");
		new Thread() {

			@Override
			public void run() {
				ArrayList<MessageItem> data = DataManager.getInstance(m_cContext)
						.GetPushRecommendData(DataManager.getInstance(m_cContext).GetWeightIds());
					
				globalData = DataManager.getInstance(m_cContext).GetGlobalPush(CommonUtil.readManifestMetaData(m_cContext, ConstantsUtil.WAWA_CHANNEL_ID));
				Message msg = messageHandler.obtainMessage();
				msg.what = MyConstants.MSG_MAKE_TIPS_NOTIFICATION;
				msg.obj = data;
				messageHandler.sendMessage(msg);
				requestServerItems.remove("one");
				myStopService();
			}

		}.start();
			

	}
	
	/**
	 * 停止Service
	 */
	private void myStopService() {
		if (requestServerItems != null) {
			if(requestServerItems.isEmpty())
			{
				stopSelf();
			}
		}
	}
	
	
	/**
	 * 显示Notification
	 * 
	 * @param data
	 * @return true
	 */
	private Boolean setUpNotification(ArrayList<MessageItem> data) {
		// Updated ids are joined with no separator and parsed as one int: ids "12" and "7" give
		// "127", so the notification id is 10127. A result beyond int range keeps its low 32
		// bits.
		String ID ="";
		String content = "";
		for (MessageItem message : data) {
			// Only items with a stored, non-empty number that differs from lastNo count: stored
			// "11" against lastNo "12" adds the item; items never stored are skipped.
			String value = TableWeightRecommend.getNetInstance(m_cContext).select(message.id);
			if (value!=null&&!value.equals("")) {
				if (!value.equals(message.lastNo)) {//有新的更新
					ID = ID+message.id;
					content =content+","+message.name+"最新更新至"+message.lastNo+"集";
				}
			}
		}
		if (!ID.equals("")) {
			content = content.substring(1);
			// Clearing before saving leaves one row, which AutoTop reposts.
			TablePush.getNetInstance(m_cContext).deleteAll();//删除所有记录
			TablePush.getNetInstance(m_cContext).save(ID, content);//保存现在更新表
			MakeAlarm(1*60, true);
			Notification nf_ad = PushUi.getNetInstance(m_cContext).makeTipsNotification(ID,R.drawable.push_icon,"藏漫阁有漫画更新啦！", content);
			mNotificationManager.notify(MyConstants.NOTIFICATION_ID_START_1+new BigInteger(ID).intValue(),nf_ad);
			System.out.println("push_succed!");
		}
		
		// Shown under the fixed id 500001, so each global push replaces the last; index 0 is the
		// title and index 1 the text.
		if (globalData!=null&&globalData.size()>0) {
			Notification nf_ad = PushUi .getNetInstance(m_cContext).makeTipsNotification("500001",R.drawable.push_icon, globalData.get(0), globalData.get(1));
			mNotificationManager.notify(500001, nf_ad);
		}
		
		return true;
	}
	
	/**
	 * 自定义消息线程
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		public MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyConstants.MSG_MAKE_TIPS_NOTIFICATION:
				ArrayList<MessageItem> data = (ArrayList<MessageItem>) msg.obj;
				// A null list skips setUpNotification entirely, so the global push is not shown
				// either.
				if (data != null) {
					try {
						// Exceptions such as an id failing to parse as BigInteger are caught so
						// they do not escape to the main looper.
						setUpNotification(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
}
