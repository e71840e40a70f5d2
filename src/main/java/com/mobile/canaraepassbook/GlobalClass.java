package com.mobile.canaraepassbook;

/** App-wide screen state: whether a logged-in screen is showing and whether the app came back from the background. */
public class GlobalClass {
    public static boolean inSession, resumedFromBackground;
}
