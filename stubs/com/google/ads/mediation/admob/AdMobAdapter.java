/* Stand-in for the AdMob SDK (an ad service, not rebuilt here): no ad ever loads. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {}
