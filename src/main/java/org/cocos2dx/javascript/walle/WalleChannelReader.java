package org.cocos2dx.javascript.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel from the installed APK's signing block (APK signature scheme v2 layout): the
 * value of id 0x71777777 is UTF-8 JSON {"channel": "...", other keys...}.
 */
public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final byte[] APK_SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private WalleChannelReader() {
    }

    /**
     * The "channel" value, or null when the APK carries none.
     */
    public static String getChannel(Context context) {
        ChannelInfo channelInfo = getChannelInfo(context);
        return channelInfo == null ? null : channelInfo.getChannel();
    }

    /**
     * "channel" and the other keys (as strings) of the channel JSON; null when the APK, its signing
     * block or the channel entry is absent or unreadable.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> extraInfo = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extraInfo.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(object.optString("channel", null), extraInfo);
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The channel entry's value as text, or null. Layout before the central directory:
     * size (8) | pairs of {length (8), id (4), value} | size (8) | magic (16).
     */
    private static String readChannelBlock(String apkPath) throws IOException {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            // End of Central Directory: its record ends the file, followed only by a comment.
            long fileSize = apk.length();
            if (fileSize < EOCD_MIN_SIZE) {
                return null;
            }
            int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
            ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
            long centralDirOffset = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - i) {
                    centralDirOffset = tail.getInt(i + 16) & 0xFFFFFFFFL;
                    break;
                }
            }
            if (centralDirOffset < 32) {
                return null;
            }
            // Signing block footer: its size (not counting the first size field) and the magic.
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            for (int i = 0; i < 16; i++) {
                if (footer.get(8 + i) != APK_SIG_BLOCK_MAGIC[i]) {
                    return null;
                }
            }
            long blockSize = footer.getLong(0);
            if (blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) length - 4];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + (int) length - 4);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
