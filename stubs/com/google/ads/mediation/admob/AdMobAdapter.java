// Stand-in for the AdMob client, which is not served here: the key of the network extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
