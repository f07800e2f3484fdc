package commonutils;

public final class CreditConverter {
    private CreditConverter() {
    }

    /** A credit amount as the server writes it (a whole number as text); 0 when none or unreadable. */
    public static long toLong(String credit) {
        if (credit == null || credit.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(credit.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
