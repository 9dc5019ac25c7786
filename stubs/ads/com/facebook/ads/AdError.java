// Stand-in for Facebook Audience Network, which no registry here serves: an ad error.
package com.facebook.ads;

public class AdError {
}
