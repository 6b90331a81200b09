/*
 * enrollUser runs the whole enrollment on a new thread. It builds an Enrollment XML node from the
 * registration data, posts it to LoyaltyManager.SERVER_URL plus ENROLL_PATH, and parses any reply
 * body into a Node. The result goes back through a Handler on the main looper, so listener
 * callbacks run on the UI thread. SERVER_URL is read when the thread runs; if it is empty, no
 * request is made and a connection-error result is built locally instead.
 */
package com.belravel.nba.mobile.rewards;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

import java.util.HashMap;
import java.util.Map;

/**
 * Enrolls a newly registering user in the loyalty program (the "500 friends" program) on the
 * loyalty server, before the account itself is registered.
 */
public class FiveHundredFriendsManager {

    private static final String TAG = "FiveHundredFriends";

    public static final String ENROLL_PATH = "/enroll";

    /**
     * A single main-looper handler for the class; posting through it moves the listener callback
     * off the worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FiveHundredFriendsManager() {
    }

    /**
     * Sends the registration data to the loyalty server in the background as an Enrollment
     * element. The listener is told on the main thread: onSuccess with the server's answer, or
     * onFailure with the error the server gave (a generic one when it gave none). The request
     * type passed to the listener is null: enrollment is none of the account requests.
     */
    public static void enrollUser(final BelravelAccountManager.AccountRequestListener listener, final RegistrationData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Node body = new Node("Enrollment");
                // With null data, the Enrollment element is sent with no children. Otherwise each
                // field becomes a child element, and text() writes null values as empty text.
                if (data != null) {
                    body.addChild(new Node("Email", text(data.getEmail())));
                    body.addChild(new Node("Password", text(data.getPassword())));
                    body.addChild(new Node("BirthDate", text(data.getDob())));
                    body.addChild(new Node("Gender", text(data.getGender())));
                    body.addChild(new Node("Phone", text(data.getPhoneNo())));
                }

                Connection connection;
                // With no server URL, a Connection carrying CODE_CONNECTION_ERROR is built locally
                // instead of a request. The failure path below then runs just as it would for a
                // network error.
                if (TextUtils.isEmpty(LoyaltyManager.SERVER_URL)) {
                    connection = new Connection();
                    connection.code = Connection.CODE_CONNECTION_ERROR;
                } else {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/xml");
                    // getBytes() without an argument encodes the XML in the platform's default
                    // charset.
                    connection = ConnectionFactory.getConnection(LoyaltyManager.SERVER_URL + ENROLL_PATH,
                            ConnectionFactory.RequestMethod.POST, body.toNetworkString().getBytes(), headers, null, true, false, false);
                }

                Node response = null;
                if (connection.data != null) {
                    // A reply that does not parse is logged and left null. Success is still
                    // decided by the response status, not by the body.
                    try {
                        response = NodeFactory.nodeFromBytes(connection.data);
                    } catch (Exception e) {
                        DLog.v(TAG, "Unreadable enrollment answer: " + e);
                    }
                }
                // Results are copied into final locals so the main-thread runnable can read them
                // after this worker thread has moved on.
                final boolean success = connection.successfulResponse();
                final int code = connection.code;
                final Node answer = response;
                DLog.v(TAG, "Enrollment answered [" + code + "]");
                // Without a listener, the request is still sent; only the callback is skipped.
                if (listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(null, answer);
                        } else {
                            // The error object is built from the parsed reply, which may be null,
                            // together with the status code.
                            listener.onFailure(null, code, new SSOErrorResponse(answer, code));
                        }
                    }
                });
            }
        }, "FiveHundredFriendsEnroll").start();
    }

    /**
     * Turns null into an empty string and any other value into its String.valueOf form.
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
