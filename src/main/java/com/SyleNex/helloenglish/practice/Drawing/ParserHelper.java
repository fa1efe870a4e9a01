package com.SyleNex.helloenglish.practice.Drawing;

/**
 * Reads SVG path data ("M10 20 l5,-5 ...") a piece at a time for DrawingGameOld.buildPath: the
 * current position, skipping separators, and numbers.
 */
public class ParserHelper {

    public final String s;
    public final int n;
    /** Index of the next character to read. */
    public int pos;

    public ParserHelper(String s, int pos) {
        this.s = s;
        this.n = s.length();
        this.pos = pos;
    }

    /** Skips spaces, tabs, line breaks and commas. */
    public void skipWhitespace() {
        while (pos < n) {
            char c = s.charAt(pos);
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r' && c != ',') {
                break;
            }
            pos++;
        }
    }

    /** Moves past the current character (a command letter). */
    public void advance() {
        pos++;
    }

    /**
     * Reads the number at the current position (sign, digits, fraction, exponent) and the
     * separators after it. Returns 0 when no number stands there.
     */
    public float nextFloat() {
        skipWhitespace();
        int start = pos;
        if (pos < n && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
            pos++;
        }
        boolean dot = false;
        while (pos < n) {
            char c = s.charAt(pos);
            if (c >= '0' && c <= '9') {
                pos++;
            } else if (c == '.' && !dot) {
                dot = true;
                pos++;
            } else {
                break;
            }
        }
        if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E') && pos > start) {
            int mark = pos;
            pos++;
            if (pos < n && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                pos++;
            }
            int digits = pos;
            while (pos < n && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
                pos++;
            }
            if (pos == digits) {
                pos = mark;
            }
        }
        float value = 0;
        try {
            value = Float.parseFloat(s.substring(start, pos));
        } catch (NumberFormatException e) {
            value = 0;
        }
        skipWhitespace();
        return value;
    }
}
