/*
 * Receives either a token and user id on success, or a message on failure.
 */
package com.soltalia.utl;

/**
 * Implemented by the game: the result of SDK185Utl.login.
 */
public interface LoginCallback {

	void success(String token, String userid);

	void fail(String mess);
}
