package com.lanvivo.mobilesafe.opti.privacysmash;

/**
 * A command for the SmashServer: read a record's bytes (reply onThumbnail) or smash it, i.e.
 * overwrite its bytes on the device (reply onSmashed).
 */
public final class SmashPacket {
    static final int READ = 1;
    static final int SMASH = 2;

    final int command;
    final int type;
    final long offset;
    final int length;

    private SmashPacket(int command, int type, long offset, int length) {
        this.command = command;
        this.type = type;
        this.offset = offset;
        this.length = length;
    }

    public static SmashPacket createPositioned(int type, long offset, int length) {
        return new SmashPacket(READ, type, offset, length);
    }

    public static SmashPacket fromFileRecord(PrivacySmashScanner.FileRecord record) {
        return createPositioned(record.type, record.offset, record.length);
    }

    public static SmashPacket fromRecord(PrivacySmashScanner.FileRecord record) {
        return new SmashPacket(SMASH, record.type, record.offset, record.length);
    }
}
