package com.renravia.hdmovo

import android.content.Context
import com.renravia.stubs.StubServer
import java.util.concurrent.ConcurrentHashMap

/**
 * Test-only paid plans. Billing's stand-in answers every user the free plan; this puts an answer
 * for the signed-in user in front of it. Nothing outside the tests can make a user paid.
 */
object PaidPlans {
    private const val HOST = "api.streamapp.example"
    private val plans = ConcurrentHashMap<String, Map<String, Any?>>()

    init {
        val backend = StubServer.HOSTS.getValue(HOST)
        StubServer.HOSTS[HOST] = StubServer.Host { request ->
            val plan = plans[request.headers["authorization"].orEmpty().removePrefix("Bearer ")]
            if (request.path == "/subscriptions/me" && plan != null) StubServer.Response.json(plan) else backend.handle(request)
        }
    }

    /** The signed-in user of [context] holds Premium+ (sports and the AI assistant). */
    fun premiumPlus(context: Context) {
        plans[AuthContentManager.accessToken(context)!!] = mapOf(
            "plan_code" to "premium_plus", "plan_name" to "Premium+", "billing_period" to "monthly",
            "max_quality" to 2160, "max_devices" to 4, "can_stream_sports" to true, "is_free" to false
        )
    }
}
