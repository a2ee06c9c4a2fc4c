/*
 * Stand-in for the User Messaging Platform's request parameters; the stand-in needs none.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
