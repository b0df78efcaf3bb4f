/*
 * Stand-in for the card/UPI gateway's client: the error callback of its API calls.
 */
package com.cashfree.pg.data.remote.api;

public interface a_2 {

    /**
     * "HTTP <code>: <body>" for a non-2xx answer, or the IOException's text.
     */
    void a(String error);
}
