/*
 * Checks the invitation-record screen end to end. The test calls the server's HTTP API with OkHttp
 * to log in, fetch this user's invitation code, request an SMS code for a second number and
 * register that number with the code. It then opens InvitationRecordActivity and looks for the
 * used status and the masked account. The only state the app shares with these calls is the access
 * token, which is written to SpUtils before the screen starts.
 */
package com.teldalio.weyue.view.activity.impl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.teldalio.weyue.AppDriver;
import com.teldalio.weyue.utils.SpUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My invitation records: each of my codes with the account that registered with it. */
@RunWith(RobolectricTestRunner.class)
public class InvitationRecordActivityTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Posts a JSON body and adds the Authorization header only when a token is given; the response
     * is closed by try-with-resources after its body is read as a string.
     */
    private String post(String path, String token, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(driver.baseUrl + path).post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) b.header("Authorization", token);
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void aFriendWhoRegisteredWithMyCodeShowsAsUsed() throws Exception {
        driver = new AppDriver();
        Map<String, Object> login = driver.server.loggedInUser("13800000001", "secret1");
        String token = (String) login.get("access_token");
        SpUtils.getInstance().putStringSync("access_token", token);
        // The code is read from the response's data.invitationCode field.
        String code = JsonParser.parseString(post("/api/teldalio/invitation/getInvitationCode", token, "{}"))
                .getAsJsonObject().getAsJsonObject("data").get("invitationCode").getAsString();
        // The SMS request must come first, so that issuedCode returns the code the server issued
        // to that number for the register call.
        post("/api/teldalio/user/getSMSAuthCode?userName=13900000002", null, "{}");
        post("/api/teldalio/user/register", null, "{\"userName\":\"13900000002\",\"password\":\"p\",\"authCode\":\""
                + driver.server.issuedCode("13900000002") + "\",\"invitationCode\":\"" + code + "\"}");

        Activity records = driver.start(InvitationRecordActivity.class, new Intent());
        assertTrue(AppDriver.visibleText(records).contains("状态：已使用"));
        // The bound account is shown masked: the first three digits, asterisks, then the last two
        // digits.
        assertTrue(AppDriver.visibleText(records).contains("绑定账户：139****02"));
    }
}
