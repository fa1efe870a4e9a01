package com.SyleNex.helloenglish.Utils;

public class Utils {
}
