package com.google.msg.records;

/**
 * The record SingleWrapper wraps as field 1; its fields are not read here, they pass through
 * unchanged.
 */
public final class InnerMessage extends OpaqueRecord<InnerMessage> {

	public final InnerMessage copy() {
		return copyRecord();
	}
}
