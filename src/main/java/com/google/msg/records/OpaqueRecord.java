package com.google.msg.records;

import java.io.IOException;

/**
 * A record whose fields this code does not read: everything it carries is kept as unknown fields,
 * so it is read and written back unchanged.
 */
public abstract class OpaqueRecord<M extends OpaqueRecord<M>> extends com.google.protobuf.nano.ExtendableMessageNano<M> implements Cloneable {

	protected OpaqueRecord() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * The base copy already copies the unknown fields.
	 */
	protected final M copyRecord() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			// Tag 0 ends the input; a false result ends parsing with what was read so far.
			if (tag == 0 || !super.storeUnknownField(input, tag))
				return this;
		}
	}
}
