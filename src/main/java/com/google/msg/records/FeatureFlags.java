package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Seven booleans, an int limited to 0 to 3 and a nested LongPair, carried as fields 1 to 8 in
 * declaration order.
 */
public final class FeatureFlags extends com.google.protobuf.nano.b implements Cloneable {
	private Boolean active = null;
	public Boolean visible = null;
	public Boolean locked = null;
	public Boolean hidden = null;
	public Boolean pinned = null;
	public Integer order;
	public LongPair range = null;
	public Boolean archived = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			// Booleans use tags 8 to 40 and 64, each (field << 3) | 0. range uses 58, which is (7
			// << 3) | 2, because a nested record is length-delimited.
			switch (n) {
			case 0:
				return this;
			case 8:
				this.active = Boolean.valueOf(input.g());
				break;
			case 16:
				this.visible = Boolean.valueOf(input.g());
				break;
			case 24:
				this.locked = Boolean.valueOf(input.g());
				break;
			case 32:
				this.hidden = Boolean.valueOf(input.g());
				break;
			case 40:
				this.pinned = Boolean.valueOf(input.g());
				break;
			case 48:
				int n2 = input.f();
				// order accepts 0 to 3. Other values are dropped, and the old value stays.
				switch (n2) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.order = Integer.valueOf(n2);
					break;
				}
				break;
			case 58:
				// An existing range is passed in again rather than replaced, so a second field-7
				// entry builds on the same object.
				if (this.range == null) {
					this.range = new LongPair();
				}
				input.a(this.range);
				break;
			case 64:
				this.archived = Boolean.valueOf(input.g());
				break;
			default:
				if (super.a(input, n))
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

	public FeatureFlags() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * range is the only member that parsing changes in place, so it alone is swapped for its own
	 * copy(). Otherwise, parsing into one instance's range would reach the other's.
	 */
	public final FeatureFlags copy() {
		FeatureFlags localFeatureFlags;
		try {
			localFeatureFlags = (FeatureFlags) super.b();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw new AssertionError(localCloneNotSupportedException);
		}
		if (this.range != null) {
			localFeatureFlags.range = this.range.copy();
		}
		return localFeatureFlags;
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.active != null) {
			output.a(1, this.active.booleanValue());
		}
		if (this.visible != null) {
			output.a(2, this.visible.booleanValue());
		}
		if (this.locked != null) {
			output.a(3, this.locked.booleanValue());
		}
		if (this.hidden != null) {
			output.a(4, this.hidden.booleanValue());
		}
		if (this.pinned != null) {
			output.a(5, this.pinned.booleanValue());
		}
		if (this.order != null) {
			output.a(6, this.order.intValue());
		}
		if (this.range != null) {
			output.a(7, this.range);
		}
		if (this.archived != null) {
			output.a(8, this.archived.booleanValue());
		}
		super.a(output);
	}

	@Override
	protected final int a() {
		// Every field counted here must match one write call above, with the same number and null
		// check.
		int size = super.a();
		if (this.active != null) {
			size += CodedOutputByteBufferNano.b(1, this.active
					.booleanValue());
		}
		if (this.visible != null) {
			size += CodedOutputByteBufferNano.b(2, this.visible
					.booleanValue());
		}
		if (this.locked != null) {
			size += CodedOutputByteBufferNano.b(3, this.locked
					.booleanValue());
		}
		if (this.hidden != null) {
			size += CodedOutputByteBufferNano.b(4, this.hidden
					.booleanValue());
		}
		if (this.pinned != null) {
			size += CodedOutputByteBufferNano.b(5, this.pinned
					.booleanValue());
		}
		if (this.order != null) {
			size += CodedOutputByteBufferNano.b(6, this.order.intValue());
		}
		if (this.range != null) {
			size += CodedOutputByteBufferNano.c(7, this.range);
		}
		if (this.archived != null) {
			size += CodedOutputByteBufferNano.b(8, this.archived
					.booleanValue());
		}
		return size;
	}
}
