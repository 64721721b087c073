package com.google.a.a.a;

import com.google.msg.records.OpaqueRecord;

/**
 * Nested message of ai (field 5); its fields are not read here, they pass through unchanged.
 */
public final class af extends OpaqueRecord<af> {

    public final af copy() {
        return copyRecord();
    }
}
