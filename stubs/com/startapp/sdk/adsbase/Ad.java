// Stand-in for StartApp's Ad: no ad service is rebuilt here.
package com.startapp.sdk.adsbase;

public class Ad {
}
