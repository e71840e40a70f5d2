/*
 * Strips the commas from the amount, rounds it half up to two decimals, then rebuilds the integer
 * part digit by digit, inserting commas by position counted from the right.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Amount text for display: two decimals, Indian grouping for INR (or no code), 3-digit groups otherwise; sign kept. */
public class AmountFormatter {
    public static String formatAmount(String amount, String currencyCode) {
        // A null or non-numeric amount throws here.
        String plain = new BigDecimal(amount.replace(",", "").trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        String sign = plain.startsWith("-") ? "-" : "";
        // Removes the sign and the last three characters, ".dd", which setScale(2) guarantees are
        // present.
        String whole = plain.substring(sign.length(), plain.length() - 3);
        boolean indian = currencyCode == null || currencyCode.equals("") || currencyCode.equalsIgnoreCase("INR");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            int left = whole.length() - i;
            // left counts the digits from here to the end. For 1234567 in INR, commas go before
            // left 5 and left 3, giving 12,34,567. Otherwise they go before left 6 and left 3,
            // giving 1,234,567.
            if (i > 0 && (left == 3 || (left > 3 && (indian ? (left - 3) % 2 == 0 : left % 3 == 0)))) sb.append(',');
            sb.append(whole.charAt(i));
        }
        return sign + sb + plain.substring(plain.length() - 3);
    }
}
