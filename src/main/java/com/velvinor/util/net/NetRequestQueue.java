/*
 * Queues HTTP tasks for callers and reports their outcome to a callback handler. Each send method
 * builds an HttpTask whose replies go to the shared ResponseHandler. dispatchRequest then checks
 * the network and URL, picks a proxy host for named WAP access points and appends the task to
 * requests. Tasks start at once, or only after the user confirms the tips dialog, and
 * startPendingRequests starts waiting tasks only while fewer than three are in any other state.
 * Failures reach the callback handler with arg1 -1 and an error code in arg2, and ResponseHandler
 * removes finished tasks through cancelRequest.
 */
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
    /**
     * Created on the first showTipsDialog call and reused after that.
     */
    AlertDialog tipsDialog;
    Context context;
    Handler callbackHandler;
    /**
     * Holds each dispatched task, waiting or started, until it is cancelled or removed; list order
     * decides which waiting tasks start first.
     */
    Vector requests;
    /**
     * Passed to each task through setProgressEnabled; the two-argument constructor uses 0.
     */
    private final int mode;
    /**
     * Every task built here reports to this handler, which forwards results to callbackHandler.
     */
    final Handler responseHandler = new ResponseHandler(this);
    public static int lastErrorCode = 0;
    public static int lastStatusCode = 0;
    /**
     * Set on each dispatch that passes the checks: "wlan" on Wi-Fi, otherwise the APN name, or
     * empty when there is none.
     */
    public static String currentApn = "";

    public NetRequestQueue(Context ctx, Handler handler)
    {
        context = ctx;
        callbackHandler = handler;
        mode = 0;
        requests = new Vector();
    }

    public NetRequestQueue(Context ctx, Handler handler, int progressMode)
    {
        context = ctx;
        callbackHandler = handler;
        mode = progressMode;
        requests = new Vector();
    }

    // Turns "k=v&k2=v2" records into "data=<json>&data1=<json>..." post fields
    private String buildRequestBody(String rawParams)
    {
        String body = "";
        if (rawParams != null)
        {
            // Records are separated by three tabs and a newline, and each record becomes one JSON
            // object.
            String records[] = rawParams.split("\t\t\t\n");
            try
            {
                int i = 0;
                for (int l = 0; l < records.length; l++)
                {
                    JSONObject jsonobject = new JSONObject();
                    String pairs[] = records[l].split("&");
                    try
                    {
                        for (int k = 0; k < pairs.length; k++)
                        {
                            // Limit 2 keeps any further '=' inside the value, so "q=a=b" gives key
                            // q and value "a=b"; pairs without '=' are skipped.
                            String keyValue[] = pairs[k].split("=", 2);
                            if (keyValue == null || keyValue.length != 2)
                                continue;
                            // values are stored as JSON array, JSON object or plain string, whichever parses
                            try
                            {
                                JSONArray arrayValue = new JSONArray(keyValue[1]);
                                jsonobject.put(keyValue[0], arrayValue);
                            }
                            catch (Exception exception)
                            {
                                try
                                {
                                    JSONObject objectValue = new JSONObject(keyValue[1]);
                                    jsonobject.put(keyValue[0], objectValue);
                                }
                                catch (JSONException jsonexception)
                                {
                                    jsonobject.put(keyValue[0], keyValue[1]);
                                }
                            }
                        }

                        // The first record is sent as data and later ones as data1, data2 and so
                        // on, each pretty-printed with a one-space indent; "a=1\t\t\t\nb=2" gives
                        // data={...}&data1={...}.
                        if (i == 0)
                        {
                            body = body + "data=" + jsonobject.toString(1);
                        } else
                        {
                            body = body + "&data" + i + "=" + jsonobject.toString(1);
                        }
                    }
                    catch (JSONException jsonexception1) { }
                    // i grows even when a record's put fails, so a failed record leaves a gap in
                    // the data numbering.
                    i++;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return body;
    }

    /**
     * Reports a failure: what is the request's message type, arg1 is -1 and arg2 is the error
     * code; nothing is sent when no handler is set.
     */
    private void sendResult(int messageType, int errorCode)
    {
        if (callbackHandler == null)
        {
            return;
        } else
        {
            Message message = new Message();
            message.what = messageType;
            message.arg1 = -1;
            message.arg2 = errorCode;
            callbackHandler.sendMessage(message);
            return;
        }
    }

    private void dispatchRequest(HttpTask httptask)
    {
        // The checks run in order: no network gives code 1 and an empty URL gives code 2, and in
        // both cases the task is never queued.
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
        // Read before the Wi-Fi check because the proxy choice below uses it on any network;
        // getApnName returns empty, not null, when no network is active.
        String apn = getApnName();
        if (isWifi())
        {
            currentApn = "wlan";
        } else
        {
            // no access point named (mobile data without an APN entry): the pages' apn stays empty
            currentApn = apn == null ? "" : apn;
        }
        // WAP access points go through the carrier proxy
        if (apn != null && apn.indexOf("wap") > -1)
        {
            // Only these named WAP access points get a host; any other name containing wap keeps
            // the task's own host.
            if (apn.equals("cmwap"))
                httptask.setHost("http://10.0.0.172:80");
            else
            if (apn.equals("uniwap") || apn.equals("3gwap"))
                httptask.setHost("http://10.0.0.172:80");
            else
            if (apn.equals("ctwap"))
                httptask.setHost("http://10.0.0.200:80");
        }
        // The task is added before the prompt, so cancelling the prompt cancels it along with the
        // rest of the list.
        requests.add(httptask);
        // When showtips is "true" the user must confirm first, and the dialog's buttons either
        // start or cancel the pending tasks.
        if (UserSettings.preferences.getString("LookNFeel", "showtips", "false").equals("true"))
            showTipsDialog();
        else
            startPendingRequests();
    }

    /**
     * Used by sendFormRequest; null maps are passed on as they are, and filePath is set only when
     * given.
     */
    private void enqueueRequest(String url, Map formParams, Map fileParams, int messageType, String filePath)
    {
        HttpTask httptask = new HttpTask(responseHandler, url);
        httptask.setMessageType(messageType);
        httptask.setFormParams(formParams);
        httptask.setFileParams(fileParams);
        if (filePath != null)
            httptask.setFilePath(filePath);
        httptask.setProgressEnabled(mode);
        dispatchRequest(httptask);
    }

    /**
     * The checkbox goes to the confirm listener, which reads it when the positive button is
     * pressed; the neutral button cancels all requests and restarts the app.
     */
    private AlertDialog createTipsDialog()
    {
        CheckBox checkbox = new CheckBox(context);
        checkbox.setText("\u4E0D\u518D\u663E\u793A");
        checkbox.setChecked(false);
        return (new android.app.AlertDialog.Builder(context)).setTitle("\u63D0\u793A").setMessage("\u5141\u8BB8\u7F51\u7EDC\u8FDE\u63A5\uFF1F\n\u7F51\u7EDC\u8FDE\u63A5\u4F1A\u4EA7\u751F\u6570\u636E\u6D41\u91CF\u8D39,\u8BE5\u8D39\u7528\u7531\u8FD0\u8425\u5546\u6536\u53D6\u3002").setView(checkbox).setNeutralButton("\u53D6\u6D88", new CancelClickListener(this)).setPositiveButton("\u786E\u5B9A", new TipsConfirmListener(this, checkbox)).create();
    }

    /**
     * Each task is cancelled and reported with error code 0, and only then is the whole list
     * cleared.
     */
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
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        android.net.NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable())
            return networkinfo.getType() == 1;
        else
            return false;
    }

    private String getApnName()
    {
        // getExtraInfo gives the access point name on mobile data and may be null, which
        // dispatchRequest handles.
        android.net.NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isAvailable())
            return networkinfo.getExtraInfo();
        else
            return "";
    }

    /**
     * Returns the state of the first task with this message type, or -1 when none is queued.
     */
    public int getStatus(int messageType)
    {
        for (int j = 0; j < requests.size(); j++)
            if (((HttpTask)requests.elementAt(j)).messageType == messageType)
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

    public void sendRequest(String url, int messageType)
    {
        sendRequestTagged(url, messageType, null);
    }

    /**
     * A non-null filePath is handed to the task; the downloadfile command uses this with a
     * time-stamped path.
     */
    public void sendRequestTagged(String url, int messageType, String filePath)
    {
        HttpTask httptask = new HttpTask(responseHandler, url);
        httptask.setMessageType(messageType);
        if (filePath != null)
            httptask.setFilePath(filePath);
        httptask.setProgressEnabled(mode);
        dispatchRequest(httptask);
    }

    /**
     * "a=1&b=x=y" becomes {a:"1", b:"x=y"}; pairs without '=' are dropped, a repeated key keeps
     * its last value, and a null string leaves its map null.
     */
    public void sendFormRequest(String url, String formData, String fileData, int messageType, String filePath)
    {
        Object formParams = null;
        Object fileParams = null;
        if (formData != null)
        {
            formParams = new HashMap();
            String formPairs[] = formData.split("&");
            if (formPairs != null)
            {
                for (int j = 0; j < formPairs.length; j++)
                {
                    String formPair[] = formPairs[j].split("=", 2);
                    if (formPair != null && formPair.length == 2)
                        ((Map) (formParams)).put(formPair[0], formPair[1]);
                }

            }
        }
        // File fields use the same key=value format as the form fields.
        if (fileData != null)
        {
            fileParams = new HashMap();
            String filePairs[] = fileData.split("&");
            if (filePairs != null)
            {
                for (int k = 0; k < filePairs.length; k++)
                {
                    String filePair[] = filePairs[k].split("=", 2);
                    if (filePair != null && filePair.length == 2)
                        ((Map) (fileParams)).put(filePair[0], filePair[1]);
                }

            }
        }
        enqueueRequest(url, ((Map) (formParams)), ((Map) (fileParams)), messageType, filePath);
    }

    public void sendBytesRequest(String url, byte data[], int messageType)
    {
        sendBytesRequestTagged(url, data, messageType, null);
    }

    /**
     * The bytes are decoded with the platform charset, rewritten by buildRequestBody into data
     * fields and re-encoded as the post body.
     */
    public void sendBytesRequestTagged(String url, byte data[], int messageType, String filePath)
    {
        HttpTask httptask = new HttpTask(responseHandler, url);
        httptask.setMessageType(messageType);
        new String(data);
        httptask.setPostBody(buildRequestBody(new String(data)).getBytes());
        if (filePath != null)
            httptask.setFilePath(filePath);
        httptask.setProgressEnabled(mode);
        dispatchRequest(httptask);
    }

    // Starts waiting tasks while fewer than three are active
    public synchronized void startPendingRequests()
    {
        // State 0 means waiting and any other state counts against the limit; with states 1,0,0,0
        // one is active, so the first two waiting tasks start and the last keeps waiting.
        int activeCount = 0;
        for (int j = 0; j < requests.size(); j++)
            if (((HttpTask)requests.elementAt(j)).state != 0)
                activeCount++;

        for (int k = 0; k < requests.size() && activeCount < 3; k++)
        {
            HttpTask httptask = (HttpTask)requests.elementAt(k);
            if (httptask.state == 0)
            {
                httptask.start2();
                activeCount++;
            }
        }

    }

    /**
     * True while any task of this type is in the list, waiting or started; ResponseHandler drops
     * replies when this is false.
     */
    public boolean hasPendingRequest(int messageType)
    {
        for (int j = 0; j < requests.size(); j++)
            if (((HttpTask)requests.elementAt(j)).messageType == messageType)
                return true;

        return false;
    }

    /**
     * Unlike cancelAllWithResult, this does not notify the callback handler.
     */
    public void cancelAll()
    {
        for (int i = 0; i < requests.size(); i++)
            ((HttpTask)requests.elementAt(i)).cancel();

        requests.removeAllElements();
    }

    /**
     * Only the first task with this message type is handled. A waiting task is reported with code
     * 4 and a task in state 1 with code 5; other states are not reported.
     */
    public void cancelRequest(int messageType)
    {
        for (int j = 0; j < requests.size(); j++)
        {
            if (((HttpTask)requests.elementAt(j)).messageType != messageType)
                continue;
            if (((HttpTask)requests.elementAt(j)).getState() == 0)
                sendResult(((HttpTask)requests.elementAt(j)).messageType, 4);
            else
            if (((HttpTask)requests.elementAt(j)).getState() == 1)
                sendResult(((HttpTask)requests.elementAt(j)).messageType, 5);
            ((HttpTask)requests.elementAt(j)).cancel();
            // Removing inside the loop is harmless because the method returns right after.
            requests.remove(j);
            startPendingRequests();
            return;
        }

        // Runs even when no task matched, so waiting tasks still get a chance to start.
        startPendingRequests();
    }

}
