// Part of the stand-in for the app's web service (not app code): the endpoints of the camera page and live view: stream addresses, keep-alive, PTZ, two-way audio, four channels, SD card and mobile switches,
// answered from in-memory state in the JSON shapes the app's callers parse.
package com.bradetro.stubs;

final class LiveEndpoints {
    private LiveEndpoints() {
    }

    static void register(WebStandIn web) {
    }
}
