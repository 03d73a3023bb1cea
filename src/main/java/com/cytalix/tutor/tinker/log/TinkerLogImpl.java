/*
 * Routes each Tinker log level to the Android Log method of the same level, formatting the message
 * with String.format before writing it.
 */
package com.cytalix.tutor.tinker.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Writes Tinker's log to the Android log.
 */
public class TinkerLogImpl implements TinkerLog.TinkerLogImp
{
    @Override
    public void v(String tag, String format, Object... params)
    {
        Log.v(tag, String.format(format, params));
    }

    @Override
    public void i(String tag, String format, Object... params)
    {
        Log.i(tag, String.format(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params)
    {
        Log.w(tag, String.format(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params)
    {
        Log.d(tag, String.format(format, params));
    }

    @Override
    public void e(String tag, String format, Object... params)
    {
        Log.e(tag, String.format(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable throwable, String format, Object... params)
    {
        // The throwable goes to Log.e, so its stack trace is printed after the message.
        Log.e(tag, String.format(format, params), throwable);
    }
}
