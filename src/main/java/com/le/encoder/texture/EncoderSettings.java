package com.le.encoder.texture;

/**
 * Settings waiting to be applied to a running EncoderCore (held in pendingConfig, none yet).
 */
public final class EncoderSettings {
}
