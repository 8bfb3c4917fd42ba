/*
 * Defines a timer task whose scheduled run does no work.
 */
package com.velvinor.cloud;

import java.util.TimerTask;

class IdleTimerTask extends TimerTask
{

    IdleTimerTask()
    {
    }

    @Override
    public void run()
    {
    }
}
