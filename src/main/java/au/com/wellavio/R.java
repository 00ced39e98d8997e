package au.com.wellavio;

public final class R {
  private R() {
    // avoids initialization.
  }

  public static final class color {
    private color() {
      // avoid initialization.
    }


    public static int colorPrimary = 0x7f06003c;

    public static int colorPrimaryDark = 0x7f06003d;

    public static int iconBackground = 0x7f06008e;

    public static int splashscreen_background = 0x7f060341;
  }

  public static final class drawable {
    private drawable() {
      // avoid initialization.
    }


    public static int assets_images_dealfallback1 = 0x7f08009d;

    public static int assets_images_dealfallback2 = 0x7f08009e;

    public static int assets_images_dealfallback3 = 0x7f08009f;

    public static int assets_images_defaulttrip = 0x7f0800a0;

    public static int assets_images_fallback_wing_sunset = 0x7f0800a1;

    public static int assets_images_flightclubbanner = 0x7f0800a2;

    public static int assets_images_load_quote_ticker = 0x7f0800a3;

    public static int assets_images_notificationcard = 0x7f0800a4;

    public static int assets_images_notripimage = 0x7f0800a5;

    public static int assets_images_onboardingnotifications = 0x7f0800a6;

    public static int assets_images_onboardingtrackingpermission = 0x7f0800a7;

    public static int ic_launcher_background = 0x7f08013d;

    public static int rn_edit_text_material = 0x7f080218;

    public static int splashscreen_logo = 0x7f080228;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_a = 0x7f080028;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_aa = 0x7f080029;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_bold = 0x7f08002a;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_checklist = 0x7f08002b;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_close = 0x7f08002c;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_code = 0x7f08002d;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_h1 = 0x7f08002e;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_h2 = 0x7f08002f;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_h3 = 0x7f080030;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_h4 = 0x7f080031;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_h5 = 0x7f080032;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_h6 = 0x7f080033;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_indent = 0x7f080034;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_italic = 0x7f080035;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_link = 0x7f080036;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_ol = 0x7f080037;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_palette = 0x7f080038;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_quote = 0x7f080039;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_redo = 0x7f08003a;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_strikethrough = 0x7f08003b;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_ul = 0x7f08003c;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_underline = 0x7f08003d;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_undo = 0x7f08003e;

    public static int ___node_modules_10play_tentapeditor_lib_module_assets_unindent = 0x7f08003f;

    public static int ___node_modules_exporouter_assets_arrow_down = 0x7f080040;

    public static int ___node_modules_exporouter_assets_error = 0x7f080041;

    public static int ___node_modules_exporouter_assets_file = 0x7f080042;

    public static int ___node_modules_exporouter_assets_forward = 0x7f080043;

    public static int ___node_modules_exporouter_assets_pkg = 0x7f080044;

    public static int ___node_modules_exporouter_assets_sitemap = 0x7f080045;

    public static int ___node_modules_exporouter_assets_unmatched = 0x7f080046;

    public static int ___node_modules_komotech_reactnativewidgets_lib_module_assets_arrowlefticon = 0x7f080047;

    public static int ___node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080048;

    public static int ___node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080049;

    public static int ___node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08004a;

    public static int ___node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08004b;

    public static int ___node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08004c;

    public static int loyalty_assets_images_fallbackearnpartnercard = 0x7f080150;

    public static int loyalty_assets_images_guestaccountheader = 0x7f080151;

    public static int loyalty_assets_images_premiumaccountheader = 0x7f080152;
  }

  public static final class font {
    private font() {
      // avoid initialization.
    }


    public static int roboto_bold = 0x7f090007;

    public static int roboto_light = 0x7f090008;

    public static int roboto_medium = 0x7f090009;

    public static int roboto_regular = 0x7f09000b;

    public static int take_flight_bold = 0x7f09000c;

    public static int take_flight_extra_bold = 0x7f09000d;

    public static int take_flight_light = 0x7f09000e;

    public static int take_flight_medium = 0x7f09000f;

    public static int take_flight_regular = 0x7f090010;

    public static int xml_roboto = 0x7f090011;

    public static int xml_roboto_bold = 0x7f090012;

    public static int xml_roboto_light = 0x7f090013;

    public static int xml_roboto_medium = 0x7f090014;

    public static int xml_roboto_regular = 0x7f090015;

    public static int xml_take_flight = 0x7f090016;

    public static int xml_take_flight_bold = 0x7f090017;

    public static int xml_take_flight_extra_bold = 0x7f090018;

    public static int xml_take_flight_light = 0x7f090019;

    public static int xml_take_flight_medium = 0x7f09001a;

    public static int xml_take_flight_regular = 0x7f09001b;
  }

  public static final class integer {
    private integer() {
      // avoid initialization.
    }


    public static int react_native_dev_server_port = 0x7f0b0047;
  }

  public static final class mipmap {
    private mipmap() {
      // avoid initialization.
    }


    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {
      // avoid initialization.
    }


    public static int keep = 0x7f120015;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f120000;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f120001;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f120002;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f120003;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f120004;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f120005;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f120006;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f120007;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f120008;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f120009;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f12000a;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f12000b;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f12000c;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f12000d;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f12000e;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f12000f;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f120010;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f120011;

    public static int ___node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f120012;

    public static int assets_videos_new_account_video = 0x7f120013;
  }

  public static final class string {
    private string() {
      // avoid initialization.
    }


    public static int app_name = 0x7f13001f;

    public static int default_web_client_id = 0x7f13006f;

    public static int expo_marketingcloudsdk_access_token = 0x7f1300be;

    public static int expo_marketingcloudsdk_analytics_enabled = 0x7f1300bf;

    public static int expo_marketingcloudsdk_app_id = 0x7f1300c0;

    public static int expo_marketingcloudsdk_debug = 0x7f1300c1;

    public static int expo_marketingcloudsdk_delay_registration_until_contact_key_is_set = 0x7f1300c2;

    public static int expo_marketingcloudsdk_inbox_enabled = 0x7f1300c3;

    public static int expo_marketingcloudsdk_mark_message_read_on_inbox_notification_open = 0x7f1300c4;

    public static int expo_marketingcloudsdk_mid = 0x7f1300c5;

    public static int expo_marketingcloudsdk_sender_id = 0x7f1300c6;

    public static int expo_marketingcloudsdk_server_url = 0x7f1300c7;

    public static int expo_runtime_version = 0x7f1300c9;

    public static int expo_splash_screen_resize_mode = 0x7f1300ca;

    public static int expo_splash_screen_status_bar_translucent = 0x7f1300cb;

    public static int expo_system_ui_user_interface_style = 0x7f1300cc;

    public static int firebase_database_url = 0x7f1300db;

    public static int gcm_defaultSenderId = 0x7f1300dc;

    public static int google_api_key = 0x7f1300e1;

    public static int google_app_id = 0x7f1300e2;

    public static int google_crash_reporting_api_key = 0x7f1300e3;

    public static int google_storage_bucket = 0x7f1300e4;

    public static int project_id = 0x7f130199;

    public static int react_native_dev_server_ip = 0x7f13019d;
  }

  public static final class style {
    private style() {
      // avoid initialization.
    }


    public static int AppTheme = 0x7f14000d;

    public static int Theme_App_SplashScreen = 0x7f140276;
  }
}
