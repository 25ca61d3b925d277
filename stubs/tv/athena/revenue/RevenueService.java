// Stand-in for the revenue (billing) service of the tv.athena framework and the revenue SDK behind it.
// Product lists come from the catalogue shipped as the classpath resource /revenue/products.json
// (stubs/revenue/products.json), filtered by the request's appId, currencyType and usedChannel.
// Purchases answer unpaid (onFail with NOT_PAID_CODE) unless a test sets RevenueService.paid = true.
package tv.athena.revenue;

import android.app.Activity;
import android.util.Log;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.IToken;
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean;
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tv.athena.revenue.api.IMiddleRevenue;
import tv.athena.revenue.api.IRevenue;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.MiddleReportConfig;
import tv.athena.revenue.api.MiddleRevenueConfig;
import tv.athena.revenue.api.pay.IMiddlePayService;

public class RevenueService implements IRevenueService, IRevenue, IMiddleRevenue, IAppPayService, IMiddlePayService {
    private static final String TAG = "RevenueService";
    private static final String CATALOGUE = "/revenue/products.json";

    public static final int NOT_PAID_CODE = 1;
    public static final String NOT_PAID_MESSAGE = "Not paid: this build has no app store to pay through";

    /** False: every purchase fails unpaid. Only tests set it to true, so that purchases succeed. */
    public static volatile boolean paid = false;

    /** The settings initRevenue received; null before. */
    public volatile MiddleRevenueConfig config;

    /** The last product list request received. */
    public volatile QueryCurrencyReqParams lastQuery;

    @Override
    public void initRevenue(MiddleRevenueConfig config) {
        this.config = config;
        Log.i(TAG, "initRevenue appId=" + config.appId + " useChannel=" + config.useChannel + " hdid=" + config.hdid);
    }

    @Override
    public IRevenue getRevenue(int appId) {
        MiddleRevenueConfig c = config;
        return c != null && c.appId == appId ? this : null;
    }

    @Override
    public IMiddleRevenue getMiddleRevenue() {
        return config != null ? this : null;
    }

    @Override
    public IAppPayService getAppPayService() {
        return this;
    }

    @Override
    public IMiddlePayService getMiddlePayService() {
        return this;
    }

    @Override
    public void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback) {
        long start = System.currentTimeMillis();
        lastQuery = params;
        List<ProductInfo> products = new ArrayList<>();
        try {
            // Each call rereads the catalogue resource instead of asking the revenue server at the
            // config's httpUrl. A missing or malformed catalogue, or an entry lacking one of the
            // read fields, throws IllegalStateException out of this call, and the callback is
            // never called.
            JSONArray catalogue = new JSONObject(readCatalogue()).getJSONArray("products");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject p = catalogue.getJSONObject(i);
                if (p.getInt("appId") == params.appId && p.getInt("currencyType") == params.currencyType
                        && sells(p.getJSONArray("usedChannels"), params.usedChannel)) {
                    products.add(new ProductInfo(p.getInt("cid"), p.getString("productId"),
                            p.getJSONObject("expand").toString()));
                }
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Unreadable product catalogue " + CATALOGUE, e);
        }
        Log.i(TAG, "queryProductList " + params + " -> " + products.size() + " products");
        report("queryProductList", start, 0);
        callback.onSuccess(new ProductListResult(products), null);
    }

    @Override
    public void payWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo productInfo,
                                   int usedChannel, int currencyType, SubscriptType subscriptType,
                                   ChargeSource chargeSource, String payload, Map<String, Object> expandMap,
                                   IPayCallback<String> callback, IToken tokenSource) {
        long start = System.currentTimeMillis();
        boolean isPaid = paid;
        // No purchase flow is started, unlike the real service, which pays through the app store.
        // The activity, payType, token, channels, payload, expandMap and tokenSource are ignored,
        // and the order id is a fresh random UUID.
        PayCallBackBean bean = new PayCallBackBean(UUID.randomUUID().toString(), productInfo.productId, payType,
                isPaid ? PurchaseStatus.PAY_SUCCESS : PurchaseStatus.PAY_FAIL);
        Log.i(TAG, "payWithProductInfo uid=" + uid + " " + productInfo + " -> " + bean);
        if (!isPaid) {
            report("payWithProductInfo", start, NOT_PAID_CODE);
            callback.onPayStatus(PurchaseStatus.PAY_FAIL, bean);
            callback.onFail(NOT_PAID_CODE, NOT_PAID_MESSAGE, bean);
            return;
        }
        report("payWithProductInfo", start, 0);
        callback.onPayStart();
        callback.onPayStatus(PurchaseStatus.PAY_SUCCESS, bean);
        callback.onSuccess(bean.orderId, bean);
    }

    private static boolean sells(JSONArray usedChannels, int usedChannel) throws JSONException {
        for (int i = 0; i < usedChannels.length(); i++) {
            if (usedChannels.getInt(i) == usedChannel) return true;
        }
        return false;
    }

    private static String readCatalogue() throws IOException {
        try (InputStream in = RevenueService.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) throw new IOException(CATALOGUE + " is not on the classpath");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hands the outcome of a call to the reporter of initRevenue's report config, for its share of calls. */
    private void report(String uri, long start, int code) {
        MiddleRevenueConfig c = config;
        MiddleReportConfig rc = c == null ? null : c.reportConfig;
        if (rc != null && rc.reporter != null && Math.random() < rc.reportRatio) {
            rc.reporter.reportReturnCode(uri, System.currentTimeMillis() - start, String.valueOf(code));
        }
    }
}
