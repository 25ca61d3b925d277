// Stand-in for the YY platform base library: the log sink the UDB http layer writes to.
package com.yy.platform.base;

public interface IBaseLog {
    void i(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);
}
