package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test side: talks to the stand-in server over HTTP as a person would, reading issued codes off its state. */
public final class TestAccounts {
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Registers name/password (with the code the server issued) and logs in; returns the login's data. */
    public static JsonObject registerAndLogin(StandInServer server, String baseUrl, String name, String password) throws IOException {
        call(baseUrl, "/api/teldalio/user/getEmailAuthCode", null, new FormBody.Builder().add("userName", name).add("authType", "1").build());
        JsonObject body = new JsonObject();
        body.addProperty("userName", name);
        body.addProperty("password", password);
        body.addProperty("authCode", server.codes.get(name));
        call(baseUrl, "/api/teldalio/user/register", null, RequestBody.create(body.toString(), MediaType.get("application/json")));
        return login(baseUrl, name, password);
    }

    /** The login's data, or null when the server refuses the password. */
    public static JsonObject login(String baseUrl, String name, String password) throws IOException {
        JsonObject answer = call(baseUrl, "/api/oauth/login", null, new FormBody.Builder().add("username", name).add("password", password).build());
        return answer.get("code").getAsInt() == 0 ? answer.getAsJsonObject("data") : null;
    }

    public static JsonObject call(String baseUrl, String path, String token, RequestBody post) throws IOException {
        Request.Builder request = new Request.Builder().url(baseUrl + path);
        if (token != null) request.header("Authorization", token);
        if (post != null) request.post(post);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    public static byte[] download(String url) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
