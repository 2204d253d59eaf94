/*
 * Long-running service that keeps the customer's XMPP session. onCreate registers the
 * connectivity, logout and connection-error receivers, picks a DatabaseManager, resets
 * XmppConnectionManager and starts a StartupTask, the same step onPingFailed uses to rebuild the
 * connection. connect() drops any old connection, waits, logs in with the customer's pop id and
 * password, attaches the packet and chat listeners, and broadcasts the login result. Listeners and
 * receivers in this package reach back into its package-private fields, and createTalkEntity turns
 * received messages into PrivateTalkMsgEntity objects. onDestroy relaunches the service unless the
 * logout receiver has set loggedOut.
 */
package com.selvoto.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.google.gson.Gson;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.notification.MessageNotifier;
import com.selvoto.android.util.AppClient;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.XmppConnectionManager;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.chat.ChatMessage;
import com.selvoto.android.model.pojo.chat.ChatPicture;
import com.selvoto.android.model.pojo.chat.ChatSound;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.receiver.ConnectivityChangedReceiver;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class OpenfireService extends NoticeService {
    /**
     * The logged-in customer, filled by login(); ChatMessageListener uses its pop id as the
     * receiving side of each conversation.
     */
    Customer customer;
    /**
     * Shared data stores, set in onCreate to BaseApp's service manager when present, else to a new
     * DatabaseManager.
     */
    DatabaseManager dataService;
    MessageNotifier notifier;
    Gson gson = new Gson();
    /**
     * Set true after a successful login in connect(), and false on a login failure or a closed
     * connection.
     */
    volatile boolean connected = false;
    /**
     * The pop id that createTalkEntity treats as the assistant: no account lookup is made, and the
     * name is fixed.
     */
    private final String assistantPopId = "2";

    private final IBinder binder = new ServiceBinder(this);
    private ConnectivityChangedReceiver connectivityReceiver = null;
    /**
     * Once true, onDestroy neither broadcasts the destroy status nor relaunches the service.
     */
    volatile boolean loggedOut = false;
    /**
     * True between onReconnecting and onReconnected; while it is true, onPingFailed starts no
     * rebuild.
     */
    volatile boolean reconnecting = false;
    String lastError = "";
    /**
     * XMPP resource passed to connection.login.
     */
    String resource = "asmack";

    BroadcastReceiver logoutReceiver = new LogoutReceiver(this);
    BroadcastReceiver connectionErrorReceiver = new ConnectionErrorReceiver(this);
    /**
     * Listeners are created once per service instance, so LogoutReceiver can remove the very
     * objects that login() added.
     */
    PacketListener packetListener = new MessagePacketListener(this);
    ChatManagerListener chatListener = new ChatCreatedListener(this);

    /**
     * Starts the service; while it is already running, this only delivers another start command.
     */
    public static void launch(Context context) {
        Intent startIntent = new Intent(context, OpenfireService.class);
        context.startService(startIntent);
    }

    /**
     * stopService ends the service whatever its start count, which leads to onDestroy.
     */
    public static void shutdown(Context context) {
        Intent stopIntent = new Intent(context, OpenfireService.class);
        context.stopService(stopIntent);
    }

    /**
     * synchronized, so two StartupTasks cannot log in at the same time. The old connection is
     * dropped, then a 1.5 s pause runs before logging in again; an interrupt only cuts the pause
     * short.
     */
    public final synchronized void connect() {
        XmppConnectionManager.disconnect();
        try
        {
            Thread.sleep(1500L);
        }
        catch (InterruptedException e)
        {
        }
        // login() builds the new connection through XmppConnectionManager.getConnection().
        android.os.Message msg = new android.os.Message();
        // msg only carries the result code (1 for success, -1 for failure) and the error text; it
        // only reaches broadcastLoginFailure.
        try
        {
            login();
            // A null customer means login() did nothing, and then no status broadcast is sent at
            // all.
            if (customer != null) {
                connected = true;
                msg.what = 1;
                // The data stores' token becomes the pop id as text, e.g. 1005 gives "1005".
                dataService.token = customer.getPopId().toString();
                Intent intent = new Intent("yuanzq.ofservice.loginStatus");
                intent.putExtra("status", "yuanzq.ofservice.loginStatus.success");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
        catch (Exception ex) {
            // Any login failure is broadcast with the exception text as errorMsg; the failure
            // broadcast itself may fail without effect.
            connected = false;
            msg.what = -1;
            msg.obj = ex.toString();
            try {
                broadcastLoginFailure(msg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the customer from BaseApp and falls back to the stored login; without a customer it
     * returns without touching the connection.
     */
    private synchronized void login()
            throws XMPPException
    {
        customer = BaseApp.getCurrentCustomer();
        if (customer == null) {
            dataService.getSettingTable();
            this.customer = LoginStore.loadCustomer();
        }
        if (customer != null) {
            Connection connection = XmppConnectionManager.getConnection();
            // an already logged-in connection is replaced by a fresh one
            if ((connection != null) && connection.isConnected() && (connection.getUser() != null)) {
                XmppConnectionManager.disconnect();
                connection = XmppConnectionManager.getConnection();
            }
            // The pop id is the user name, e.g. "1005", with resource asmack; a failed login
            // throws XMPPException to connect().
            connection.login(customer.getPopId().toString(), customer.getPassword(), this.resource);
            if (connection != null) {
                // A null filter makes the packet listener see every packet; the chat listener then
                // attaches a message listener to each new chat.
                connection.addPacketListener(packetListener, null);
            }
            connection.getChatManager().addChatListener(chatListener);
        }
    }

    /**
     * Sends the failure status on yuanzq.ofservice.loginStatus, with msgFail.obj as text under
     * errorMsg.
     */
    private void broadcastLoginFailure(android.os.Message msgFail)
    {
        Intent intent = new Intent("yuanzq.ofservice.loginStatus");
        intent.putExtra("status", "yuanzq.ofservice.loginStatus.faild");
        if (msgFail != null) {
            intent.putExtra("errorMsg", msgFail.obj.toString());
        }
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        BaseApp.registerAppReceiver(this, receiver, filter);
    }


    @Override
    public final void onConnected(){

    }

    @Override
    public final void onConnectionClosed() {
        this.connected = false;
        Intent intent = new Intent("yuanzq.ofservice.connectionStatus");
        intent.putExtra("status", "connectionClosed");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public final void onReconnecting(int reconnectingIn) {
        reconnecting = true;
    }

    @Override
    public final void onReconnected() {
        reconnecting = false;
        try {
            String msgloginfo = XmppConnectionManager.getConnection() + "-----reconnection user = " + XmppConnectionManager.getConnection().getUser();
        }
        catch (XMPPException e) {
        }
    }

    @Override
    public final void onConnectionError(Exception exception) {
        Intent intent = new Intent("yuanzq.ofservice.connectionStatus");
        intent.putExtra("status", "connectionClosedOnError");
        intent.putExtra("errorMessage", exception.toString());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public final void onPingFailed() {
        // Rebuilds the connection only when no reconnect is running and a network is present.
        // Nothing is triggered while offline.
        if ((!this.reconnecting)&& (isNetworkAvailable())) {
            // Smack 3.2.1 cannot raise a connection error from outside (no public
            // notifyConnectionError), so the connection is rebuilt as in onCreate: StartupTask
            // waits 1 s and calls connect() on its own thread.
            new StartupTask(this).execute(new Object());
        }
    }

    /**
     * True only when a BaseApp instance exists and its getLocationTextValue equals popId.
     * ChatMessageListener uses it to skip the unread flag, ringing and notifications.
     */
    static boolean isCurrentUser(String popId) {
        boolean flag = false;
        if ((BaseApp.getInstance() != null) &&(popId.equals(BaseApp.getInstance().getLocationTextValue()))) {
            flag = true;
        }
        return flag;
    }

    /**
     * Posts popId=myPopId and oppPopId=yourPopId, wrapped as selvotoData, to the consumer info
     * URL. It returns the parsed consumer only when the reply is non-empty and reports success,
     * and null otherwise; network errors propagate as IOException.
     */
    static ConsumerUseraccount fetchUserAccount(String yourPopId, String myPopId) throws IOException {
        SelvotoData postData = new SelvotoData();
        postData.put("popId", myPopId);
        postData.put("oppPopId", yourPopId);
        Map<String,Object> params = new HashMap<>();
        params.put("selvotoData", postData);
        AppClient client = new AppClient(StrangerUrls.consumerAllInfoUrl);
        String resultJson = client.uploadData(params);
        ConsumerUseraccount userAccount = null;
        if (!StringUtil.isEmpty(resultJson))
        {
            SelvotoData data = JsonUtil.fromJson3(resultJson, SelvotoData.class);
            if (data.isSuccess())
            {
                String consumerJson = data.getContentString("consumer");
                userAccount = JsonUtil.fromJson3(consumerJson, ConsumerUseraccount.class);
            }
        }
        return userAccount;
    }

    /**
     * Builds the entity for a received message: the time comes from the immessage.time property or
     * now, the status from the message type, and the content from the JSON body. Name and avatar
     * come from the assistant rule or an account lookup. Returns null when the body is null or no
     * account is found for a non-assistant sender.
     */
    final PrivateTalkMsgEntity createTalkEntity(Message message, String yourPopId, String myPopId) throws IOException {
        PrivateTalkMsgEntity entity = new PrivateTalkMsgEntity();
        String time = (String)message.getProperty("immessage.time");
        if (time == null) {
            time = DateUtils.formatDateTime(new Date());
        }
        entity.setDate(time);

        // Error-type messages are kept but marked ERROR.
        if (Message.Type.error == message.getType()) {
            entity.setMessageStatus(PrivateTalkMsgEntity.ERROR);
        } else {
            entity.setMessageStatus(PrivateTalkMsgEntity.SUCCESS);
        }
        // The message type is 0 by default; only a TIP changes it to 2.
        entity.setMessageType(0);
        String body = message.getBody();
        if (body == null) {
            return null;
        }
        ChatMessage chatMessage = null;
        // A body that fails to parse as ChatMessage JSON, or parses to null, is kept as plain talk
        // text.
        boolean isJsonParseError = false;
        try {
            chatMessage = gson.fromJson(body, ChatMessage.class);
            if (chatMessage == null) {
                isJsonParseError = true;
                entity.setTalkMessage(body);
            }
        } catch (Exception e) {
            isJsonParseError = true;
            entity.setTalkMessage(body);
        }
        // For parsed JSON, only a TIP sets the talk message; PICTURE and SOUND set file fields,
        // and other types leave the text unset.
        if (!isJsonParseError)
        {
            switch (chatMessage.getType()) {
                case PICTURE:
                    // The content field holds nested JSON that is parsed a second time into the
                    // picture or sound object.
                    ChatPicture chatPicture = gson.fromJson(chatMessage.getContent(), ChatPicture.class);
                    entity.setFileType("photo");
                    entity.setFileUrl(chatPicture.getFileUrl());
                    break;
                case SOUND:
                    ChatSound chatSound = gson.fromJson(chatMessage.getContent(), ChatSound.class);
                    entity.setFileType("voice");
                    entity.setMediaTotalTime(chatSound.getAudioDuration());
                    try {
                        // The voice file is saved in the sounds directory, named by the current
                        // time in milliseconds plus .amr. A download failure leaves fileUrl unset
                        // but keeps the entity.
                        String fileName = System.currentTimeMillis() + ".amr";
                        String path = StoragePaths.conversationSoundsDir + File.separator + fileName;
                        FileUtil.copyToFile(ServerConfig.baseUrl + chatSound.getFileUrl(), StoragePaths.conversationSoundsDir, fileName);
                        // fileUrl becomes the local path, not the server URL.
                        entity.setFileUrl(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TIP:
                    entity.setMessageType(2);
                    entity.setTalkMessage(chatMessage.getContent());
                    break;
                default:
                    break;
            }
        }
        // The assistant id skips every account lookup and gets a fixed name.
        if (this.assistantPopId.equals(yourPopId)) {
            entity.setName("缘蜜");
            entity.setMyPopId(myPopId);
            entity.setYourPopId(this.assistantPopId);
        }else {
            ConsumerUseraccount userAccount = null;
            String[] queryArgs = { yourPopId, myPopId };
            String sql = "SELECT * FROM t_poprelation_my_people_relation WHERE yourPopId = ? and myPopId = ? ";
            // Account lookup order is the stored relation JSON, then the stranger table, then the
            // server; the first non-null answer is used.
            String relationJson = dataService.getNoticeTable().queryFirstContent(sql, queryArgs);
            if (relationJson != null) {
                userAccount = gson.fromJson(relationJson, ConsumerUseraccount.class);
            } else {
                userAccount = dataService.getSyncTable().findStranger(yourPopId, myPopId);
                if (userAccount == null) {
                    userAccount = fetchUserAccount(yourPopId, myPopId);
                }
            }
            if (userAccount != null) {
                entity.setYourPopId(yourPopId);
                entity.setMyPopId(myPopId);
                entity.setImgUrl(userAccount.getFheadPicUrl());
                // The display name is the friend alias if set, else the nickname, else popAccount.
                if (StringUtil.isEmpty(userAccount.getFriendAliasName()))
                {
                    entity.setName(userAccount.getNickName() == null ? userAccount.getPopAccount() : userAccount.getNickName());
                }
                else {
                    entity.setName(userAccount.getFriendAliasName());
                }
            }
            else {
                // When no source has an account, the message is dropped, because
                // ChatMessageListener stores nothing for a null entity.
                return null;
            }
        }
        return entity;
    }

    public final DatabaseManager getDataService() {
        return this.dataService;
    }

    public final Customer getCustomer() {
        return customer;
    }

    public final boolean isNetworkAvailable() {
        // Any active network counts as available; its quality is not checked.
        ConnectivityManager connectivity = ((ConnectivityManager)getSystemService("connectivity"));
        return connectivity.getActiveNetworkInfo() != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityReceiver = new ConnectivityChangedReceiver(this);
        connectivityReceiver.register();
        // The logout and error receivers listen on yuanzq.ofservice.logout and
        // yuanzq.ofconnect.error; onDestroy removes both.
        registerAppReceiver(logoutReceiver, new IntentFilter("yuanzq.ofservice.logout"));
        registerAppReceiver(connectionErrorReceiver, new IntentFilter("yuanzq.ofconnect.error"));
        try {
            BaseApp app = BaseApp.getInstance();
            // Reusing BaseApp's DatabaseManager lets this service and the app share the same
            // stores.
            if ((app != null) && (app.getServiceManager() != null)) {
                dataService = app.getServiceManager();
            } else {
                dataService = new DatabaseManager(this);
            }
            notifier = new MessageNotifier(this);
            // Any previous connection is dropped and the connection manager is initialised with
            // this service before the first connect.
            XmppConnectionManager.disconnect();
            XmppConnectionManager.init(this);
            StartupTask startupTask = new StartupTask(this);
            startupTask.execute(new Object());
        } catch (Exception ex) {
            // A setup failure is broadcast as a login failure, then the RuntimeException ends
            // onCreate.
            android.os.Message msg = new android.os.Message();
            msg.what = -1;
            msg.obj = ex.toString();
            broadcastLoginFailure(msg);
            throw new RuntimeException("**********************************************************\n*************************OF服务无法启动*************************\n**********************************************************");
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        try {
            // Any failure during this cleanup is ignored, so the relaunch check below still runs.
            if (connectivityReceiver != null) {
                connectivityReceiver.unregister();
            }
            unregisterReceiver(logoutReceiver);
            unregisterReceiver(connectionErrorReceiver);
            XmppConnectionManager.disconnect();
            if (!loggedOut) {
                Intent intent = new Intent("yuanzq.ofservice.status");
                intent.putExtra("status", "yuanzq.ofservice.status.destroy");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
        catch (Exception e) {
        }
        // restart the service unless the user logged out
        if (!loggedOut) {
            // A fresh instance is started as this one is destroyed, e.g. after onConnectionClosed
            // calls stopSelf.
            launch(this);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Default handling; this service reads no extras from start requests.
        return super.onStartCommand(intent, flags, startId);
    }
}
