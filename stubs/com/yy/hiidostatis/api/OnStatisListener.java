// Stand-in for the Hiido statistics SDK's uid source: asked for the current uid on each report.
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
