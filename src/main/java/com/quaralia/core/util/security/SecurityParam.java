package com.quaralia.core.util.security;

/**
 * Security settings of a request client; the requests here need none.
 */
public class SecurityParam {
}
