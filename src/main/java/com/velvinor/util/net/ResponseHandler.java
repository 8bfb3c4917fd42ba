/*
 * Receives every result from the queue's tasks, forwards it to the caller's handler and then acts
 * on a command embedded in the response. A reply is handled only while a task of its type is still
 * queued, and a failed or finished task is removed through cancelRequest first. The bytes are
 * parsed as JSON whose messType.cmd holds a key and a value; the key selects a charge state, an
 * app restart, a user-name reset, a follow-up request or a file download. Any listed tagVersions
 * are saved to the version preferences.
 */
package com.velvinor.util.net;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler extends Handler
{

    final NetRequestQueue owner;

    ResponseHandler(NetRequestQueue netrequestqueue)
    {
        super();
        owner = netrequestqueue;
    }

    @Override
    public void handleMessage(Message message)
    {
        try
        {
            switch (message.what)
            {
            }

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        try
        {
            // Replies are dropped when no caller handler is set or when no task of this type is
            // queued any more.
            if (owner.callbackHandler != null && owner.hasPendingRequest(message.what))
            {
                // arg1 -1 (failure) and 1 (done) remove the task so another can start; other
                // values, such as progress, keep it queued.
                if (message.arg1 == -1 || message.arg1 == 1)
                    owner.cancelRequest(message.what);
                Bundle bundle = new Bundle();
                // The register extra carries arg2 on success and 0 otherwise.
                if (message.arg1 == 1)
                    bundle.putInt("register", message.arg2);
                else
                    bundle.putInt("register", 0);
                // A new Message is built because the looper recycles the received one once
                // handleMessage returns.
                Message message1 = new Message();
                message1.what = message.what;
                message1.arg1 = message.arg1;
                message1.arg2 = message.arg2;
                message1.obj = message.obj;
                message1.setData(bundle);
                owner.callbackHandler.sendMessage(message1);

                // For a non-byte[] obj, such as a progress array, this cast throws and the outer
                // catch skips command handling.
                byte abyte1[] = (byte[])message1.obj;
                String s1 = new String(abyte1);
                try
                {
                    // Debug logging only; a body that is not JSON is printed as raw text.
                    if(BookCityHelper.showInfoOption.getValue())
                    {
                        System.out.println("Temp.log.task.onPostExecute="+new JSONObject(s1).toString(1));
                    }
                }
                catch(JSONException e)
                {
                    if(BookCityHelper.showInfoOption.getValue())
                    {
                        System.out.println("Temp.log.task.onPostExecute="+s1);
                    }
                }
                // A missing messType, cmd, key or value throws and the outer catch ends handling;
                // the reply has already been forwarded by then.
                JSONObject jsonobject = new JSONObject(s1);
                JSONObject jsonObject3 = jsonobject.getJSONObject("messType");
                JSONObject cmdObject = jsonObject3.getJSONObject("cmd");
                String value = cmdObject.getString("value");
                String key = cmdObject.getString("key");

                JSONArray tagVersions=jsonobject.optJSONArray("tagVersions");

                // remember the version id of every tag the server reports
                if(tagVersions!=null)
                {
                    for(int iTagVersions=0;iTagVersions<tagVersions.length();iTagVersions++)
                    {
                        try
                        {
                            // Each entry stores tag_<tag> = Id, so {Id:"7",dataFrom:{tag:"home"}}
                            // saves tag_home="7"; a bad entry is skipped without stopping the
                            // rest.
                            String Id=tagVersions.getJSONObject(iTagVersions).getString("Id");
                            JSONObject dataFrom=tagVersions.getJSONObject(iTagVersions).getJSONObject("dataFrom");
                            String tag=dataFrom.getString("tag");
                            SharedPreferences preferences=owner.context.getSharedPreferences("version",owner.context.MODE_PRIVATE);
                            SharedPreferences.Editor preferences_edit=preferences.edit();
                            preferences_edit.putString("tag" + "_" + tag, Id);
                            preferences_edit.commit();

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }


                if(key.equals("inPeriod"))
                {
                    // inPeriod, default and monthUser each store the key itself as the charge
                    // state.
                    UserSettings.setChargeState(key);
                }
                else
                if (key.equals("default"))
                {
                    UserSettings.setChargeState(key);
                }
                else
                if (key.equals("monthUser"))
                {
                    UserSettings.setChargeState(key);
                }
                else
                if (key.equals("appNoEnter"))
                {
                    // appNoEnter, accoutFreeze and accountBomb all restart the app.
                    BookCityHelper.restartApp();
                }
                else
                if (key.equals("accoutFreeze"))
                {
                    BookCityHelper.restartApp();
                }
                else
                if (key.equals("accountBomb"))
                {
                    BookCityHelper.restartApp();
                }
                else
                if (key.equals("appReset"))
                {
                    // appReset only clears the stored user name.
                    UserSettings.setUserName("");
                }
                else
                if (key.equals("gotourl"))
                {
                    try
                    {
                        // Requests value as type 886 through a fresh queue whose callback is this
                        // handler, so the reply is first checked for a command by that queue's own
                        // ResponseHandler.
                        NetRequestQueue netrequestqueue = new NetRequestQueue(owner.context, owner.responseHandler);
                        netrequestqueue.sendRequest(value, 886);

                    }
                    catch (Exception exception1)
                    {
                        exception1.printStackTrace();
                    }
                }
                else
                if (key.equals("downloadfile"))
                {
                    try
                    {
                        // Downloads value as type 887 through a fresh queue, creating the folder
                        // first; the time in milliseconds is appended straight onto rootPath, e.g.
                        // "/sd/x/" at 1700 gives "/sd/x/1700".
                        NetRequestQueue netrequestqueue = new NetRequestQueue(owner.context, owner.responseHandler);
                        String savePath = BookCityHelper.rootPath;
                        File file = new File(savePath);
                        if (!file.exists())
                            file.mkdirs();
                        long l = System.currentTimeMillis();
                        netrequestqueue.sendRequestTagged(value, 887, savePath + l);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }

                }
            }
        }
        catch (Exception exception1)
        {
            // responses without a command object are ignored
        }
    }
}
