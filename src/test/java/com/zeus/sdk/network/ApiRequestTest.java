/*
 * Checks that ApiRequest.parseNetworkResponse takes the reply's Date header as the clock source
 * that MainActivity.GetStandardTime reports. A reply dated one hour ahead should make
 * GetStandardTime about one hour ahead of the device clock.
 */
package com.zeus.sdk.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.solmelor.billiardsmaster3.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void standardTimeFollowsTheClockOfTheLastReply() {
        // The activity is only built, not set up, so no startup requests run alongside this check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // The HTTP date format, in GMT with US names. It has whole-second resolution, so the 2000
        // ms tolerance covers the truncation plus the test's own run time.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String hourAhead = format.format(new Date(System.currentTimeMillis() + 3600_000L));
        // The reply is parsed directly with no network and null listeners; only its Date header
        // matters here.
        new ApiRequest(Request.Method.GET, "http://127.0.0.1/", null, null, null).parseNetworkResponse(new NetworkResponse(200,
                "{}".getBytes(StandardCharsets.UTF_8), Collections.singletonMap("Date", hourAhead), false));
        assertEquals(System.currentTimeMillis() + 3600_000L, activity.GetStandardTime(), 2000);
    }
}
