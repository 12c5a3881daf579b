// Stand-in for StringCare's SC (not served here): it decodes nothing.
package com.stringcare.library;

import android.content.Context;

public class SC {
    public static void init(Context context) {
    }
}
