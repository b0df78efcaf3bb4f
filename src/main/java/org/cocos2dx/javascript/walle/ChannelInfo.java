package org.cocos2dx.javascript.walle;

import java.util.Map;

/**
 * The channel written into the APK signing block, and the other keys written with it.
 */
public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extraInfo;

    ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
