/*
 * Checks how ModuleUtil.handleCMDRecv treats frames from a Heater object that is never started: a
 * frame whose bytes no longer agree with its check bytes leaves MediaCenter without heater info,
 * and a good answer, or one coded 0x8006, fills it. Each test clears the MediaCenter singleton at
 * its end so the next test starts from null.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.util.ModuleUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Frames;
import standin.Heater;

/**
 * The heater frame rule the link rests on: a heater answer (0x8007) whose check bytes do not match
 * its payload is dropped; a good one becomes the heater state.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

	@Test
	public void heaterAnswerWithWrongCheckBytesIsDropped() {
		Heater heater = new Heater("127.0.0.1", "AC:CF:23:00:00:09");
		// The request payload is the 17-character MAC text copied into a 23-byte array, so bytes
		// 17 to 21 stay zero, with its last byte then set.
		byte[] read = Arrays.copyOf("AC:CF:23:00:00:09".getBytes(), 23);
		read[22] = 2;
		// answer returns a list of frames; only the first one is used.
		byte[] answer = heater.answer(Frames.build(0x06, read)).get(0);
		byte[] bad = answer.clone();
		// Flipping the lowest bit of the final byte makes the frame disagree with its check bytes
		// while every other byte stays the same.
		bad[bad.length - 1] ^= 1;

		// The bad frame goes first, so the null check sees a MediaCenter that nothing has filled
		// yet.
		ModuleUtil.handleCMDRecv(bad);
		assertNull(MediaCenter.getIns().getCmdnet2comInfo());
		ModuleUtil.handleCMDRecv(answer);
		assertEquals("AC:CF:23:00:00:09", MediaCenter.getIns().getCmdnet2comInfo().getMac());
		assertEquals(heater.setTemp, MediaCenter.getIns().getCmdnet2comInfo().getHeat_temperature_set());
		MediaCenter.getIns().clear();
	}

	@Test
	public void heaterAnswerCodedAsTheRequestWithHighBitIsParsed() {
		Heater heater = new Heater("127.0.0.1", "AC:CF:23:00:00:09");
		// 0x8006 is the request code 0x06 with the top bit 0x8000 set, wrapped around the payload
		// the Heater builds for MODE_WRITE.
		ModuleUtil.handleCMDRecv(Frames.build(0x8006, heater.infoPayload(Heater.MODE_WRITE)));
		assertEquals("AC:CF:23:00:00:09", MediaCenter.getIns().getCmdnet2comInfo().getMac());
		MediaCenter.getIns().clear();
	}
}
