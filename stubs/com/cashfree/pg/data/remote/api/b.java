/*
 * Stand-in for the card/UPI gateway's client: the result callback of its API calls.
 */
package com.cashfree.pg.data.remote.api;

public interface b {

    /**
     * The response body of a 2xx answer.
     */
    void a(String response);
}
