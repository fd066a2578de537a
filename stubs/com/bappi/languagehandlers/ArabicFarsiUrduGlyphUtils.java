// Stand-in for the ArabicFarsiUrduGlyphUtils library (com.bappi.languagehandlers): Arabic letters are shaped by the platform's ICU ArabicShaping.
package com.bappi.languagehandlers;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;
import android.os.Build;

public class ArabicFarsiUrduGlyphUtils {

    /**
     * Turns Arabic letters into their joined presentation forms, for fonts that don't shape them.
     * Anything else, such as "[img src=.../]" markers and HTML, passes unchanged. Before API 24
     * there is no ICU shaper and the text is returned as it is.
     */
    public static String formatToDisplay(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return text;
        }
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
