package com.lanririo.guimi.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The sensitive key words, kept in the preferences as the global config last gave them
 * (comma separated, see ConfigUtils).
 */
public class KWUtil {
    private static final Set<String> keyWords = new HashSet<>();

    public static void init() {
        keyWords.clear();
        for (String word : PrefUtils.getString("key_words", "").split(",")) {
            if (!word.trim().isEmpty()) {
                keyWords.add(word.trim());
            }
        }
    }
}
