/*
 * Static text helpers: a whole-string pattern check, coloring of keyword hits inside a
 * SpannableString, and integer parsing that falls back to 0.
 */
package com.dortero.csmall;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CsMallTools {

    public CsMallTools() {
    }

    public static boolean isPhoneNumber(String text) throws PatternSyntaxException {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(text);
        // matches() succeeds only when the entire text fits the pattern, not just a substring of
        // it.
        return m.matches();
    }

    public static SpannableString highlightKeywords(Context context, SpannableString fullText, List<String> keywordList, int highLightColor) {

        String str = fullText.toString();
        // A color of 0 counts as unset and is replaced with red.
        if(highLightColor == 0) {
            highLightColor = Color.RED;
        }

        if(keywordList != null && keywordList.size() > 0) {
            for(int i = 0; i < keywordList.size(); ++i) {
                // Each search resumes one keyword length past the previous hit, at least 1, so
                // hits never overlap and an empty keyword still advances; for example "aaaa" with
                // "aa" is colored at 0-2 and 2-4.
                for(int index = str.indexOf(keywordList.get(i)); index >= 0 && index < str.length(); index = str.indexOf(keywordList.get(i), index + Math.max(1, keywordList.get(i).length()))) {
                    setColorSpan(context, fullText, index, index + keywordList.get(i).length(), highLightColor);
                }
            }
        }

        // Spans are added to the SpannableString that was passed in, and that same object is
        // returned.
        return fullText;
    }

    public static void setColorSpan(Context context, SpannableString fullText, int start, int end, int highLightColor) {
        fullText.setSpan(new ForegroundColorSpan(highLightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static int parseIntSafe(String str) {
        int ret = 0;
        // Null, empty or unparsable input, such as "12a" or a number beyond int range, gives 0.
        if (str == null || str.length() == 0) {
            return ret;
        }

        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
        }

        return ret;
    }
}
