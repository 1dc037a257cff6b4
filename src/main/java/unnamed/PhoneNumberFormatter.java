package unnamed;

/**
 * Brings a phone number to its national form: separators and spaces go, and a country prefix
 * ("+86", "0086", "86") before an 11-digit mobile number is dropped.
 */
public class PhoneNumberFormatter {
	private final String number;

	public PhoneNumberFormatter(String number) {
		this.number = number;
	}

	public String format() {
		String n = number == null ? "" : number.replaceAll("[^0-9+]", "");
		if (n.startsWith("+"))
			n = n.substring(1);
		if (n.length() > 11 && n.startsWith("0086"))
			n = n.substring(4);
		else if (n.length() > 11 && n.startsWith("86"))
			n = n.substring(2);
		return n;
	}
}
