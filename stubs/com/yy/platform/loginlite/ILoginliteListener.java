// Stand-in for the UDB account SDK (loginlite): the listener interfaces the SDK reports through.
package com.yy.platform.loginlite;

import java.util.Map;

public interface ILoginliteListener {

    /** Receives the SDK's request metrics (set through IAuthCore.setHiidoMetricsApi). */
    interface ILoginliteHiidoMetricsStatisApi {
        void reportReturnCode(int id, String uri, long rtt, String code);

        void reportCount(int id, String uri, String countName, long count);

        void reportCount(int id, String uri, String countName, long count, int times);

        void reportStatisticContentTemporary(String act, Map<String, Integer> intFields,
                Map<String, Long> longFields, Map<String, String> stringFields);
    }
}
