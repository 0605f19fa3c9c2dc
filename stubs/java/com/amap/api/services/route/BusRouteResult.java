// Stand-in for the AMap search SDK's BusRouteResult, written for this project (never delivered).
package com.amap.api.services.route;

public class BusRouteResult {
}
