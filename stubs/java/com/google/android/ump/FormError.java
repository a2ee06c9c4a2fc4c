/*
 * Stand-in for the User Messaging Platform's form error; the stand-in's form never fails.
 */
package com.google.android.ump;

public class FormError {
}
