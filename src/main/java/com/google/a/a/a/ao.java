package com.google.a.a.a;

import com.google.msg.records.OpaqueRecord;

/**
 * Element of the repeated field 2 of an; its fields are not read here, they pass through unchanged.
 */
public final class ao extends OpaqueRecord<ao> {
    private static final ao[] a = new ao[0];

    /**
     * The shared empty array an starts with.
     */
    public static ao[] emptyArray() {
        return a;
    }

    public final ao copy() {
        return copyRecord();
    }
}
