/*
 * A connection's authentication state; its ordinal goes on the wire, so order matters.
 */
package models

enum class AuthState { UNAUTHORIZED, AUTHENTICATED }
