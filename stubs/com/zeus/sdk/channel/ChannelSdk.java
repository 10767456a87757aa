// Stand-in for the channel's sign-in and billing services: signs a guest in, and answers every
// order unpaid. Only a test's own call to setAnswerPaid makes it answer paid. Paid orders stay
// undelivered until they are consumed.
package com.zeus.sdk.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.sdk.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChannelSdk {
    private static boolean answerPaid = false;
    private static final List<String> undelivered = new ArrayList<>();

    /**
     * Signs this device's guest in and gives the signature the SDK's back end checks.
     */
    public static void login(Context context, DataCallback<String> callback) {
        SharedPreferences prefs = context.getSharedPreferences("channel_guest", Context.MODE_PRIVATE);
        String guest = prefs.getString("guest", null);
        if (guest == null) {
            guest = UUID.randomUUID().toString();
            prefs.edit().putString("guest", guest).apply();
        }
        callback.onSuccess("guest_" + guest);
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static synchronized void pay(String orderId, int price, DataCallback<String> callback) {
        if (answerPaid) {
            undelivered.add(orderId);
            callback.onSuccess(orderId);
        } else {
            callback.onFailed(11, "unpaid: " + orderId);
        }
    }

    public static synchronized void consume(String orderId) {
        undelivered.remove(orderId);
    }

    /**
     * The paid orders not yet delivered; each is handed out once.
     */
    public static synchronized List<String> takeUndelivered() {
        List<String> orders = new ArrayList<>(undelivered);
        undelivered.clear();
        return orders;
    }
}
