/*
 * Replays MainActivity calls given as text. For each call it finds a public method by name and by
 * how many non-Context arguments it takes, converts the text arguments to the parameter types,
 * invokes the method, and settles the network work. After each step report() prints only what is
 * new since the previous report, tracked by logsSeen, toastsSeen and dialogSeen. settle() and
 * unityMessages() are static, so other tests such as SdkRulesTest reuse them.
 */
package com.solmelor.billiardsmaster3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.zeus.sdk.network.RequestManager;
import com.zeus.sdk.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: plays the Unity side. Starts the back end stand-in (unless -Dbackend=down), launches
 * MainActivity, calls each method in -Dcalls ("Name|arg|arg;Name2") as the game's scripts do, and
 * prints what comes back: return values, Unity messages, toasts, started intents and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Index of the first ShadowLog entry not yet printed. It relies on the log list only growing
     * during a run.
     */
    private int logsSeen = 0;
    /**
     * The toast count at the last report. Only the latest toast's text is printed, so if one step
     * shows two toasts, only the second is printed.
     */
    private int toastsSeen = 0;
    /**
     * The last dialog printed, so a dialog that stays showing across steps is printed once.
     */
    private Dialog dialogSeen = null;

    @Test
    public void run() throws Exception {
        // With backend=down nothing listens on the back end port, which shows how the activity
        // behaves when the server cannot be reached.
        if (!"down".equals(System.getProperty("backend"))) {
            BackendServer.start();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        report(activity, "start");
        String calls = System.getProperty("calls", "");
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty fields: "Name|a|" gives ["Name","a",""], a call with
            // two arguments, the second empty.
            String[] parts = call.trim().split("\\|", -1);
            Object result = invoke(activity, parts);
            settle();
            report(activity, call.trim() + " -> " + result);
        }
        BackendServer.stop();
    }

    /** Calls the activity's method of that name whose arguments, Context aside, match the count. */
    static Object invoke(MainActivity activity, String[] parts) throws Exception {
        // getMethods includes inherited public methods, and its order is unspecified. If overloads
        // have the same name and non-Context count, whichever comes first is called.
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int given = 0;
            for (Class<?> type : types) {
                // Context parameters take no text. For example, (Context, String, int) with
                // "Name|x|3" gives given=2, which matches parts.length-1=2.
                given += type == Context.class ? 0 : 1;
            }
            if (!method.getName().equals(parts[0]) || given != parts.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0, next = 1; i < types.length; i++) {
                // next moves through parts only for non-Context parameters; each Context slot
                // receives the activity itself.
                args[i] = types[i] == Context.class ? activity : convert(types[i], parts[next++]);
            }
            return method.invoke(activity, args);
        }
        throw new IllegalArgumentException("no method " + parts[0] + " with " + (parts.length - 1) + " arguments");
    }

    /**
     * int, long, double and boolean are parsed from the text and Map is built from "k=v,k2=v2".
     * Any other parameter type receives the raw string.
     */
    private static Object convert(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            // parseBoolean gives true only for "true", ignoring case; any other text, even "1",
            // gives false.
            return Boolean.parseBoolean(text);
        } else if (type == Map.class) {
            Map<String, String> map = new HashMap<>();
            for (String pair : text.split(",")) {
                // Limit 2 keeps later '=' in the value ("a=b=c" maps a to "b=c"). A pair without
                // '=' maps its key to "", and empty text gives the single entry "" to "".
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return map;
        }
        return text;
    }

    /** Idles the main looper, in a bounded loop, until the SDK's request queue has nothing pending. */
    static void settle() throws Exception {
        // Both fields are private and read by reflection. Renaming either one makes
        // getDeclaredField throw NoSuchFieldException.
        Field queueField = RequestManager.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        Field currentField = RequestQueue.class.getDeclaredField("mCurrentRequests");
        currentField.setAccessible(true);
        // At most 250 rounds with a 20 ms sleep each, about 5 s. After that it returns quietly
        // even if requests are still pending.
        for (int round = 0; round < 250; round++) {
            // Volley delivers responses through the main looper, so idling it is what lets
            // finished requests be delivered and leave the pending set.
            shadowOf(Looper.getMainLooper()).idle();
            RequestQueue queue = (RequestQueue) queueField.get(RequestManager.getInstance());
            // A queue that was never created counts as having nothing pending.
            Set<?> pending = queue == null ? Collections.emptySet() : (Set<?>) currentField.get(queue);
            // Volley itself locks this set when it adds or removes requests, so reading it under
            // the same lock avoids a concurrent change during isEmpty.
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    /** The Unity messages sent so far, as "Global.Method: message". */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Returns every Unity message since the log was last cleared, not only those since the
        // last report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void report(MainActivity activity, String title) {
        System.out.println("> " + title);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // Entries with other tags are skipped but still counted by logsSeen, so they are never
            // reconsidered.
            if (item.tag.equals("Unity")) {
                System.out.println("  unity:  " + item.msg);
            } else if (item.tag.equals("AresAnalytics") || item.tag.equals("AresAdSdk")) {
                System.out.println("  log:    " + item.tag + " " + item.msg);
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast:  " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes each intent as it returns it, so each started intent is
        // printed once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  intent: " + intent + " " + intent.getDataString());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing skips a dialog that was already dismissed by the time of this report.
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("  dialog: " + dialog.getClass().getSimpleName() + " showing");
        }
    }
}
