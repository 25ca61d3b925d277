// Stand-in for the UDB account SDK (loginlite): the log sink handed to AuthCore.init.
package com.yy.platform.loginlite;

public interface ILog {
    void i(String tag, String msg);
}
