package com.google.msg.records;

/**
 * Settings message: the payload of a SettingsRequest and the answer the settings provider gives to
 * one. Its fields are not read here, they pass through unchanged.
 */
public final class az extends OpaqueRecord<az> {
}
