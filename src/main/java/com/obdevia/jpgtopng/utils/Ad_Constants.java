package com.obdevia.jpgtopng.utils;

public class Ad_Constants {
    // Placeholder ad unit ids of no real account.
    public static final String AD_Banner = "ca-app-pub-0000000000000000/0000000001";
    public static final String AD_Full = "ca-app-pub-0000000000000000/0000000002";
    /** When set, ads are requested non-personalized. */
    public static boolean npaflag = false;
}
