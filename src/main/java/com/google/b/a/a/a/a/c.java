package com.google.b.a.a.a.a;

import com.google.msg.records.OpaqueRecord;

/**
 * Device params of the viewer, as the VR settings provider serves them. Their fields are not read
 * here, they pass through unchanged.
 */
public final class c extends OpaqueRecord<c> {
}
