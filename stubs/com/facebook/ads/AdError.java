// Stand-in for the Facebook Audience Network SDK: no ad server, nothing ever loads.
package com.facebook.ads;

public class AdError {
}
