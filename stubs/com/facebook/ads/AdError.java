// Stand-in for the Facebook ad SDK: no ad server, nothing ever loads.
package com.facebook.ads;

public class AdError {
}
