// Stand-in for the DraraTix offer SDK's handle of a pending API request, which can't be had.
package com.draratix.android.sdk.utility;

public class ApiRequestHandler<T> {
}
