package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Record with three optional fields. Null means the field was never set, so it is neither written
 * nor counted.
 */
public final class ModeFlags extends com.google.protobuf.nano.b implements Cloneable {
	private Integer mode;
	private Integer level;
	private Boolean enabled;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int tag = input.a();
			// Tags are (field << 3) | wire type: 8, 16 and 24 are fields 1, 2 and 3 as varints.
			// Tag 0 is no valid field, so it ends the loop.
			switch (tag) {
			case 0:
				return this;
			case 8:
				int value = input.f();
				// Only 0 to 4 are kept. Any other number is dropped, and mode keeps its earlier
				// value, or null if there is none.
				switch (value) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					this.mode = Integer.valueOf(value);
					break;
				}
				break;
			case 16:
				int value_1 = input.f();
				// level accepts 0 to 3 only, one fewer than mode.
				switch (value_1) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.level = Integer.valueOf(value_1);
					break;
				}
				break;
			case 24:
				this.enabled = Boolean.valueOf(input.g());
				break;
			default:
				// A false result from the base class ends parsing with the fields read so far.
				if (super.a(input, tag))
					break;
				return this;
			}
		}
	}

	@Override
	public final com.google.protobuf.nano.b b()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final com.google.protobuf.nano.g c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public ModeFlags() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * Boxed values are immutable, so a shallow copy is enough. Because the class is Cloneable, the
	 * exception becomes an AssertionError instead of being declared.
	 */
	public final ModeFlags copy() {
		try {
			ModeFlags localTypedName = (ModeFlags) super.b();
			return localTypedName;
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw new AssertionError(localCloneNotSupportedException);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.mode != null) {
			output.a(1, this.mode.intValue());
		}
		if (this.level != null) {
			output.a(2, this.level.intValue());
		}
		if (this.enabled != null) {
			output.a(3, this.enabled.booleanValue());
		}
		super.a(output);
	}

	/**
	 * Must cover the same fields under the same null checks as the writer; change both together.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.mode != null) {
			size += CodedOutputByteBufferNano.b(1, this.mode.intValue());
		}
		if (this.level != null) {
			size += CodedOutputByteBufferNano.b(2, this.level.intValue());
		}
		if (this.enabled != null) {
			size += CodedOutputByteBufferNano.b(3, this.enabled
					.booleanValue());
		}
		return size;
	}
}
