/*
 * Plain stand-in for the closed ad plugin: the answer to an ad request.
 */
package com.letv.ads.bean;

import java.util.ArrayList;

public class AdInfo {

	public String ac;
	public ArrayList<AdElementMime> adLists;
}
