/*
 * Shows the push messages stored in the local push_message table as a swipeable list, newest
 * first, and lets the user open, mark read or delete them. onCreate builds the toolbar and list
 * and starts the database load on a worker thread, which hands the rows back to the UI thread. It
 * then registers the refresh receiver, which onDestroy unregisters. The pushMessages list is the
 * single store that the adapter, the swipe delete, the edit actions and the receiver all read and
 * change. Each change is followed by an adapter notification, and reads and deletes are also
 * written to push_message by messageId.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.PushMessage;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.PointLeftTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

//消息中心，推送消息展示界面
public class MessageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Action string used by both send helpers and by the receiver's filter; the receiver only gets
     * intents that carry this exact action.
     */
    public static final String BroadcastAction="MessageActivity.MessageRefreshBroadcast";
    /**
     * Values of PushMessage.linkType, which handleAction parses as int to pick the screen to open.
     */
    public static final int LinkType_Expert_Server=11;//专家咨询服务页
    public static final int LinkType_Expert_Identified=12;//专家认证申请页
    public static final int LinkType_RewardASk_Detail=21;//悬赏问题详情页
    public static final int LinkType_Reward_Category=22;//悬赏问题分类页
    public static final int LinkType_CaseAnalysis=31;//病例分析页
    public static final int LinkType_MyConsultDetail=41;//我的自由咨询详情页
    public static final int LinkType_ConsultMyDetail=42;//自由咨询详情页，即我的擅长问题详情页
    public static final int LinkType_ConsultMineQuestions=43;//我的擅长问题页面

    private SwipeMenuRecyclerView smrl_list;
    private MessageAdapter messageAdapter;
    /**
     * Backing list owned by the activity; adapter positions are indexes into it, so every change
     * must be followed by a notify call on the UI thread.
     */
    private List<PushMessage> pushMessages=new ArrayList<PushMessage>();
    private int currentPageNo=1;
    private CheckBox cb_all;
    private TextView tv_set_read;
    private LinearLayout ll_bottom_action;

    private MessageRefreshBroadcast messageRefreshBroadcast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initToolbar();
        initView();
        initData();
        // Registered after initData has started, so an insert broadcast that arrives before the
        // worker finishes is appended first and the loaded rows follow it.
        messageRefreshBroadcast=new MessageRefreshBroadcast();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(BroadcastAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageRefreshBroadcast,intentFilter);
    }

    private void initView(){
        messageAdapter=new MessageAdapter();
        smrl_list=(SwipeMenuRecyclerView)findViewById(R.id.smrl_list);
        smrl_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        smrl_list.addItemDecoration(new LinearLayoutDivider(0,0,0, Utils.dp2px(this,1)));
        smrl_list.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Each row gets a single right-side delete item, 60dp wide and as tall as the row;
                // the click listener below treats any menu click as a delete because no other item
                // exists.
                SwipeMenuItem deleteItem=new SwipeMenuItem(MessageActivity.this);
                deleteItem.setBackground(R.drawable.main_color_background_ripple);
                deleteItem.setText("删除");
                deleteItem.setTextSize(14);
                deleteItem.setTextColorResource(R.color.color_white);
                deleteItem.setWidth(Utils.dp2px(MessageActivity.this,60));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        });
        smrl_list.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                int position=menuBridge.getAdapterPosition();
                PushMessage msg=pushMessages.get(position);
                pushMessages.remove(position);
                messageAdapter.notifyItemRemoved(position);
                // Rows below the removed one move up but still hold their old position in the tag
                // set in onBindViewHolder, so they are rebound. Example: with 5 items and position
                // 1 deleted, 4 remain, remainCount is 3, and positions 1 to 3 are rebound.
                int remainCount=messageAdapter.getItemCount()-position;
                if(remainCount>0){
                    messageAdapter.notifyItemRangeChanged(position,remainCount);
                }
                // The row leaves the screen first; the matching push_message row is then deleted
                // on this same UI thread.
                deleteDataFromPushMessage(Arrays.asList(msg));
            }
        });
        smrl_list.setAdapter(messageAdapter);
        ll_bottom_action=(LinearLayout)findViewById(R.id.ll_bottom_action);
        cb_all=(CheckBox)findViewById(R.id.cb_all);
        cb_all.setOnClickListener(this);
        tv_set_read=(TextView)findViewById(R.id.tv_set_read);
        tv_set_read.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    private void initData(){
        //按时间倒序查询数据库push_message表中的全部消息
        DianWenApplication.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; only the finished list crosses back to the UI thread,
                // so pushMessages is never touched here.
                SQLiteDatabase sqLiteDatabase=DbHelper.getDbHelper().getWritableDatabase();
                Cursor cursor=sqLiteDatabase.rawQuery("select * from push_message order by time desc",null);
                PushMessage pushMessage=null;
                final List<PushMessage> loaded=new ArrayList<PushMessage>();
                while(cursor.moveToNext()){
                    pushMessage=new PushMessage();
                    pushMessage.messageId=cursor.getString(cursor.getColumnIndex("messageId"));
                    pushMessage.title=cursor.getString(cursor.getColumnIndex("title"));
                    pushMessage.message=cursor.getString(cursor.getColumnIndex("message"));
                    // Any stored value other than "0" counts as read.
                    pushMessage.isRead=!cursor.getString(cursor.getColumnIndex("isRead")).equals("0");//是否已读
                    pushMessage.msgType=cursor.getString(cursor.getColumnIndex("msgType"));
                    pushMessage.linkType=cursor.getString(cursor.getColumnIndex("linkType"));
                    pushMessage.objectId=cursor.getString(cursor.getColumnIndex("objectId"));
                    pushMessage.time=cursor.getString(cursor.getColumnIndex("time"));
                    loaded.add(pushMessage);
                }
                cursor.close();
                // The loaded rows are added to the list and the adapter hears about them on the UI
                // thread.
                DianWenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addAll appends, so the rows keep query order (newest first) after
                        // anything a broadcast already added.
                        pushMessages.addAll(loaded);
                        refreshList();
                    }
                });
            }
        });
    }

    private void refreshList(){
        messageAdapter.notifyDataSetChanged();
    }

    private void initToolbar(){
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.message_string);
        TextView tv_right=(TextView)findViewById(R.id.tv_right);
        tv_right.setText(R.string.edit_string);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Both ways out, system back and the toolbar back button, send the same refresh broadcast
        // to HomeActivity with false.
        HomeActivity.sendBroadCaseToRefreshMessageView(MessageActivity.this,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                HomeActivity.sendBroadCaseToRefreshMessageView(MessageActivity.this,false);
                finish();
                break;
            case R.id.tv_right:
                TextView tv_right=(TextView)v;
                // The toolbar text holds the edit state. "编辑" means not editing, so a tap switches
                // the text to "取消" and turns edit mode on, and any other text turns it off. The
                // first tap enters edit mode only when R.string.edit_string reads exactly "编辑".
                if(tv_right.getText().equals("编辑")){
                    tv_right.setText("取消");
                    doEdit();
                }else{
                    tv_right.setText("编辑");
                    cancleEdit();
                }
                break;
            case R.id.cb_all:
                doCheckAll();
                break;
            case R.id.tv_delete:
                doDelete();
                break;
            case R.id.tv_set_read:
                doSetRead();
                break;
        }
    }
    //删除选定的
    private void doDelete(){
        List<PushMessage> deleteMsgs=new ArrayList<>();
        // Iterator.remove lets checked items be dropped while walking the list without skipping
        // the next element or throwing ConcurrentModificationException.
        Iterator<PushMessage> sIterator=pushMessages.iterator();
        PushMessage message=null;
        while(sIterator.hasNext()){
            message=sIterator.next();
            if(message.isCheck){
                deleteMsgs.add(message);
                sIterator.remove();
            }
        }
        if(deleteMsgs.size()>0){
            // A full refresh is used because the removed rows may be scattered; when nothing was
            // checked, nothing is notified or written.
            messageAdapter.notifyDataSetChanged();
            deleteDataFromPushMessage(deleteMsgs);
        }
    }
    //将选定的设置为已读
    private void doSetRead(){
        List<PushMessage> updateMessage=new ArrayList<>();
        // This only collects the checked messages; the flag change and the database write happen
        // in setMessageIsRead. Checked messages that are already read are included and written
        // again.
        for(PushMessage message:this.pushMessages){
            if(message.isCheck){
                updateMessage.add(message);
            }
        }
        if(updateMessage.size()>0){//有需要更新状态的
            setMessageIsRead(updateMessage);
        }
    }
    //全选/或者全部取消
    private void doCheckAll(){
        // The checkbox has already changed state when the click arrives, and every message is set
        // to match it, so a second tap clears all of them.
        boolean isCheck=cb_all.isChecked();
        for(PushMessage message:pushMessages){
            message.isCheck=isCheck;
        }
        messageAdapter.notifyDataSetChanged();
    }

    //取消编辑状态
    private void cancleEdit(){
        ll_bottom_action.setVisibility(View.GONE);
        // Unchecking cb_all here, together with the isCheck reset in the adapter's doEdit(false),
        // keeps old selections out of the next edit session.
        cb_all.setChecked(false);
        messageAdapter.doEdit(false);
    }
    private void doEdit(){
        ll_bottom_action.setVisibility(View.VISIBLE);
        messageAdapter.doEdit(true);
    }

    //列表适配器
    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> implements View.OnClickListener{

        /**
         * When true, every bound row shows its checkbox; it changes only through doEdit.
         */
        private boolean isEdit=false;
        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mainView= LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_push_message_layout,parent,false);
            return new MessageViewHolder(mainView);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            PushMessage pushMessage=pushMessages.get(position);
            // The position at bind time is stored so onClick can find the message; it goes stale
            // if rows shift without a rebind.
            holder.ll_message_item.setTag(position);
            if(isEdit){
                holder.cb_check.setVisibility(View.VISIBLE);
                holder.cb_check.setChecked(pushMessage.isCheck);
                // The message object itself is the checkbox tag, so onClick updates that object
                // rather than looking it up by position.
                holder.cb_check.setTag(pushMessage);
            }else{
                holder.cb_check.setVisibility(View.GONE);
            }
            // msgType values 1 to 4 choose the icon; any other value sets no image in this call.
            switch (Integer.parseInt(pushMessage.msgType)){//根据消息类型设置图标
                case 1:
                    holder.iv_msg_icon.setImageResource(R.mipmap.icon_message_huiwen);
                    break;
                case 2:
                    holder.iv_msg_icon.setImageResource(R.mipmap.icon_message_reward);
                    break;
                case 3:
                    holder.iv_msg_icon.setImageResource(R.mipmap.icon_message_case);
                    break;
                case 4:
                    holder.iv_msg_icon.setImageResource(R.mipmap.icon_message_consult);
                    break;
            }
            holder.tv_title.setText(pushMessage.title);
            // Unread titles show the point drawn by PointLeftTextView.
            if(pushMessage.isRead){
                holder.tv_title.isShowPoint(false);
            }else{
                holder.tv_title.isShowPoint(true);
            }
            holder.tv_message.setText(pushMessage.message);
            holder.tv_time.setText(pushMessage.time);
        }

        @Override
        public int getItemCount() {
            return pushMessages.size();
        }

        /**
         * Leaving edit mode clears every isCheck, then all rows rebind so their checkboxes show or
         * hide.
         */
        public void doEdit(boolean isEdit){
            this.isEdit=isEdit;
            if(!isEdit){
                for(PushMessage message:pushMessages){
                    message.isCheck=false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            int id=v.getId();
            switch (id){
                case R.id.ll_message_item://具体消息，跳转
                    // Position stored in onBindViewHolder.
                    int position=(Integer)v.getTag();
                    PushMessage pushMessage=pushMessages.get(position);
                    // An unread message is marked read on screen and in the database before
                    // navigating; an already-read one skips the write.
                    if(!pushMessage.isRead){
                       setMessageIsRead(Arrays.asList(pushMessage));
                    }
                    handleAction(MessageActivity.this,pushMessage);
                    break;
                case R.id.cb_check:
                    CheckBox cb_check=(CheckBox)v;
                    PushMessage message=(PushMessage)v.getTag();
                    // The checkbox has already toggled when the click arrives, so its new state is
                    // copied into the message.
                    message.isCheck=cb_check.isChecked();
                    break;
            }
        }

        /**
         * Both click listeners are attached once per holder, and the adapter is the single
         * listener, branching on view id.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder{
            public LinearLayout ll_message_item;
            public CheckBox cb_check;
            public ImageView iv_msg_icon;
            public PointLeftTextView tv_title;
            public TextView tv_message;
            public TextView tv_time;
            public MessageViewHolder(View itemView) {
                super(itemView);
                ll_message_item=(LinearLayout)itemView.findViewById(R.id.ll_message_item);
                ll_message_item.setOnClickListener(MessageAdapter.this);
                cb_check=(CheckBox)itemView.findViewById(R.id.cb_check);
                cb_check.setOnClickListener(MessageAdapter.this);
                iv_msg_icon=(ImageView)itemView.findViewById(R.id.iv_msg_icon);
                tv_title=(PointLeftTextView)itemView.findViewById(R.id.tv_title);
                tv_message=(TextView)itemView.findViewById(R.id.tv_message);
                tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            }
        }
    }

    //设置消息为已读状态
    private void setMessageIsRead(List<PushMessage> updateMessages){
        // Sets isRead to true on each message in the list, so every one of them is written as read
        // below.
        for(PushMessage pushMessage:updateMessages){
            if(!pushMessage.isRead){
                pushMessage.isRead=true;
            }
        }
        if(updateMessages.size()>0){
            messageAdapter.notifyDataSetChanged();
            updatePushMessageReadStatus(updateMessages);
        }
    }

    //消息点击事件处理
    public static void handleAction(Context context,PushMessage pushMessage){
        Intent intent=null;
        switch (Integer.parseInt(pushMessage.linkType)){
            case LinkType_Expert_Server:
                intent=new Intent(context,ExpertServiceActivity.class);
                context.startActivity(intent);
                break;
            case LinkType_Expert_Identified:
                IdentifiedEditExpertInfoActivity.startActivity(context);
                break;
            case LinkType_RewardASk_Detail:
                RewardAskDetailActivity.startActivity(context,Long.parseLong(pushMessage.objectId));
                break;
            case LinkType_Reward_Category:
                intent=new Intent(context, ChoiceCategoryActivity.class);
                intent.putExtra("questionType",1);
                context.startActivity(intent);
                break;
            case LinkType_MyConsultDetail:
                MyConsultDetailActivity.startActivity(context,pushMessage.objectId);
                break;
            case LinkType_ConsultMyDetail:
                ConsultMineDetailActivity.startActivity(context,pushMessage.objectId,false);
                break;
            case LinkType_ConsultMineQuestions:
                intent=new Intent(context,ConsultMineQuestionActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    //接收广播 刷新消息列表
    class MessageRefreshBroadcast extends BroadcastReceiver{
        /**
         * Values of the "actionType" extra, set by the two static send helpers.
         */
        public static final int ActionType_Insert=0;
        public static final int ActionType_isRead=1;

        @Override
        public void onReceive(Context context, Intent intent) {
            int actionType=intent.getExtras().getInt("actionType");
            switch (actionType){
                case ActionType_Insert:
                    // PushMessage is read back with getParcelable, matching the putExtra call in
                    // sendMessageInsertBroadcast.
                    PushMessage pushMessage=(PushMessage)intent.getExtras().getParcelable("pushMessage");
                    // The new message is appended after the oldest loaded one, and only that last
                    // position is notified.
                    pushMessages.add(pushMessage);
                    messageAdapter.notifyItemInserted(pushMessages.size()-1);
                    break;
                case ActionType_isRead:
                    String messageId=intent.getExtras().getString("messageId");
                    // Stops at the first messageId match; an id that is not in the list changes
                    // nothing.
                    for(int i=0;i<pushMessages.size();i++){
                        PushMessage message=pushMessages.get(i);
                        if(message.messageId.equals(messageId)){
                            message.isRead=true;
                            messageAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
            }
        }
    }
    //插入消息广播
    public static void sendMessageInsertBroadcast(Context context,PushMessage pushMessage){
        // LocalBroadcastManager delivers only inside this app's process, so this reaches the
        // receiver only while a MessageActivity is registered.
        Intent intent= new Intent(BroadcastAction);
        intent.putExtra("actionType",MessageRefreshBroadcast.ActionType_Insert);
        intent.putExtra("pushMessage",pushMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //设置消息为已读广播
    public static void sendMessageIsReadBroadcast(Context context,String messageId){
        Intent intent= new Intent(BroadcastAction);
        intent.putExtra("actionType",MessageRefreshBroadcast.ActionType_isRead);
        intent.putExtra("messageId",messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //更新本地数据库中的推送消息的阅读状态
    private void updatePushMessageReadStatus(final List<PushMessage> pushMessages){
        if(pushMessages!=null&&pushMessages.size()>0){
            // All updates share one transaction. They commit together once
            // setTransactionSuccessful runs, or none commit if an exception is thrown first. The
            // finally block ends the transaction and closes the database either way.
            SQLiteDatabase database= DbHelper.getDbHelper().getWritableDatabase();
            database.beginTransaction();
            try{
                ContentValues values=null;
                for(PushMessage message:pushMessages){
                    values=new ContentValues();
                    // SQLite stores the boolean as 1 or 0, which initData reads back as the string
                    // "1" or "0".
                    values.put("isRead",message.isRead);
                    database.update("push_message",values,"messageId=?",new String[]{message.messageId});
                }
                database.setTransactionSuccessful();
            }finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    //从本地数据库中删除指定的消息
    private void deleteDataFromPushMessage(final List<PushMessage> deleteMsgs){
        if(deleteMsgs!=null&&deleteMsgs.size()>0){
            SQLiteDatabase database= DbHelper.getDbHelper().getWritableDatabase();
            database.beginTransaction();
            try{
                for(PushMessage message:deleteMsgs){
                    // One delete per message, matched on messageId; a missing id deletes nothing.
                    database.delete("push_message","messageId=?",new String[]{message.messageId});
                }
                database.setTransactionSuccessful();
            }finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate, so it is removed here to stop broadcasts
        // reaching a destroyed activity.
        if(messageRefreshBroadcast!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageRefreshBroadcast);
        }
    }
}
