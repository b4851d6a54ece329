/*
 * Stand-in for Google Play services' API token (LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {
}
