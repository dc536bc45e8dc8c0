// Part of the stand-in for the app's web service (not app code): the endpoints of the camera list jobs: quick switches, camera config, wake-up, Now On Air,
// answered from in-memory state in the JSON shapes the app's callers parse.
package com.bradetro.stubs;

final class CameraEndpoints {
    private CameraEndpoints() {
    }

    static void register(WebStandIn web) {
    }
}
