// Part of the stand-in for the app's web service (not app code): the endpoints of account jobs: sign-up, password, my account, billing, invoices, about, delete account, bulletin board,
// answered from in-memory state in the JSON shapes the app's callers parse.
package com.bradetro.stubs;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(WebStandIn web) {
    }
}
