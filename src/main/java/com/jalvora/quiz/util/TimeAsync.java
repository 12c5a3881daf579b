package com.jalvora.quiz.util;

import android.content.Context;
import android.text.Html;

public class TimeAsync {

    /** The built-in API base URL, used whenever the config server fails. */
    public static String DecodetimeBearer() {
        return "https://api.example/api/";
    }

    /** The maintenance message as the app shows it: an HTML message becomes its plain text. */
    public static String m3u8(Context context, String message) {
        if (message == null || !message.matches("(?s).*<[a-zA-Z/][^>]*>.*")) return message;
        return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
