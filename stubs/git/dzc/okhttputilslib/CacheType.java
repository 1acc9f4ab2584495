/*
 * Replacement of okhttputilslib's CacheType for this build: how a request uses the HTTP cache.
 * NETWORK_ELSE_CACHED: ask the network; when it can't be reached, answer a GET from the cache.
 */
package git.dzc.okhttputilslib;

public enum CacheType {
	NETWORK_ELSE_CACHED
}
