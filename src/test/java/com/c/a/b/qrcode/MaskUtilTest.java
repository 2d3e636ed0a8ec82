package com.c.a.b.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MaskUtilTest {
	static ByteMatrix row(String cells) {
		ByteMatrix matrix = new ByteMatrix(cells.length(), 1);
		for (int x = 0; x < cells.length(); x++) {
			matrix.set(x, 0, cells.charAt(x) - '0');
		}
		return matrix;
	}

	@Test
	public void penaltyRulesAndMaskCheck() {
		// Rule 1: five alike cost 3, each further one 1; runs are counted down the columns too.
		assertEquals(5, MaskUtil.penaltyRule1(row("0000000")));
		assertEquals(0, MaskUtil.penaltyRule1(row("0000100")));
		ByteMatrix column = new ByteMatrix(1, 5);
		assertEquals(3, MaskUtil.penaltyRule1(column));
		// Rule 2: 3 for each 2x2 block of one colour.
		assertEquals(12, MaskUtil.penaltyRule2(new ByteMatrix(3, 3)));
		ByteMatrix mixed = new ByteMatrix(3, 3);
		mixed.set(1, 1, true);
		assertEquals(0, MaskUtil.penaltyRule2(mixed));
		// Rule 3: 1011101 with four light cells after or before it.
		assertEquals(40, MaskUtil.penaltyRule3(row("10111010000")));
		assertEquals(40, MaskUtil.penaltyRule3(row("00001011101")));
		assertEquals(0, MaskUtil.penaltyRule3(row("1011101000")));
		// Rule 4: 10 for each 5% that the dark share is away from half.
		assertEquals(0, MaskUtil.penaltyRule4(row("10")));
		assertEquals(100, MaskUtil.penaltyRule4(row("0000")));
		assertEquals(80, MaskUtil.penaltyRule4(row("1000000000")));
		// Masks 0 to 7 exist; any other is refused.
		assertTrue(MaskUtil.isMaskedBit(0, 0, 0));
		assertFalse(MaskUtil.isMaskedBit(0, 1, 0));
		assertTrue(MaskUtil.isMaskedBit(2, 3, 1));
		assertThrows(IllegalArgumentException.class, () -> MaskUtil.isMaskedBit(8, 0, 0));
		assertThrows(IllegalArgumentException.class, () -> MaskUtil.isMaskedBit(-1, 0, 0));
	}
}
