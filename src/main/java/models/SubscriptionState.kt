/*
 * A connection's subscription state; its ordinal goes on the wire, so order matters.
 */
package models

enum class SubscriptionState { UNSUBSCRIBED, SUBSCRIBED }
