/*
 * Routes messages for net_activity on the thread whose looper the handler was created on: what
 * 1234 carries a request outcome in arg1, and what 1 starts the request.
 */
package com.velvinor.util.net;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class NetActivityHandler extends Handler
{

    final net_activity activity;

    NetActivityHandler(net_activity net_activity1)
    {
        super();
        activity = net_activity1;
    }

    @Override
    public void handleMessage(Message message)
    {
        try
        {
            // Every message is ignored while the activity's downloader is null.
            if (activity.downloader != null)
            {
                switch (message.what)
                {
                default:
                    break;

                case 1234:
                    // arg1 -1 means failure, so the progress bar is hidden and the error text and
                    // retry button are shown; 1 delivers the response bytes and 0 delivers
                    // progress as an int array.
                    if (message.arg1 == -1)
                    {
                        activity.progressBar.setVisibility(View.GONE);
                        activity.messageView.setText("\u8054\u7F51\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5");
                        activity.messageView.invalidate();
                        activity.retryButton.setVisibility(View.VISIBLE);
                    } else
                    if (message.arg1 == 1)
                        activity.handleData((byte[])message.obj);
                    else
                    if (message.arg1 == 0)
                        activity.updateProgress((int[])message.obj);
                    break;

                case 1:
                    activity.startRequest();
                    break;

                }
            }

        }
        catch (Exception exception)
        {
            // Any failure, such as an obj of the wrong type, is only printed, so the handler keeps
            // working for later messages.
            exception.printStackTrace();
        }
    }
}
