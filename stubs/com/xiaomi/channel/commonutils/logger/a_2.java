/*
 * Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.channel.commonutils.logger):
 * the SDK reports through the logger the app set with com.xiaomi.mipush.sdk.f.d.
 */
package com.xiaomi.channel.commonutils.logger;

public interface a_2 {

    void log(String content);

    void log(String content, Throwable t);
}
