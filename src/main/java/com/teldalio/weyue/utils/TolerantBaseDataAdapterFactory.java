/*
 * Lets Gson parse server replies into BaseData types even when a reply is not a JSON object or
 * carries a non-numeric string code. For these types the adapter reads the whole reply as a tree
 * and replaces a bad reply with a synthetic error object holding code -1 and a msg. It then hands
 * the result to Gson's normal adapter. Writing is unchanged.
 */
package com.teldalio.weyue.utils;

import com.allen.library.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class TolerantBaseDataAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null lets Gson choose another adapter for every type that is neither BaseData
        // nor a subclass of it.
        if (!BaseData.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the delegate does the normal mapping without
        // recursing back here.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement raw = elementAdapter.read(in);
                JsonElement normalized = unwrapResponse(raw);
                return delegate.fromJsonTree(normalized);
            }
        };
    }

    static JsonElement unwrapResponse(JsonElement raw) {
        return normalizeResponse(raw);
    }

    private static JsonElement normalizeResponse(JsonElement raw) {
        if (raw == null || raw.isJsonNull() || !raw.isJsonObject()) {
            return buildErrorElement("服务返回格式异常，请稍后重试", "non-object response");
        }
        // Only a string code that is not an integer is rewritten; a missing, numeric or boolean
        // code, or an integer string such as "200", lets the reply pass through untouched.
        JsonObject object = raw.getAsJsonObject();
        JsonElement codeElement = object.get("code");
        if (codeElement == null || !codeElement.isJsonPrimitive()) {
            return raw;
        }
        JsonPrimitive codePrimitive = codeElement.getAsJsonPrimitive();
        if (!codePrimitive.isString()) {
            return raw;
        }
        String codeText = codePrimitive.getAsString();
        if (isIntegerString(codeText)) {
            return raw;
        }
        // Example: {"code":"TIMEOUT","message":"busy"} becomes code -1 with msg 服务异常：busy; with a
        // blank or non-string message, the code text itself is used.
        String message = codeText;
        JsonElement messageElement = object.get("message");
        if (messageElement != null && messageElement.isJsonPrimitive()) {
            JsonPrimitive messagePrimitive = messageElement.getAsJsonPrimitive();
            if (messagePrimitive.isString()) {
                String text = messagePrimitive.getAsString();
                if (!AppTextUtils.isBlank(text)) {
                    message = text;
                }
            }
        }
        return buildErrorElement("服务异常：" + message, "malformed code=" + codeText);
    }

    private static JsonElement buildErrorElement(String msg, String detail) {
        LogUtils.d("服务端返回非标准错误体，已降级处理：" + detail);
        // The synthetic object has only code and msg, so every other field of the reply is
        // dropped.
        JsonObject root = new JsonObject();
        root.addProperty("code", -1);
        root.addProperty("msg", msg);
        return root;
    }

    /**
     * After trimming, accepts one optional sign followed by digits, e.g. " -42 " is true while "+"
     * and "4.2" are false; Character.isDigit also accepts non-ASCII digits.
     */
    private static boolean isIntegerString(String text) {
        if (AppTextUtils.isBlank(text)) {
            return false;
        }
        String trimmed = text.trim();
        int start = 0;
        if (trimmed.charAt(0) == '-' || trimmed.charAt(0) == '+') {
            start = 1;
        }
        if (start >= trimmed.length()) {
            return false;
        }
        for (int i = start; i < trimmed.length(); i++) {
            if (!Character.isDigit(trimmed.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
