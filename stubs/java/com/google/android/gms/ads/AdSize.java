/*
 * Stand-in for the AdMob mediation API (com.google.android.gms.ads), which no registry here serves:
 * only the members the com.admob adapters implement or call.
 */
package com.google.android.gms.ads;

/** The banner size AdMob asks for. */
public final class AdSize {
}
