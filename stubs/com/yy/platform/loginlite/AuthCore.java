// Stand-in for the UDB account SDK (loginlite) behind the UDB login engine.
// It keeps its accounts in memory for the life of the process:
// - getSms "sends" a random code (its length is the codeLength argument, 4 to 6 digits) for a
//   phone: it is logged (android.util.Log, tag "AuthCore") and a test reads it with
//   AuthCore.lastSmsCode(mobile). smsLogin with that code logs the phone's account in (creating it
//   the first time); the code is used up.
// - thirdLogin is one account per product and openId (the guest login is product "hd" with the
//   device id); bindThirdToken / bindMobilePhone attach to the current session's account.
// - creditLogin succeeds for a uid that logged in on this SDK and has not logged out since.
// - logout forgets the session and its credit.
// Failures answer type 4 (server result) with these codes: 11 wrong SMS code, 12 no code pending
// (or already used), -8 invalid phone, -6 authentication failed (empty token, wrong uid/otp for a
// bind), -9 unknown account, -13 no credit (logged out), -15 already bound to another account.
// bindMobilePhone answers type 5: 3 phone bound to another account, 4 not the session's account,
// 51 wrong code, 52 no code pending.
// Every answer comes on the main thread.
package com.yy.platform.loginlite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthCore implements IAuthCore {
    private static final String TAG = "AuthCore";

    /** Type of a failure the account server answered. */
    private static final int TYPE_SERVER = 4;
    /** Type of a failure of bindMobilePhone. */
    private static final int TYPE_BIND_MOBILE = 5;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger REQ_IDS = new AtomicInteger(1);

    /** The codes sent and not yet used, by phone number as given to getSms. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();

    private static final class Account {
        final long uid;
        final String region;

        Account(long uid, String region) {
            this.uid = uid;
            this.region = region;
        }
    }

    /** Accounts by identity: "phone:<mobile>" or "<product>:<openId>". */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<Long, Account> BY_UID = new HashMap<>();
    /** The uids holding a credit for creditLogin (given at login, taken at logout). */
    private static final Set<Long> CREDITS = new HashSet<>();
    private static long nextUid = 1_000_000_000L + RANDOM.nextInt(1_000_000_000);
    private static Account session;
    /** The one-time token of the session, handed out by getOtp. */
    private static String sessionOtp;
    private static int abTest;

    private final String region;
    private final ILog log;
    private ILoginliteListener.ILoginliteHiidoMetricsStatisApi metricsApi;

    private AuthCore(String region, ILog log) {
        this.region = region;
        this.log = log;
    }

    public static void setABTest(int value) {
        abTest = value;
    }

    public static IAuthCore init(Context context, String appId, String region, String antiBizName,
            AuthConfig config, ILog log) {
        AuthCore core = new AuthCore(region, log);
        core.log("init appId: " + appId + ", region: " + region + ", antiBizName: " + antiBizName
                + ", abTest: " + abTest);
        return core;
    }

    /** The code last sent to this phone number and not yet used, or null. */
    public static String lastSmsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    @Override
    public void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api) {
        metricsApi = api;
    }

    @Override
    public void getSms(String mobile, String smsType, String codeLength, String extra,
            IGetSmsCallback callback) {
        int reqId = REQ_IDS.getAndIncrement();
        if (mobile == null || !mobile.matches("\\+?\\d{6,20}")) {
            post(() -> callback.onFail(reqId, TYPE_SERVER, -8, "invalid phone number"));
            return;
        }
        int length;
        try {
            length = Math.max(4, Math.min(6, Integer.parseInt(codeLength)));
        } catch (NumberFormatException e) {
            length = 6;
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        SMS_CODES.put(mobile, code.toString());
        Log.i(TAG, "sms code for " + mobile + ": " + code);
        post(() -> callback.onSuccess(reqId));
    }

    @Override
    public void smsLogin(String mobile, String smsCode, String extra, ISmsLoginCallback callback) {
        int reqId = REQ_IDS.getAndIncrement();
        int codeError = checkCode(mobile, smsCode);
        if (codeError != 0) {
            post(() -> callback.onFail(reqId, TYPE_SERVER, codeError,
                    codeError == 11 ? "wrong sms code" : "no sms code pending"));
            return;
        }
        YYInfo info = new YYInfo();
        synchronized (AuthCore.class) {
            String key = "phone:" + mobile;
            Account account = ACCOUNTS.get(key);
            info.mIsNewUser = account == null;
            if (account == null) {
                account = newAccount(key);
            }
            startSession(account);
            info.mUid = account.uid;
            info.regRegion = account.region;
        }
        info.mTS = System.currentTimeMillis();
        log("smsLogin " + mobile + " -> " + info);
        post(() -> callback.onSuccess(reqId, info));
    }

    @Override
    public void bindMobilePhone(String mobile, long uid, String smsCode, IBindMobilePhoneCallback callback) {
        int reqId = REQ_IDS.getAndIncrement();
        int error;
        synchronized (AuthCore.class) {
            Account owner = ACCOUNTS.get("phone:" + mobile);
            if (session == null || session.uid != uid) {
                error = 4;
            } else if (owner != null && owner != session) {
                error = 3;
            } else {
                int codeError = checkCode(mobile, smsCode);
                error = codeError == 11 ? 51 : codeError == 12 ? 52 : 0;
                if (error == 0) {
                    ACCOUNTS.put("phone:" + mobile, session);
                }
            }
        }
        if (error != 0) {
            post(() -> callback.onFail(reqId, TYPE_BIND_MOBILE, error, "bind mobile failed"));
            return;
        }
        log("bindMobilePhone " + mobile + " -> " + uid);
        post(() -> callback.onSuccess(reqId));
    }

    @Override
    public void thirdLogin(String product, String token, int channel, String openId, String extra1,
            String extra2, IThirdLoginCallback callback) {
        int reqId = REQ_IDS.getAndIncrement();
        if (isEmpty(product) || isEmpty(token) || isEmpty(openId)) {
            post(() -> callback.onFail(reqId, TYPE_SERVER, -6, "third-party token or id missing"));
            return;
        }
        ThirdInfo info;
        synchronized (AuthCore.class) {
            String key = product + ":" + openId;
            Account account = ACCOUNTS.get(key);
            boolean isNew = account == null;
            if (account == null) {
                account = newAccount(key);
            }
            startSession(account);
            info = thirdInfo(account, isNew, product, openId);
        }
        log("thirdLogin " + product + " -> " + info);
        post(() -> callback.onSuccess(reqId, info));
    }

    @Override
    public void bindThirdToken(String product, String token, int channel, String openId, String uid,
            String otp, String extra1, String extra2, IThirdLoginCallback callback) {
        int reqId = REQ_IDS.getAndIncrement();
        int error;
        ThirdInfo info = null;
        synchronized (AuthCore.class) {
            // Without an openId the provider's token stands for the identity.
            String key = product + ":" + (isEmpty(openId) ? token : openId);
            Account owner = ACCOUNTS.get(key);
            if (isEmpty(product) || isEmpty(token) || session == null
                    || !String.valueOf(session.uid).equals(uid) || !sessionOtp.equals(otp)) {
                error = -6;
            } else if (owner != null && owner != session) {
                error = -15;
            } else {
                error = 0;
                ACCOUNTS.put(key, session);
                info = thirdInfo(session, false, product, isEmpty(openId) ? token : openId);
            }
        }
        if (error != 0) {
            post(() -> callback.onFail(reqId, TYPE_SERVER, error,
                    error == -15 ? "already bound to another account" : "authentication failed"));
            return;
        }
        ThirdInfo answer = info;
        log("bindThirdToken " + product + " -> " + answer);
        post(() -> callback.onSuccess(reqId, answer));
    }

    @Override
    public void creditLogin(long uid, ICreditLoginCallback callback) {
        int reqId = REQ_IDS.getAndIncrement();
        YYInfo info = new YYInfo();
        int error = 0;
        synchronized (AuthCore.class) {
            Account account = BY_UID.get(uid);
            if (account == null) {
                error = -9;
            } else if (!CREDITS.contains(uid)) {
                error = -13;
            } else {
                startSession(account);
                info.mUid = uid;
                info.regRegion = account.region;
            }
        }
        if (error != 0) {
            int code = error;
            post(() -> callback.onFail(reqId, TYPE_SERVER, code,
                    code == -9 ? "unknown account" : "no credit, log in again"));
            return;
        }
        info.mTS = System.currentTimeMillis();
        log("creditLogin -> " + info);
        post(() -> callback.onSuccess(reqId, info));
    }

    @Override
    public byte[] getOtp(String extra, long uid) {
        synchronized (AuthCore.class) {
            if (session == null || session.uid != uid) {
                return new byte[0];
            }
            return sessionOtp.getBytes(StandardCharsets.UTF_8);
        }
    }

    @Override
    public void logout(boolean flag) {
        synchronized (AuthCore.class) {
            if (session != null) {
                CREDITS.remove(session.uid);
                log("logout " + session.uid);
            }
            session = null;
            sessionOtp = null;
        }
    }

    /** 0 when the code is the one pending for this phone (it is used up), else 11 (wrong) or 12 (none pending). */
    private static int checkCode(String mobile, String smsCode) {
        String expected = mobile == null ? null : SMS_CODES.get(mobile);
        if (expected == null) {
            return 12;
        }
        if (!expected.equals(smsCode)) {
            return 11;
        }
        SMS_CODES.remove(mobile);
        return 0;
    }

    private Account newAccount(String key) {
        Account account = new Account(nextUid++, region);
        ACCOUNTS.put(key, account);
        BY_UID.put(account.uid, account);
        return account;
    }

    private static void startSession(Account account) {
        session = account;
        sessionOtp = randomToken();
        CREDITS.add(account.uid);
    }

    private static ThirdInfo thirdInfo(Account account, boolean isNew, String product, String openId) {
        ThirdInfo info = new ThirdInfo();
        info.mUid = account.uid;
        info.mIsNewUser = isNew;
        info.mChannel = product;
        info.mTS = System.currentTimeMillis();
        try {
            info.mExt = new JSONObject().put("region", account.region).toString();
            info.mThirdInfo = new JSONObject().put("product", product).put("openid", openId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    private static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void log(String msg) {
        if (log != null) {
            log.i(TAG, msg);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
