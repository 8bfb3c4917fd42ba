package com.velvinor.util.net;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

import com.velvinor.user.UserSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestQueue
{

    private static final String errorMessages[] = {
        "\u8054\u7F51\u9519\u8BEF", "\u6CA1\u6709\u53EF\u7528\u7684\u7F51\u7EDC", "url\u4E3A\u7A7A", "\u6587\u4EF6\u4E0D\u80FD\u5199\u5165\u6216\u662F\u6CA1\u6709\u6743\u9650", "\u6CE8\u518C\u5931\u8D25", "\u53D6\u6D88\u8054\u7F51"
    };
    AlertDialog tipsDialog;
    Context context;
    Handler callbackHandler;
    Vector requests;
    private final int mode;
    final Handler responseHandler = new ResponseHandler(this);
    public static int lastErrorCode = 0;
    public static int lastStatusCode = 0;
    public static String currentApn = "";

    public NetRequestQueue(Context context1, Handler handler)
    {
        context = context1;
        callbackHandler = handler;
        mode = 0;
        requests = new Vector();
    }

    public NetRequestQueue(Context context1, Handler handler, int i)
    {
        context = context1;
        callbackHandler = handler;
        mode = i;
        requests = new Vector();
    }

    // Turns "k=v&k2=v2" records into "data=<json>&data1=<json>..." post fields
    private String buildRequestBody(String s)
    {
        String s1 = "";
        if (s != null)
        {
            String as[] = s.split("\t\t\t\n");
            try
            {
                int i = 0;
                for (int l = 0; l < as.length; l++)
                {
                    JSONObject jsonobject = new JSONObject();
                    String as3[] = as[l].split("&");
                    try
                    {
                        for (int k = 0; k < as3.length; k++)
                        {
                            String as2[] = as3[k].split("=", 2);
                            if (as2 == null || as2.length != 2)
                                continue;
                            // values are stored as JSON array, JSON object or plain string, whichever parses
                            try
                            {
                                JSONArray jsonarray = new JSONArray(as2[1]);
                                jsonobject.put(as2[0], jsonarray);
                            }
                            catch (Exception exception)
                            {
                                try
                                {
                                    JSONObject jsonobject1 = new JSONObject(as2[1]);
                                    jsonobject.put(as2[0], jsonobject1);
                                }
                                catch (JSONException jsonexception)
                                {
                                    jsonobject.put(as2[0], as2[1]);
                                }
                            }
                        }

                        if (i == 0)
                        {
                            s1 = s1 + "data=" + jsonobject.toString(1);
                        } else
                        {
                            s1 = s1 + "&data" + i + "=" + jsonobject.toString(1);
                        }
                    }
                    catch (JSONException jsonexception1) { }
                    i++;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return s1;
    }

    private void sendResult(int i, int j)
    {
        if (callbackHandler == null)
        {
            return;
        } else
        {
            Message message = new Message();
            message.what = i;
            message.arg1 = -1;
            message.arg2 = j;
            callbackHandler.sendMessage(message);
            return;
        }
    }

    private void dispatchRequest(HttpTask httptask)
    {
        if (!isNetworkAvailable())
        {
            sendResult(httptask.messageType, 1);
            return;
        }
        if (httptask.url == null || httptask.url.equals(""))
        {
            sendResult(httptask.messageType, 2);
            return;
        }
        String s = getApnName();
        if (isWifi())
        {
            currentApn = "wlan";
        } else
        {
            // no access point named (mobile data without an APN entry): the pages' apn stays empty
            currentApn = s == null ? "" : s;
        }
        // WAP access points go through the carrier proxy
        if (s != null && s.indexOf("wap") > -1)
        {
            if (s.equals("cmwap"))
                httptask.setHost("http://10.0.0.172:80");
            else
            if (s.equals("uniwap") || s.equals("3gwap"))
                httptask.setHost("http://10.0.0.172:80");
            else
            if (s.equals("ctwap"));
        }
        requests.add(httptask);
        if (UserSettings.preferences.getString("LookNFeel", "showtips", "false").equals("true"))
            showTipsDialog();
        else
            startPendingRequests();
    }

    private void enqueueRequest(String s, Map map, Map map1, int i, String s1)
    {
        HttpTask httptask = new HttpTask(responseHandler, s);
        httptask.setMessageType(i);
        httptask.setFormParams(map);
        httptask.setFileParams(map1);
        if (s1 != null)
            httptask.setFilePath(s1);
        httptask.setProgressEnabled(mode);
        dispatchRequest(httptask);
    }

    private AlertDialog createTipsDialog()
    {
        CheckBox checkbox = new CheckBox(context);
        checkbox.setText("\u4E0D\u518D\u663E\u793A");
        checkbox.setChecked(false);
        return (new android.app.AlertDialog.Builder(context)).setTitle("\u63D0\u793A").setMessage("\u5141\u8BB8\u7F51\u7EDC\u8FDE\u63A5\uFF1F\n\u7F51\u7EDC\u8FDE\u63A5\u4F1A\u4EA7\u751F\u6570\u636E\u6D41\u91CF\u8D39,\u8BE5\u8D39\u7528\u7531\u8FD0\u8425\u5546\u6536\u53D6\u3002").setView(checkbox).setNeutralButton("\u53D6\u6D88", new CancelClickListener(this)).setPositiveButton("\u786E\u5B9A", new TipsConfirmListener(this, checkbox)).create();
    }

    final void cancelAllWithResult()
    {
        for (int i = 0; i < requests.size(); i++)
        {
            ((HttpTask)requests.elementAt(i)).cancel();
            sendResult(((HttpTask)requests.elementAt(i)).messageType, 0);
        }

        requests.removeAllElements();
    }

    private boolean isNetworkAvailable()
    {
        android.net.NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable();
    }

    private boolean isWifi()
    {
        android.net.NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable())
            return networkinfo.getType() == 1;
        else
            return false;
    }

    private String getApnName()
    {
        android.net.NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable())
            return networkinfo.getExtraInfo();
        else
            return "";
    }

    public int getStatus(int i)
    {
        for (int j = 0; j < requests.size(); j++)
            if (((HttpTask)requests.elementAt(j)).messageType == i)
                return ((HttpTask)requests.elementAt(j)).getState();

        return -1;
    }

    public void showTipsDialog()
    {
        if (tipsDialog == null)
            tipsDialog = createTipsDialog();
        tipsDialog.show();
    }

    public void setCallbackHandler(Handler handler)
    {
        callbackHandler = handler;
    }

    public void sendRequest(String s, int i)
    {
        sendRequestTagged(s, i, null);
    }

    public void sendRequestTagged(String s, int i, String s1)
    {
        HttpTask httptask = new HttpTask(responseHandler, s);
        httptask.setMessageType(i);
        if (s1 != null)
            httptask.setFilePath(s1);
        httptask.setProgressEnabled(mode);
        dispatchRequest(httptask);
    }

    public void sendFormRequest(String s, String s1, String s2, int i, String s3)
    {
        Object obj = null;
        Object obj1 = null;
        if (s1 != null)
        {
            obj = new HashMap();
            String as[] = s1.split("&");
            if (as != null)
            {
                for (int j = 0; j < as.length; j++)
                {
                    String as1[] = as[j].split("=", 2);
                    if (as1 != null && as1.length == 2)
                        ((Map) (obj)).put(as1[0], as1[1]);
                }

            }
        }
        if (s2 != null)
        {
            obj1 = new HashMap();
            String as2[] = s2.split("&");
            if (as2 != null)
            {
                for (int k = 0; k < as2.length; k++)
                {
                    String as3[] = as2[k].split("=", 2);
                    if (as3 != null && as3.length == 2)
                        ((Map) (obj1)).put(as3[0], as3[1]);
                }

            }
        }
        enqueueRequest(s, ((Map) (obj)), ((Map) (obj1)), i, s3);
    }

    public void sendBytesRequest(String s, byte abyte0[], int i)
    {
        sendBytesRequestTagged(s, abyte0, i, null);
    }

    public void sendBytesRequestTagged(String s, byte abyte0[], int i, String s1)
    {
        HttpTask httptask = new HttpTask(responseHandler, s);
        httptask.setMessageType(i);
        new String(abyte0);
        httptask.setPostBody(buildRequestBody(new String(abyte0)).getBytes());
        if (s1 != null)
            httptask.setFilePath(s1);
        httptask.setProgressEnabled(mode);
        dispatchRequest(httptask);
    }

    // Starts waiting tasks while fewer than three are active
    public synchronized void startPendingRequests()
    {
        int i = 0;
        for (int j = 0; j < requests.size(); j++)
            if (((HttpTask)requests.elementAt(j)).state != 0)
                i++;

        for (int k = 0; k < requests.size() && i < 3; k++)
        {
            HttpTask httptask = (HttpTask)requests.elementAt(k);
            if (httptask.state == 0)
            {
                httptask.start2();
                i++;
            }
        }

    }

    public boolean hasPendingRequest(int i)
    {
        for (int j = 0; j < requests.size(); j++)
            if (((HttpTask)requests.elementAt(j)).messageType == i)
                return true;

        return false;
    }

    public void cancelAll()
    {
        for (int i = 0; i < requests.size(); i++)
            ((HttpTask)requests.elementAt(i)).cancel();

        requests.removeAllElements();
    }

    public void cancelRequest(int i)
    {
        for (int j = 0; j < requests.size(); j++)
        {
            if (((HttpTask)requests.elementAt(j)).messageType != i)
                continue;
            if (((HttpTask)requests.elementAt(j)).getState() == 0)
                sendResult(((HttpTask)requests.elementAt(j)).messageType, 4);
            else
            if (((HttpTask)requests.elementAt(j)).getState() == 1)
                sendResult(((HttpTask)requests.elementAt(j)).messageType, 5);
            ((HttpTask)requests.elementAt(j)).cancel();
            requests.remove(j);
            startPendingRequests();
            return;
        }

        startPendingRequests();
    }

}
