/*
 * A plain Exception subclass that carries only a message and no extra fields.
 */
package com.renravia.hdmovo.data.model

class SubscriptionRequiredException(message: String) : Exception(message)
