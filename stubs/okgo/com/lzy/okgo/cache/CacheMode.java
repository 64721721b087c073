/* Stand-in for OkGo (com.lzy.okgo): cache modes the project passes; written for this project from its callers. */
package com.lzy.okgo.cache;

/**
 * No response cache is kept here: DEFAULT leaves caching to HTTP itself (the OkHttpClient in use),
 * NO_CACHE always goes to the network.
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
