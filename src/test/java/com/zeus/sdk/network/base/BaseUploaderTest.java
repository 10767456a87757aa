/*
 * Passes each Volley error type straight to BaseUploader.handleError and checks the code its
 * callback receives. NoConnectionError and TimeoutError give 101, ParseError gives 105, and
 * ServerError and AuthFailureError give 104.
 */
package com.zeus.sdk.network.base;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.zeus.sdk.DataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUploaderTest {

    @Test
    public void everyUploadErrorReachesTheCallbackWithItsCode() {
        final List<Integer> codes = new ArrayList<>();
        // Raw type, so one callback accepts any data. onSuccess records nothing, so an error
        // wrongly mapped to success would show up as a missing code.
        DataCallback callback = new DataCallback() {
            @Override
            public void onFailed(int code, String desc) {
                codes.add(code);
            }

            @Override
            public void onSuccess(Object data) {
            }
        };
        BaseUploader.handleError(new NoConnectionError(), callback);
        BaseUploader.handleError(new ParseError(), callback);
        BaseUploader.handleError(new ServerError(), callback);
        BaseUploader.handleError(new TimeoutError(), callback);
        BaseUploader.handleError(new AuthFailureError(), callback);
        // Comparing whole lists checks both each code and that every call produced exactly one
        // onFailed, in call order.
        assertEquals(Arrays.asList(101, 105, 104, 101, 104), codes);
    }
}
