package obvatia.webportal.util;

import java.util.regex.Pattern;

/**
 * Checks the form of e-mail addresses entered on the pages.
 */
public final class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private EmailValidator() {
	}

	/**
	 * @return true when the address is empty (nothing to check) or has the form name@domain.tld
	 */
	public static boolean isValidEmailAddress(String email) {
		if (email == null || email.trim().isEmpty()) {
			return true;
		}
		// Spaces around the address are ignored.
		return EMAIL.matcher(email.trim()).matches();
	}
}
