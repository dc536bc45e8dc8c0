// Part of the stand-in for the app's web service (not app code): the endpoints of events, recordings, playback, clips, films, visual search, bulk download,
// answered from in-memory state in the JSON shapes the app's callers parse.
package com.bradetro.stubs;

final class EventEndpoints {
    private EventEndpoints() {
    }

    static void register(WebStandIn web) {
    }
}
