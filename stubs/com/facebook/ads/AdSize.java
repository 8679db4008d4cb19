// Stand-in for the Facebook ad SDK: no ad server, nothing ever loads.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();
}
