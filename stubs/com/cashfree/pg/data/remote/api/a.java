/*
 * Stand-in for the card/UPI gateway's client (its API base class). Only the members that the
 * crash-log API (d) and util-script API (g) call.
 */
package com.cashfree.pg.data.remote.api;

public class a {

    /**
     * Base of the gateway's API classes: the base URL per environment and the HTTP client.
     */
    public static class a_2 {

        /**
         * Base URL for "TEST", any other value means "PROD". Read from the system properties
         * cashfree.test.url / cashfree.prod.url so a run can point it at 127.0.0.1; it ends with "/".
         */
        public String b(String env) {
            if ("TEST".equals(env)) {
                return System.getProperty("cashfree.test.url", "https://test.cashfree.com/");
            }
            return System.getProperty("cashfree.prod.url", "https://api.cashfree.com/");
        }

        public com.cashfree.pg.data.remote.a_2 a() {
            return com.cashfree.pg.data.remote.a_2.d();
        }
    }
}
