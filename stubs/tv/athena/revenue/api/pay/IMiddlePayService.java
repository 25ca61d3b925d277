// Stand-in for the revenue (billing) service's purchase call.
package tv.athena.revenue.api.pay;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IToken;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.Map;

public interface IMiddlePayService {
    enum SubscriptType {
        NORMAL_CHARGE
    }

    enum ChargeSource {
        WALLET_CHARGE
    }

    void payWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo productInfo,
                            int usedChannel, int currencyType, SubscriptType subscriptType, ChargeSource chargeSource,
                            String payload, Map<String, Object> expandMap, IPayCallback<String> callback,
                            IToken tokenSource);
}
