package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Numbers typed, texted or stored in any form come out as the same 11 digits. */
public class PhoneNumberFormatterTest {

	@Test
	public void givesNationalElevenDigits() {
		assertEquals("13800138000", new PhoneNumberFormatter("+86 138-0013-8000").format());
		assertEquals("13800138000", new PhoneNumberFormatter("008613800138000").format());
		assertEquals("13800138000", new PhoneNumberFormatter("(138) 0013 8000").format());
		assertEquals("01012345678", new PhoneNumberFormatter("010-12345678").format());
	}
}
