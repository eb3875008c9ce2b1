/*
 * Reads a JSON string from the "msg" extra of an incoming broadcast and passes it to a new
 * MsgDispatcher, always with true as the last argument. A payload that carries msgTypeFlag is
 * mapped whole onto an AppMsg. Any other payload is split into its MsgType, MsgData and MsgID
 * fields and dispatched by type.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.bo.AppMsg;
import cn.com.pelrara.zhengzhoupark.msg.MsgDispatcher;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

import org.json.JSONObject;

public class CallbackReceiver extends BroadcastReceiver
{
    private final static String MSG_TYPE_KEY = "MsgType";
    private final static String MSG_DATA_KEY = "MsgData";
    private final static String MSG_ID_KEY = "MsgID";

    private static final String TAG = CallbackReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getStringExtra("msg");
        parseMessage(message);
    }

    /**
     * Any exception from parsing or dispatch is caught and only logged, so a null or malformed
     * string is simply dropped.
     */
    private void parseMessage(String sIn)
    {
        try
        {
            Log.d(TAG, sIn);
            JSONObject msgBody = new JSONObject(sIn);
            // Missing keys leave these defaults: an empty string for type and data, and 0 for the
            // id.
            String msgType = "";
            String msgData = "";
            int msgId = 0;

            if (msgBody.has(MSG_TYPE_KEY))
            {
                msgType = msgBody.getString(MSG_TYPE_KEY);
            }
            if (msgBody.has(MSG_DATA_KEY))
            {
                msgData = msgBody.getString(MSG_DATA_KEY);
            }
            if (msgBody.has(MSG_ID_KEY))
            {
                msgId = ParseUtil.parseInt(msgBody.getString(MSG_ID_KEY), 0);
            }

            // The presence of msgTypeFlag alone selects the AppMsg path. Its value is never read
            // here, and a failed mapping to null dispatches nothing.
            if (msgBody.has("msgTypeFlag")) {
                AppMsg appMsg = JsonParser2.fromJson(sIn, AppMsg.class);
                if (appMsg != null) {
                    MsgDispatcher dispatcher = new MsgDispatcher();
                    dispatcher.processMsg(appMsg, true);
                }

            } else {
                // A payload without a positive MsgID is discarded. For example, a payload with
                // MsgType and MsgData but no MsgID keeps msgId at 0, and nothing is dispatched.
                if( (msgType != null) && (msgData != null) && (msgId > 0))
                {
                    Log.d(TAG, "MSG_TYPE:" + msgType + ";MSG_DATA:" + msgData);

                    MsgDispatcher dispatcher = new MsgDispatcher();
                    dispatcher.processMsgByType(msgType, msgData, msgId, true);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "parseMessage error", ex);
        }
    }
}
