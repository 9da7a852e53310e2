package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;

/**
 * Checks a scanned ID code against the unique-ID configurations.
 */
public abstract class IDCodeValidatorAbstract {

    public static final int FORMAT_NUMERIC = 1;

    /**
     * An ID code matches a configuration when it has the configuration's length, starts with its prefix and the
     * rest holds only digits (numeric format) or only letters and digits (other formats).
     */
    public static boolean doesMatchConfiguration(UniqueIdConfiguration configuration, String code, int format) {
        // A null prefix counts as no prefix.
        String prefix = configuration.getPrefix() == null ? "" : configuration.getPrefix();
        // The length includes the prefix. With prefix "AB" and length 6, "AB1234" matches in
        // numeric format and "AB12X4" does not.
        if (code == null || code.length() != configuration.getLength() || !code.startsWith(prefix)) {
            return false;
        }
        String rest = code.substring(prefix.length());
        // Unicode digits and letters also pass, not only ASCII. An empty rest (length equal to the
        // prefix) matches.
        return format == FORMAT_NUMERIC ? rest.chars().allMatch(Character::isDigit) : rest.chars().allMatch(Character::isLetterOrDigit);
    }
}
