package common.checks;

/**
 * Argument checks shared by the adapters and fragments.
 */
public final class Checks {
    private Checks() {}

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
