// Stand-in for Play services' exception of this name.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
