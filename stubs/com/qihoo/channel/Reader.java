// Stand-in for com.qihoo.channel.Reader, the reader of the channel an APK carries.
// Here the channel is the APK's zip comment (trimmed), e.g. "channel100200" for channel id 100200
// (ChannelIdResolver takes the number after the first 7 characters). No comment gives null; a file
// that can't be read as a zip gives "err1".
package com.qihoo.channel;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class Reader {

    public static String loadChannel(String apkPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            final String comment = zip.getComment();
            return comment == null || comment.trim().length() == 0 ? null : comment.trim();
        } catch (IOException e) {
            return "err1";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
