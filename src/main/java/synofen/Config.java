package synofen;

/**
 * Build flags of the operation client.
 */
public class Config {

    /**
     * This is a fixed value. Every isDebug caller follows it.
     */
    private static final boolean DEBUG = false;

    private static final String VERSION = "1.0.0";

    public static boolean isDebug() {
        return DEBUG;
    }

    public static String getVersion() {
        return VERSION;
    }
}
