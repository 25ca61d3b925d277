// Stand-in for the YY platform http library as the UDB account SDK (loginlite) uses it: it keeps
// the account domain and the log sink. The loginlite stand-in keeps its accounts in memory and
// sends nothing over the network.
package com.yy.platform.http;

import android.content.Context;

import com.yy.platform.base.IBaseLog;

public final class InitHttp {
    private static Context context;
    private static String domain;
    private static IBaseLog log;

    private InitHttp() {
    }

    public static void init(Context context, String domain, IBaseLog log) {
        InitHttp.context = context;
        InitHttp.domain = domain;
        InitHttp.log = log;
        if (log != null) {
            log.i("InitHttp", "init domain: " + domain);
        }
    }
}
