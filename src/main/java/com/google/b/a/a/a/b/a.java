package com.google.b.a.a.a.b;

import com.google.msg.records.OpaqueRecord;

/**
 * Head tracker params, as the VR settings provider serves them. Their fields are not read here,
 * they pass through unchanged.
 */
public final class a extends OpaqueRecord<a> {
}
