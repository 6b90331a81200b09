/*
 * Static helper that splits config strings into trimmed, non-empty tokens.
 */
package com.belravel.common.android.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Splits delimited config values into lists.
 */
public class Tokenizer {

    private Tokenizer() {
    }

    /**
     * Splits the text at any of the delimiter characters, trimming each token and leaving out
     * empty ones: "email, profile" with "," gives [email, profile]. Null text gives an empty list.
     */
    public static ArrayList<String> tokenizeString(String text, String delimiters) {
        ArrayList<String> tokens = new ArrayList<String>();
        if (text == null) {
            return tokens;
        }
        // Each character of delimiters is a separator on its own, and runs of separators give no
        // empty tokens. The trim and length check also drop tokens made only of spaces, such as
        // the middle of "a, ,b".
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens;
    }
}
