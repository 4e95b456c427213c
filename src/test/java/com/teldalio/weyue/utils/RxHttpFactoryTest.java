/*
 * Checks the request path end to end against a MockWebServer. createRxHttpWithBaseUrl takes
 * base_url from preferences, and tokenMap supplies the Authorization header from access_token.
 * RxObserver sends a reply with code 0 to onSuccess with its data, and any other code to onError
 * with its msg. setUp stores both preferences before any request is built.
 */
package com.teldalio.weyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldalio.weyue.api.CommonService;
import com.teldalio.weyue.model.OriginFileInfo;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request goes to the stored server root with the stored token; the reply's code decides success. */
@RunWith(RobolectricTestRunner.class)
public class RxHttpFactoryTest {

    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Set only by onSuccess. Each test expects exactly one of received and error to be filled.
     */
    private OriginFileInfo received;
    private String error;

    @Before
    public void setUp() throws Exception {
        server.start();
        // putStringSync writes at once, so the address is in place when the factory reads it.
        // server.url("/") ends in a slash, so the API path is appended to the root.
        SpUtils.getInstance().putStringSync("base_url", server.url("/").toString());
        SpUtils.getInstance().putStringSync("access_token", "token-42");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void fetchOriginFileInfo() {
        // blockingSubscribe runs the request and its callbacks before returning, so the fields are
        // set by the time the assertions read them.
        RxHttpFactory.createRxHttpWithBaseUrl()
                .addHeaders(BaseViewModel.tokenMap())
                .createSApi(CommonService.class)
                .getOriginFileInfo()
                .blockingSubscribe(new RxObserver<OriginFileInfo>() {
                    @Override
                    protected void onSuccess(OriginFileInfo info) {
                        received = info;
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        error = errorMsg;
                    }
                });
    }

    @Test
    public void codeZeroDeliversDataFromTheStoredServerWithTheStoredToken() throws Exception {
        // A code of 0 with a data object, which is mapped onto OriginFileInfo.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"jsFileName\":\"js.zip\"}}"));

        fetchOriginFileInfo();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/teldalio/books/getOriginFileInfo", request.getPath());
        // The stored token is sent as the whole header value, with nothing in front of it.
        assertEquals("token-42", request.getHeader("Authorization"));
        assertEquals("js.zip", received.getJsFileName());
        assertNull(error);
    }

    @Test
    public void otherCodeGoesToOnErrorWithTheServerMessage() {
        // MockResponse defaults to HTTP 200, so the failure here comes only from the body's
        // non-zero code, and msg becomes the error text.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"文件不存在\"}"));

        fetchOriginFileInfo();

        assertEquals("文件不存在", error);
        assertNull(received);
    }
}
