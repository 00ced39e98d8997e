package expo.modules.mcp;

/**
 * Generated class with references to resources
 */

public final class R {
    private R() {}

    /**
     * String resources
     */
    public static final class string {
        private string() {}
        public static int melvalor_scheme = 2131951753;
    }

}
