package expo.modules.marketingcloudsdk;

/**
 * Generated class with references to resources
 */

public final class R {
    private R() {}

    /**
     * Drawable resources
     */
    public static final class drawable {
        private drawable() {}
        public static int notification_icon = 2131231215;

    }

    /**
     * String resources
     */
    public static final class string {
        private string() {}
        public static int expo_marketingcloudsdk_access_token = 2131951806;
        public static int expo_marketingcloudsdk_analytics_enabled = 2131951807;
        public static int expo_marketingcloudsdk_app_id = 2131951808;
        public static int expo_marketingcloudsdk_debug = 2131951809;
        public static int expo_marketingcloudsdk_delay_registration_until_contact_key_is_set = 2131951810;
        public static int expo_marketingcloudsdk_inbox_enabled = 2131951811;
        public static int expo_marketingcloudsdk_mark_message_read_on_inbox_notification_open = 2131951812;
        public static int expo_marketingcloudsdk_mid = 2131951813;
        public static int expo_marketingcloudsdk_sender_id = 2131951814;
        public static int expo_marketingcloudsdk_server_url = 2131951815;
    }

}
