package com.lanvivo.mobilesafe.opti.privacysmash;

/**
 * Turns a record reported by the scan into the scanner's result record: same type, offset,
 * length and path, its key rebuilt, not yet recovered.
 */
public final class FileRecordConverter {

    private FileRecordConverter() {
    }

    public static PrivacySmashScanner.FileRecord convert(PrivacySmashScanner.FileRecord record) {
        return new PrivacySmashScanner.FileRecord(record.type, record.offset, record.length, record.path);
    }
}
