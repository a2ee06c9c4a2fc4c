/*
 * Stand-in for Play services' sign-in status codes.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Unlike the real class, lacks getStatusCodeString and CommonStatusCodes' other codes.
 */
public final class GoogleSignInStatusCodes {
    public static final int INVALID_ACCOUNT = 5;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;
}
