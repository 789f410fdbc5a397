// Stand-in for the AdMob SDK's AdRequest (an ad service, not rebuilt): a request that asks for nothing.
package com.google.ads;

public class AdRequest {
}
