// Stand-in for billing's entitlement, https://api.streamapp.example/subscriptions/me: billing is not
// rebuilt, so every signed-in user (a Bearer token from Accounts) holds the free plan; without a
// valid token it answers 401.
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.obj;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;

final class Billing {
    private Billing() {
    }

    static Response subscription(Request r) {
        Accounts.User user = StubServer.ACCOUNTS.user(r);
        if (user == null) return Response.error(401, "Not authenticated");
        return Response.json(obj("plan_code", "free", "plan_name", "Free", "billing_period", null, "max_quality", 360, "max_devices", 1,
                "can_stream_sports", false, "is_free", true, "expires_at", null));
    }
}
