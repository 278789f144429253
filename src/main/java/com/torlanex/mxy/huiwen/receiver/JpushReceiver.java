/*
 * Handles JPush broadcasts by branching on the intent action. A pass-through message whose extras
 * JSON has pushType "2" sends HomeActivity a logout broadcast carrying the message text. An
 * arriving notification is built into a PushMessage from its extras plus the JPush id, title and
 * alert, stored unread in the push_message table, and announced to MessageActivity and
 * HomeActivity. An opened notification is looked up in that table by id, marked read, and routed
 * to HomeActivity if it is running or to SplashActivity if not. Opening therefore only does
 * anything when the arrival step has already saved a row with that id.
 */
package com.torlanex.mxy.huiwen.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.torlanex.mxy.huiwen.bean.PushMessage;
import com.torlanex.mxy.huiwen.bean.TouChuanMessage;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.ui.HomeActivity;
import com.torlanex.mxy.huiwen.ui.MessageActivity;
import com.torlanex.mxy.huiwen.ui.SplashActivity;
import com.torlanex.mxy.huiwen.util.GsonUtils;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.Utils;

import cn.jpush.android.api.JPushInterface;

public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JpushReceiver";
    /**
     * Fetched on the first broadcast this receiver instance handles and reused after that.
     */
    private NotificationManager nm;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        LogUtils.e(TAG, "onReceive !!! ");

        // The constant is on the left of equals, so a null action does not throw and ends in the
        // final else branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.e(TAG, "JPush用户注册成功 ");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.e(TAG, "接受到推送下来的自定义消息");
            handleTouChuanMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.e(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.e(TAG, "用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            LogUtils.e(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void handleTouChuanMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        LogUtils.e(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtils.e(TAG, "extras : " + extras);

        // Extras arrive as a JSON string; a null parse result is skipped by the check below.
        TouChuanMessage touChuanMessage = GsonUtils.parseData(extras, TouChuanMessage.class);

        // Only pushType "2" leads to the logout broadcast; any other type is ignored.
        if (touChuanMessage != null && "2".equals(touChuanMessage.pushType)) {
            HomeActivity.sendBroadCaseToLoginOut(context, message);
        }

    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        LogUtils.e(TAG, " title : " + title);
        String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        LogUtils.e(TAG, "message Id : " + messageId);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogUtils.e(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtils.e(TAG, "extras : " + extras);

        // Fields such as msgType, linkType, objectId and time come from the extras JSON; the id,
        // title and alert set below come from JPush's own bundle keys.
        PushMessage pushMessage = GsonUtils.parseData(extras, PushMessage.class);
        pushMessage.messageId = messageId;
        pushMessage.title = title;
        pushMessage.message = message;
        pushMessage.isRead = false;

        // The row is inserted before either broadcast is sent.
        saveMessage(pushMessage);

        MessageActivity.sendMessageInsertBroadcast(context, pushMessage);
        HomeActivity.sendBroadCaseToRefreshMessageView(context, true);

    }

    private void openNotification(Context context, Bundle bundle) {
        String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        SQLiteDatabase db = DbHelper.getDbHelper().getWritableDatabase();
        // Without a message id there is nothing to look up, so nothing is marked read or launched.
        if (messageId == null) {
            return;
        }
        // Parameterized by id; only the first matching row is read, because moveToNext is called
        // once.
        Cursor cursor = db.rawQuery("select * from push_message where messageId=?;", new String[]{messageId});

        if (cursor.moveToNext()) {
            PushMessage pushMessage = new PushMessage();
            pushMessage.messageId = cursor.getString(cursor.getColumnIndex("messageId"));
            // Set to true here because the stored row is updated to read just below.
            pushMessage.isRead = true;
            pushMessage.title = cursor.getString(cursor.getColumnIndex("title"));
            pushMessage.message = cursor.getString(cursor.getColumnIndex("message"));
            pushMessage.msgType = cursor.getString(cursor.getColumnIndex("msgType"));
            pushMessage.linkType = cursor.getString(cursor.getColumnIndex("linkType"));
            pushMessage.objectId = cursor.getString(cursor.getColumnIndex("objectId"));
            pushMessage.time = cursor.getString(cursor.getColumnIndex("time"));

            ContentValues values = new ContentValues();
            // A boolean put into ContentValues is stored by SQLite as 1.
            values.put("isRead", true);
            db.update("push_message", values, "messageId = ?", new String[]{messageId});

            MessageActivity.sendMessageIsReadBroadcast(context, messageId);

            // If HomeActivity is in the task, it is refreshed and then handed the message.
            // Otherwise the app starts through SplashActivity with the message. When no row
            // matched, neither branch runs and only the cursor is closed.
            if (Utils.isHasActivity(context, HomeActivity.class.getName())) {
                LogUtils.e("HomeActivity is exist!");
                HomeActivity.sendBroadCaseToRefreshMessageView(context, false);
                HomeActivity.startActivityFromReceiver(context, pushMessage);
            } else {
                LogUtils.e("HomeActivity isn't exist!");
                SplashActivity.startActivityFromPushMsg(context, pushMessage);
            }
        }
        cursor.close();
    }

    /**
     * 将推送信息添加到 SQLite
     */
    private void saveMessage(PushMessage pushMessage) {
        // These column names must match the ones openNotification reads back from push_message.
        ContentValues values = new ContentValues();
        values.put("messageId", pushMessage.messageId);
        values.put("title", pushMessage.title);
        values.put("message", pushMessage.message);
        values.put("isRead", pushMessage.isRead);
        values.put("msgType", pushMessage.msgType);
        values.put("linkType", pushMessage.linkType);
        values.put("objectId", pushMessage.objectId);
        values.put("time", pushMessage.time);

        SQLiteDatabase db = DbHelper.getDbHelper().getWritableDatabase();
        db.insert("push_message", null, values);
        db.close();
    }
}
