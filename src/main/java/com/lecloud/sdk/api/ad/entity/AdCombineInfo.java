package com.lecloud.sdk.api.ad.entity;

/**
 * The answer of the combine service: per requested ad whether it was kept (ahs, comma separated, positive
 * keeps it) and the address of the combined stream (muri).
 */
public class AdCombineInfo {

	public String ahs;
	public String muri;
}
