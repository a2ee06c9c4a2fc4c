/*
 * Stand-in for the Vungle SDK's play options; the stand-in takes none.
 */
package com.vungle.warren;

public class AdConfig {
}
