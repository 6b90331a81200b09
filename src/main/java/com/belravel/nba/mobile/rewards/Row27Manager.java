/*
 * requestReward builds an ordered parameter map on a new thread, signs it with sign(), and sends
 * it as a GET to the data server's base url plus REWARD_PATH; the reply is only logged. The
 * settings are public static fields read when the thread runs. init keeps the application context
 * used to look up the device id. The order of entries in the map is part of the signature.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rewards of the Row27 program: the app asks the rewards service (through the data server, base
 * url + REWARD_PATH) to reward the user for an action. Each request carries the site and vendor
 * ids, the action, the device id and a time stamp, signed with the secret key (HMAC-SHA256).
 */
public class Row27Manager {

    private static final String TAG = "Row27Manager";

    public static final String REWARD_PATH = "/Rewards/Row27";

    public static boolean ROW_27_SERVICE_ENABLED = false;
    public static String SITE_ID;
    public static String VENDOR_ID;
    public static String SECRET_KEY;

    public enum RewardedAction {
        OPEN_APP
    }

    private static Context appContext;

    private Row27Manager() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Asks for the reward of the action in the background; does nothing while the service is off.
     */
    public static void requestReward(final RewardedAction action) {
        if (!ROW_27_SERVICE_ENABLED || action == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, and sign() joins the values in that order.
                // Reordering these puts therefore changes the signature.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("site_id", SITE_ID == null ? "" : SITE_ID);
                params.put("vendor_id", VENDOR_ID == null ? "" : VENDOR_ID);
                params.put("action", action.name());
                // Uses the context kept by init. If init was never called, the id is requested
                // with a null context.
                params.put("device_id", AnalyticsManager.getUserId(appContext));
                // Seconds, not milliseconds: the integer division drops the remainder, so 5999 ms
                // gives 5.
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
                // The signature is computed before it is put, so it covers only the five values
                // above and not itself.
                params.put("signature", sign(params));
                Connection connection = ConnectionFactory.getConnection(BaseConfig.urlWithPath(REWARD_PATH),
                        ConnectionFactory.RequestMethod.GET, null, null, params, false, false, false);
                DLog.v(TAG, "Reward for " + action + " answered [" + connection.code + "]");
            }
        }, "Row27Reward").start();
    }

    /**
     * HMAC-SHA256 of the parameter values joined with "|", as lower case hex; "" without a key.
     */
    static String sign(Map<String, String> params) {
        if (TextUtils.isEmpty(SECRET_KEY)) {
            return "";
        }
        StringBuilder message = new StringBuilder();
        // Values "s", "v", "OPEN_APP", "d", "42" give the message "s|v|OPEN_APP|d|42"; no
        // separator goes before the first value.
        for (String value : params.values()) {
            if (message.length() > 0) {
                message.append('|');
            }
            message.append(value);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and message are encoded as UTF-8 explicitly, so the signature does not depend on
            // the device's default charset.
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            byte[] digest = mac.doFinal(message.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints a negative byte as its unsigned value, so
                // each byte gives two characters and the 32-byte digest gives 64.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            DLog.v(TAG, "Could not sign the reward request: " + e);
            return "";
        }
    }
}
