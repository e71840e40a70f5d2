package unnamed;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/** Amount text with the currency's symbol and Indian digit grouping, e.g. "125000.5" → "₹1,25,000.50". */
public final class CurrencyFormatter {
    private CurrencyFormatter() {
    }

    public static String format(String amount, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(new BigDecimal(amount.replace(",", "")));
    }
}
