/*
 * Process-wide static voice pitch and speed, both defaulting to 1.0, plus a map from names to
 * Locale.
 */
package com.teldalio.weyue.tts;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SharedData {

    public static float voice_pitch = 1.0f;
    public static float voice_speed = 1.0f;

    public static Map<String, Locale> languageList = new HashMap<>();
}
