package com.google.a.a.a;

import com.google.msg.records.OpaqueRecord;

/**
 * Nested message of ag (field 4); its fields are not read here, they pass through unchanged.
 */
public final class ad extends OpaqueRecord<ad> {

    public final ad copy() {
        return copyRecord();
    }
}
