package com.google.a.a.a;

import com.google.msg.records.OpaqueRecord;

/**
 * Nested message of ag (field 3); its fields are not read here, they pass through unchanged.
 */
public final class ae extends OpaqueRecord<ae> {

    public final ae copy() {
        return copyRecord();
    }
}
