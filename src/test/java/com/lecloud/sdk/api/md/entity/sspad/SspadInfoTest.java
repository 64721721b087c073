/*
 * Parses SspadInfo from JSON and checks the media id and the slot list, including array entries
 * that are not slot objects.
 */
package com.lecloud.sdk.api.md.entity.sspad;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SspadInfoTest {

	@Test
	public void readsSlotList() throws Exception {
		SspadInfo info = SspadInfo.fromJson(new JSONObject(
				"{\"sspMediaId\":12,\"slots\":[{\"slotId\":3,\"rollType\":\"pre\"},7,{\"slotId\":\"x\"}]}"));
		assertEquals(12, info.getSspid());
		// the number is no slot and is skipped; a slot id that is no number reads 0
		assertEquals(2, info.getmSlotsList().size());
		assertEquals(3, info.getmSlotsList().get(0).getSlotid());
		assertEquals("pre", info.getmSlotsList().get(0).getAdzoneType());
		assertEquals(0, info.getmSlotsList().get(1).getSlotid());
		// With no slots key, the list is empty rather than null.
		assertEquals(0, SspadInfo.fromJson(new JSONObject("{}")).getmSlotsList().size());
	}
}
