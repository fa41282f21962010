package ai.voice;

public final class R {
  private R() {
  }

  public static final class font {
    public static int inter_bold = 2131296256;

    public static int inter_medium = 2131296257;

    public static int inter_regular = 2131296258;

    public static int inter_semibold = 2131296259;

    public static int poppins_medium = 2131296260;

    public static int poppins_regular = 2131296261;

    public static int roboto_bold = 2131296262;

    public static int roboto_regular = 2131296264;

    private font() {
    }
  }

  public static final class drawable {
    public static int advertiese_bg = 2131230843;

    public static int auth_welcome_bg = 2131230844;

    public static int avatar_outer_circle = 2131230845;

    public static int background_gradient = 2131230848;

    public static int check_icon = 2131230858;

    public static int download_icon = 2131230883;

    public static int email_icon = 2131230884;

    public static int group = 2131230966;

    public static int ic_back = 2131230968;

    public static int ic_cross = 2131230977;

    public static int ic_launcher_background = 2131230979;

    public static int ic_launcher_foreground = 2131230980;

    public static int ic_logo = 2131230981;

    public static int ic_menu = 2131230985;

    public static int ic_microphone = 2131230986;

    public static int ic_more = 2131230987;

    public static int ic_more_info = 2131230988;

    public static int ic_play = 2131230993;

    public static int ic_play_dark = 2131230994;

    public static int ic_popup = 2131230995;

    public static int ic_popup_large = 2131230996;

    public static int ic_right_arrow = 2131230997;

    public static int ic_search = 2131230998;

    public static int ic_share = 2131231000;

    public static int ic_star = 2131231001;

    public static int ic_stop = 2131231002;

    public static int ic_stop_recording = 2131231003;

    public static int ic_user = 2131231004;

    public static int lock_icon = 2131231005;

    public static int menu_delete_icon = 2131231028;

    public static int menu_download_icon = 2131231029;

    public static int mic_adv_button = 2131231030;

    public static int play_icon = 2131231082;

    public static int play_pause_bg = 2131231083;

    public static int rectangle_194 = 2131231084;

    public static int rectangle_bg = 2131231085;

    public static int share_icon = 2131231086;

    public static int singnup_bg = 2131231087;

    public static int user_icon = 2131231091;

    public static int voice_ai_sound = 2131231092;

    public static int voice_row_pause_icon = 2131231093;

    public static int voice_row_play_icon = 2131231094;

    private drawable() {
    }
  }

  public static final class string {
    public static int _2_of_3_daily_free_voices = 2131886080;

    public static int account_verification = 2131886108;

    public static int already_have_account = 2131886109;

    public static int app_name = 2131886111;

    public static int change_your_own_voice = 2131886126;

    public static int create_account = 2131886151;

    public static int disclaimer = 2131886154;

    public static int download = 2131886155;

    public static int email = 2131886157;

    public static int forgot_pass = 2131886216;

    public static int get_started = 2131886217;

    public static int hello = 2131886218;

    public static int hide_icon = 2131886220;

    public static int hurray = 2131886221;

    public static int login = 2131886226;

    public static int login_signup_message = 2131886227;

    public static int menu_delete = 2131886322;

    public static int menu_login = 2131886323;

    public static int menu_logout = 2131886324;

    public static int menu_register = 2131886325;

    public static int my_result = 2131886388;

    public static int new_user = 2131886390;

    public static int ok = 2131886393;

    public static int password = 2131886395;

    public static int password_again = 2131886396;

    public static int password_can_not_be_empty = 2131886397;

    public static int password_length_msg = 2131886398;

    public static int password_not_matched = 2131886399;

    public static int permission_message = 2131886405;

    public static int permission_required = 2131886406;

    public static int permission_storage_message = 2131886407;

    public static int please_enter_conform_password = 2131886408;

    public static int please_enter_correct_email_id = 2131886409;

    public static int please_enter_email = 2131886410;

    public static int please_enter_user = 2131886411;

    public static int privacy_policy = 2131886412;

    public static int product_detail = 2131886413;

    public static int recording_hint = 2131886416;

    public static int register = 2131886417;

    public static int resent_code = 2131886418;

    public static int resets_in = 2131886419;

    public static int result_message_1 = 2131886420;

    public static int result_message_2 = 2131886421;

    public static int results = 2131886422;

    public static int search = 2131886423;

    public static int select_voice = 2131886428;

    public static int share_voice = 2131886430;

    public static int show_icon = 2131886431;

    public static int sign_in = 2131886434;

    public static int sign_in_with_email = 2131886435;

    public static int terms_of_service = 2131886440;

    public static int tooltip_slider = 2131886441;

    public static int try_again = 2131886442;

    public static int try_the_best_voice_changer = 2131886443;

    public static int user_name = 2131886444;

    public static int user_name_length = 2131886445;

    public static int user_name_or_email = 2131886446;

    public static int userid_or_email_id_can_not_be_empty = 2131886447;

    public static int verification_msg = 2131886448;

    public static int verify = 2131886449;

    public static int welcome = 2131886450;

    private string() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082690;

    public static int provider_paths = 2132082691;

    private xml() {
    }
  }

  public static final class color {
    public static int adv_get_started_bg = 2131099675;

    public static int auth_edittext_bg = 2131099678;

    public static int avater_outer_line = 2131099679;

    public static int black = 2131099684;

    public static int button_color = 2131099691;

    public static int button_outlined_color = 2131099694;

    public static int check_tint_color = 2131099701;

    public static int click_text_color = 2131099702;

    public static int daily_voice_bg = 2131099714;

    public static int dark_grey = 2131099715;

    public static int divider_color = 2131099758;

    public static int divider_color_voice_list = 2131099759;

    public static int grey = 2131099772;

    public static int grey_light = 2131099773;

    public static int inputText = 2131099776;

    public static int otp_edit_text_bg = 2131100404;

    public static int progress_bar_bg = 2131100413;

    public static int purple_200 = 2131100414;

    public static int purple_500 = 2131100415;

    public static int purple_700 = 2131100416;

    public static int row_menu_divider_bg = 2131100419;

    public static int row_popup_menu_bg = 2131100420;

    public static int row_progress_bg = 2131100421;

    public static int share_button_bg = 2131100426;

    public static int teal = 2131100433;

    public static int teal_200 = 2131100434;

    public static int teal_700 = 2131100435;

    public static int time_text_bg = 2131100436;

    public static int white = 2131100441;

    private color() {
    }
  }

  public static final class style {
    public static int Theme_Voice = 2131952286;

    private style() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;

    private mipmap() {
    }
  }
}
