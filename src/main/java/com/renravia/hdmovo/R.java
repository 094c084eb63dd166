package com.renravia.hdmovo;

public final class R {
    private R() {
    }

    // aapt 1 gives attr the first type (0x01), so anim is 0x7f02.
    public static final class anim {
        private anim() {
        }

        public static int fade_in = 2130837516;

        public static int fade_out = 2130837517;

        public static int slide_fade_in_end = 2130837521;
    }

    public static final class array {
        private array() {
        }

        public static int ai_prompts = 2130903040;

        public static int search_suggestions = 2130903041;
    }

    public static final class color {
        private color() {
        }

        public static int background_gradient_end = 2131099678;

        public static int background_gradient_start = 2131099679;

        public static int brand_primary = 2131099682;

        public static int brand_primary_dark = 2131099683;

        public static int button_primary_bg = 2131099692;

        public static int button_primary_text = 2131099693;

        public static int button_secondary_bg = 2131099694;

        public static int button_secondary_text = 2131099695;

        public static int card_progress_track = 2131099698;

        public static int card_unfocused_dim = 2131099699;

        public static int default_background = 2131099700;

        public static int detail_match_green = 2131099701;

        public static int details_actions_background = 2131099702;

        public static int details_background = 2131099703;

        public static int fastlane_background = 2131099710;

        public static int focus_ring = 2131099711;

        public static int focus_ring_soft = 2131099712;

        public static int home_surface = 2131099717;

        public static int live_badge_bg = 2131099770;

        public static int loading_overlay = 2131099771;

        public static int nav_tab_text_color = 2131099784;

        public static int profile_action_text_color = 2131099796;

        public static int progress_gradient_end = 2131099797;

        public static int progress_gradient_start = 2131099798;

        public static int scrim_heavy = 2131099801;

        public static int scrim_light = 2131099802;

        public static int scrim_medium = 2131099803;

        public static int search_key_bg = 2131099804;

        public static int search_key_bg_focused = 2131099805;

        public static int search_opaque = 2131099806;

        public static int search_sidebar_divider = 2131099807;

        public static int selected_background = 2131099812;

        public static int shelf_title_text_color = 2131099813;

        public static int shimmer_highlight = 2131099814;

        public static int shimmer_placeholder = 2131099815;

        public static int side_nav_item_text_color = 2131099816;

        public static int surface_elevated = 2131099817;

        public static int text_muted = 2131099824;

        public static int text_primary = 2131099825;

        public static int text_secondary = 2131099826;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int banner_main_height = 2131165259;

        public static int banner_main_width = 2131165260;

        public static int banner_panel_margin_top = 2131165261;

        public static int banner_thumbs_margin_start = 2131165262;

        public static int brand_logo_nav_height = 2131165263;

        public static int brand_logo_splash_height = 2131165264;

        public static int brand_logo_splash_width = 2131165265;

        public static int browse_rows_margin_top = 2131165266;

        public static int card_content_text_size = 2131165267;

        public static int card_corner_radius = 2131165268;

        public static int card_focus_scale = 2131165269;

        public static int card_focus_stroke = 2131165270;

        public static int card_height = 2131165271;

        public static int card_info_padding_top = 2131165272;

        public static int card_progress_height = 2131165273;

        public static int card_row_spacing = 2131165274;

        public static int card_title_text_size = 2131165275;

        public static int card_width = 2131165276;

        public static int category_card_content_text_size = 2131165277;

        public static int category_card_spacing = 2131165278;

        public static int category_card_title_text_size = 2131165279;

        public static int category_filter_bar_height = 2131165280;

        public static int category_grid_margin_bottom = 2131165281;

        public static int category_grid_margin_top = 2131165282;

        public static int continue_card_cover_width = 2131165290;

        public static int continue_card_height = 2131165291;

        public static int continue_card_spacing = 2131165292;

        public static int continue_card_width = 2131165293;

        public static int continue_row_header_text_size = 2131165294;

        public static int detail_content_width = 2131165295;

        public static int detail_title_size = 2131165296;

        public static int episode_picker_season_width = 2131165299;

        public static int episode_picker_thumb_height = 2131165300;

        public static int episode_picker_thumb_width = 2131165301;

        public static int episode_tile_height = 2131165302;

        public static int episode_tile_width = 2131165303;

        public static int featured_card_height = 2131165307;

        public static int featured_card_spacing = 2131165308;

        public static int featured_card_width = 2131165309;

        public static int featured_row_padding_bottom = 2131165310;

        public static int featured_row_padding_top = 2131165311;

        public static int hero_description_size = 2131165312;

        public static int hero_height = 2131165313;

        public static int hero_meta_size = 2131165314;

        public static int hero_padding_start = 2131165315;

        public static int hero_text_width = 2131165316;

        public static int hero_title_size = 2131165317;

        public static int lb_playback_transport_progressbar_active_bar_height = 2131165527;

        public static int lb_playback_transport_progressbar_active_radius = 2131165528;

        public static int lb_playback_transport_progressbar_bar_height = 2131165529;

        public static int loading_progress_height = 2131165566;

        public static int loading_progress_margin_top = 2131165567;

        public static int loading_progress_width = 2131165568;

        public static int my_list_grid_margin_top = 2131165569;

        public static int profile_avatar_size = 2131165590;

        public static int profile_content_max_width = 2131165591;

        public static int profile_sidebar_width = 2131165592;

        public static int row_header_text_size = 2131165593;

        public static int row_horizontal_padding = 2131165594;

        public static int row_vertical_spacing = 2131165595;

        public static int search_action_height = 2131165596;

        public static int search_key_height = 2131165597;

        public static int search_query_min_height = 2131165598;

        public static int search_query_text_size = 2131165599;

        public static int search_results_header_height = 2131165600;

        public static int search_sidebar_padding = 2131165601;

        public static int search_sidebar_width = 2131165602;

        public static int season_tile_height = 2131165603;

        public static int season_tile_width = 2131165604;

        public static int shelf_card_title_height = 2131165605;

        public static int spotlight_margin_top = 2131165606;

        public static int tile_corner_radius = 2131165611;

        public static int top_bar_height = 2131165620;

        public static int type_body = 2131165621;

        public static int type_caption = 2131165622;

        public static int type_chip = 2131165623;

        public static int type_display = 2131165624;

        public static int type_meta = 2131165625;

        public static int type_player_chrome = 2131165626;

        public static int type_player_meta = 2131165627;

        public static int type_section = 2131165628;

        public static int type_title = 2131165629;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int app_icon_your_company = 2131230804;

        public static int auth_input_background = 2131230805;

        public static int auth_panel_background = 2131230806;

        public static int button_hero_primary = 2131230807;

        public static int button_hero_secondary = 2131230808;

        public static int card_focus_background = 2131230809;

        public static int card_focus_foreground = 2131230810;

        public static int card_image_focus_ring = 2131230811;

        public static int card_progress_fill = 2131230812;

        public static int card_progress_track = 2131230813;

        public static int continue_card_background = 2131230814;

        public static int default_background = 2131230815;

        public static int detail_backdrop_scrim = 2131230816;

        public static int detail_episode_thumb_background = 2131230817;

        public static int detail_menu_row_background = 2131230818;

        public static int detail_season_row_background = 2131230819;

        public static int featured_card_focus = 2131230820;

        public static int filter_option_background = 2131230821;

        public static int home_backdrop_scrim = 2131230822;

        public static int home_backdrop_scrim_full = 2131230823;

        public static int home_hero_scrim = 2131230824;

        public static int ic_ai = 2131230825;

        public static int ic_audio = 2131230826;

        public static int ic_episodes = 2131230833;

        public static int ic_home = 2131230834;

        public static int ic_mic = 2131230835;

        public static int ic_more_like_this = 2131230836;

        public static int ic_movies = 2131230837;

        public static int ic_my_list = 2131230838;

        public static int ic_play_filled = 2131230839;

        public static int ic_premium = 2131230840;

        public static int ic_profile = 2131230841;

        public static int ic_restart = 2131230842;

        public static int ic_search = 2131230843;

        public static int ic_shows = 2131230844;

        public static int ic_sports = 2131230845;

        public static int ic_trailer = 2131230846;

        public static int icon = 2131230847;

        public static int live_badge_background = 2131230898;

        public static int loading_background = 2131230899;

        public static int meta_chip_background = 2131230900;

        public static int meta_chip_match_background = 2131230901;

        public static int movie = 2131230902;

        public static int nav_button_background = 2131230903;

        public static int nav_icon_background = 2131230904;

        public static int nav_tab_background = 2131230905;

        public static int player_chrome_scrim = 2131230919;

        public static int player_sheet_background = 2131230920;

        public static int player_sheet_option_background = 2131230921;

        public static int profile_action_row_background = 2131230922;

        public static int profile_avatar_background = 2131230923;

        public static int profile_stat_background = 2131230924;

        public static int profile_subscription_background = 2131230925;

        public static int profile_subscription_icon_background = 2131230926;

        public static int profile_subscription_premium_background = 2131230927;

        public static int search_back_background = 2131230928;

        public static int search_key_background = 2131230929;

        public static int search_suggestion_background = 2131230930;

        public static int shelf_title_background = 2131230931;

        public static int shimmer_block = 2131230932;

        public static int shimmer_line = 2131230933;

        public static int side_nav_item_background = 2131230934;

        public static int side_nav_scrim = 2131230935;

        public static int splash_background = 2131230936;

        public static int spotlight_panel_background = 2131230937;

        public static int tile_background = 2131230938;

        public static int top_nav_scrim = 2131230941;

        public static int tvicon = 2131230942;
    }

    public static final class id {
        private id() {
        }

        public static int ai_ask = 2131361862;

        public static int ai_back = 2131361863;

        public static int ai_keyboard = 2131361864;

        public static int ai_loading = 2131361865;

        public static int ai_prompts = 2131361866;

        public static int ai_query_display = 2131361867;

        public static int ai_rec_reason = 2131361868;

        public static int ai_rec_title = 2131361869;

        public static int ai_results = 2131361870;

        public static int ai_sidebar = 2131361871;

        public static int ai_status = 2131361872;

        public static int ai_voice = 2131361873;

        public static int auth_email = 2131361877;

        public static int auth_heading = 2131361878;

        public static int auth_mode_tabs = 2131361879;

        public static int auth_password = 2131361880;

        public static int auth_progress = 2131361881;

        public static int auth_sign_out_button = 2131361882;

        public static int auth_signed_in_panel = 2131361883;

        public static int auth_subheading = 2131361884;

        public static int auth_submit_button = 2131361885;

        public static int auth_submit_label = 2131361886;

        public static int auth_tab_sign_in = 2131361887;

        public static int auth_tab_sign_up = 2131361888;

        public static int auth_username = 2131361889;

        public static int card_live_badge = 2131361915;

        public static int card_progress_fill = 2131361916;

        public static int card_progress_track = 2131361917;

        public static int category_filter_bar = 2131361918;

        public static int category_grid = 2131361919;

        public static int continue_card_cover = 2131361931;

        public static int continue_card_progress = 2131361932;

        public static int continue_card_root = 2131361933;

        public static int continue_card_title = 2131361934;

        public static int continue_progress_fill = 2131361935;

        public static int continue_progress_track = 2131361936;

        public static int detail_backdrop = 2131361949;

        public static int detail_cast = 2131361950;

        public static int detail_content_column = 2131361951;

        public static int detail_description = 2131361952;

        public static int detail_genres = 2131361953;

        public static int detail_hd_badge = 2131361954;

        public static int detail_logo = 2131361955;

        public static int detail_match = 2131361956;

        public static int detail_menu_actions = 2131361957;

        public static int detail_menu_more_episodes = 2131361958;

        public static int detail_menu_more_like_this = 2131361959;

        public static int detail_menu_my_list = 2131361960;

        public static int detail_meta_row = 2131361961;

        public static int detail_my_list_label = 2131361962;

        public static int detail_overlay_container = 2131361963;

        public static int detail_play_button = 2131361964;

        public static int detail_play_label = 2131361965;

        public static int detail_primary_actions = 2131361966;

        public static int detail_rating_line = 2131361967;

        public static int detail_related_grid = 2131361968;

        public static int detail_related_panel = 2131361969;

        public static int detail_restart_button = 2131361970;

        public static int detail_restart_label = 2131361971;

        public static int detail_seasons = 2131361972;

        public static int detail_secondary_actions = 2131361973;

        public static int detail_series_badge = 2131361974;

        public static int detail_title = 2131361975;

        public static int detail_trailer_button = 2131361976;

        public static int detail_trailer_label = 2131361977;

        public static int detail_year = 2131361978;

        public static int details_fragment = 2131361980;

        public static int episode_picker_episodes = 2131361998;

        public static int episode_picker_logo = 2131361999;

        public static int episode_picker_season_header = 2131362000;

        public static int episode_picker_season_meta = 2131362001;

        public static int episode_picker_seasons = 2131362002;

        public static int episode_picker_series_badge = 2131362003;

        public static int episode_picker_title = 2131362004;

        public static int episode_row_badge = 2131362005;

        public static int episode_row_description = 2131362006;

        public static int episode_row_thumb = 2131362007;

        public static int episode_row_title = 2131362008;

        public static int featured_image = 2131362015;

        public static int featured_meta = 2131362016;

        public static int featured_meta_description = 2131362017;

        public static int featured_meta_line = 2131362018;

        public static int featured_meta_title = 2131362019;

        public static int featured_metadata_panel = 2131362020;

        public static int featured_title = 2131362021;

        public static int filter_active_summary = 2131362022;

        public static int filter_country = 2131362023;

        public static int filter_genre = 2131362024;

        public static int filter_option_check = 2131362025;

        public static int filter_option_label = 2131362026;

        public static int filter_picker_list = 2131362027;

        public static int filter_picker_title = 2131362028;

        public static int filter_year = 2131362029;

        public static int home_banner_cover = 2131362064;

        public static int home_banner_panel = 2131362065;

        public static int home_rows_grid = 2131362066;

        public static int home_spotlight_description = 2131362067;

        public static int home_spotlight_meta = 2131362068;

        public static int home_spotlight_title = 2131362069;

        public static int home_top_nav = 2131362070;

        public static int main_browse_fragment = 2131362128;

        public static int my_list_grid = 2131362146;

        public static int nav_brand_logo = 2131362147;

        public static int nav_home = 2131362148;

        public static int nav_movies = 2131362149;

        public static int nav_my_list = 2131362150;

        public static int nav_profile = 2131362151;

        public static int nav_search = 2131362152;

        public static int nav_shows = 2131362153;

        public static int nav_sports = 2131362154;

        public static int profile_avatar = 2131362174;

        public static int profile_avatar_placeholder = 2131362175;

        public static int profile_continue_count = 2131362176;

        public static int profile_continue_empty = 2131362177;

        public static int profile_continue_grid = 2131362178;

        public static int profile_email = 2131362179;

        public static int profile_loading = 2131362180;

        public static int profile_my_list_count = 2131362181;

        public static int profile_name = 2131362182;

        public static int profile_primary_action = 2131362183;

        public static int profile_primary_action_label = 2131362184;

        public static int profile_sign_out_action = 2131362185;

        public static int profile_stats_summary = 2131362186;

        public static int profile_status = 2131362187;

        public static int profile_subscription_card = 2131362188;

        public static int profile_subscription_details = 2131362189;

        public static int profile_subscription_expires = 2131362190;

        public static int profile_subscription_icon = 2131362191;

        public static int profile_subscription_plan = 2131362192;

        public static int request_loading_overlay = 2131362198;

        public static int row_header = 2131362206;

        public static int search_back = 2131362213;

        public static int search_key_label = 2131362220;

        public static int search_keyboard = 2131362221;

        public static int search_query_display = 2131362225;

        public static int search_results_grid = 2131362226;

        public static int search_results_header = 2131362227;

        public static int search_sidebar = 2131362228;

        public static int search_status = 2131362230;

        public static int search_suggestion_label = 2131362231;

        public static int search_suggestions = 2131362232;

        public static int search_voice = 2131362233;

        public static int season_row_count = 2131362235;

        public static int season_row_title = 2131362236;

        public static int shelf_card_cover = 2131362242;

        public static int shelf_card_live_badge = 2131362243;

        public static int shelf_card_root = 2131362244;

        public static int shelf_card_title = 2131362245;

        public static int shimmer_category = 2131362246;

        public static int shimmer_home = 2131362247;

        public static int sports_grid = 2131362255;

        public static int update_later_button = 2131362299;

        public static int update_message = 2131362300;

        public static int update_now_button = 2131362301;

        public static int update_title = 2131362302;
    }

    public static final class integer {
        private integer() {
        }

        public static int category_grid_columns = 2131427331;

        public static int detail_related_columns = 2131427333;

        public static int search_grid_columns = 2131427367;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_auth = 2131492892;

        public static int activity_details = 2131492893;

        public static int activity_main = 2131492894;

        public static int activity_update = 2131492895;

        public static int category_filter_bar = 2131492896;

        public static int featured_row_metadata = 2131492898;

        public static int fragment_ai = 2131492899;

        public static int fragment_episode_picker = 2131492900;

        public static int fragment_filter_picker = 2131492901;

        public static int fragment_profile = 2131492902;

        public static int fragment_search = 2131492903;

        public static int fragment_video_details = 2131492904;

        public static int home_top_nav = 2131492905;

        public static int include_home_banner_panel = 2131492908;

        public static int include_loading_progress = 2131492909;

        public static int include_loading_screen = 2131492910;

        public static int include_shimmer_category = 2131492911;

        public static int include_shimmer_category_card = 2131492912;

        public static int include_shimmer_home = 2131492913;

        public static int include_shimmer_poster_card = 2131492914;

        public static int item_ai_recommendation = 2131492915;

        public static int item_continue_card = 2131492916;

        public static int item_episode_picker_row = 2131492917;

        public static int item_featured_card = 2131492918;

        public static int item_filter_option = 2131492919;

        public static int item_search_key = 2131492920;

        public static int item_search_suggestion = 2131492921;

        public static int item_season_picker_row = 2131492922;

        public static int item_shelf_card = 2131492923;

        public static int view_banner_row_header = 2131493004;

        public static int view_continue_row_header = 2131493005;

        public static int view_featured_row_header = 2131493006;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {
        }

        public static int account = 2131689511;

        public static int ai_ask = 2131689512;

        public static int ai_limit_reached = 2131689513;

        public static int ai_no_results = 2131689514;

        public static int ai_premium_required = 2131689515;

        public static int ai_prompts_label = 2131689516;

        public static int ai_query_placeholder = 2131689517;

        public static int ai_results_hint = 2131689518;

        public static int ai_thinking = 2131689519;

        public static int ai_voice = 2131689520;

        public static int ai_voice_prompt = 2131689521;

        public static int ai_welcome = 2131689522;

        public static int app_name = 2131689524;

        public static int app_name_spoken = 2131689525;

        public static int assistant_alias_hdmovo_alt = 2131689526;

        public static int assistant_alias_hdmovo_mass = 2131689527;

        public static int auth_email_hint = 2131689528;

        public static int auth_failed = 2131689529;

        public static int auth_invalid_input = 2131689530;

        public static int auth_password_hint = 2131689531;

        public static int auth_sign_in_action = 2131689532;

        public static int auth_sign_in_subtitle = 2131689533;

        public static int auth_sign_in_success = 2131689534;

        public static int auth_sign_in_title = 2131689535;

        public static int auth_sign_out = 2131689536;

        public static int auth_sign_up_action = 2131689537;

        public static int auth_sign_up_subtitle = 2131689538;

        public static int auth_sign_up_success = 2131689539;

        public static int auth_sign_up_title = 2131689540;

        public static int auth_signed_in_as = 2131689541;

        public static int auth_signed_in_subtitle = 2131689542;

        public static int auth_signed_in_title = 2131689543;

        public static int auth_signed_out = 2131689544;

        public static int auth_tab_sign_in = 2131689545;

        public static int auth_tab_sign_up = 2131689546;

        public static int auth_tagline = 2131689547;

        public static int auth_username_hint = 2131689548;

        public static int auth_username_required = 2131689549;

        public static int browse_title = 2131689550;

        public static int continue_watching_row_title = 2131689558;

        public static int detail_add_my_list = 2131689559;

        public static int detail_cast_format = 2131689560;

        public static int detail_continue = 2131689561;

        public static int detail_continue_season_episode = 2131689562;

        public static int detail_episode_badge_format = 2131689563;

        public static int detail_episode_count_format = 2131689564;

        public static int detail_episode_count_single = 2131689565;

        public static int detail_episode_title_format = 2131689566;

        public static int detail_genres_format = 2131689567;

        public static int detail_hd = 2131689568;

        public static int detail_imdb_format = 2131689569;

        public static int detail_match_format = 2131689570;

        public static int detail_more_episodes = 2131689571;

        public static int detail_play_season_episode = 2131689572;

        public static int detail_related_hint = 2131689573;

        public static int detail_remove_my_list = 2131689574;

        public static int detail_restart = 2131689575;

        public static int detail_season_format = 2131689576;

        public static int detail_seasons_chip_format = 2131689577;

        public static int detail_seasons_chip_single = 2131689578;

        public static int detail_seasons_format = 2131689579;

        public static int detail_series_badge = 2131689580;

        public static int detail_trailers_more = 2131689581;

        public static int dismiss_error = 2131689582;

        public static int error_fragment = 2131689583;

        public static int error_fragment_message = 2131689584;

        public static int featured_row_title = 2131689594;

        public static int filter_country = 2131689595;

        public static int filter_country_value = 2131689596;

        public static int filter_genre = 2131689597;

        public static int filter_genre_value = 2131689598;

        public static int filter_summary_country = 2131689599;

        public static int filter_summary_genre = 2131689600;

        public static int filter_summary_year = 2131689601;

        public static int filter_year = 2131689602;

        public static int filter_year_value = 2131689603;

        public static int grid_view = 2131689604;

        public static int live_badge = 2131689643;

        public static int loading_home = 2131689644;

        public static int loading_trailer = 2131689645;

        public static int loading_video = 2131689646;

        public static int movie = 2131689647;

        public static int my_list_empty = 2131689648;

        public static int my_list_sign_in = 2131689649;

        public static int nav_home = 2131689650;

        public static int nav_movies = 2131689651;

        public static int nav_my_list = 2131689652;

        public static int nav_shows = 2131689653;

        public static int nav_sports = 2131689654;

        public static int no_category_results = 2131689655;
        public static int no_trailer_available = 2131689722;

        public static int personal_settings = 2131689657;

        public static int play_movie = 2131689658;

        public static int playback_audio_unavailable = 2131689659;

        public static int playback_loading_episode = 2131689660;

        public static int playback_sheet_audio = 2131689661;

        public static int playback_sheet_quality = 2131689662;

        public static int playback_sheet_subtitles = 2131689663;

        public static int playback_skip_next_button = 2131689664;

        public static int playback_skip_next_countdown = 2131689665;

        public static int playback_skip_next_episode_format = 2131689666;

        public static int playback_skip_next_title = 2131689667;

        public static int playback_status_interrupted = 2131689668;

        public static int playback_status_reconnecting = 2131689669;

        public static int playback_status_trying_stream = 2131689670;

        public static int playback_subtitle_off = 2131689671;

        public static int profile_continue_empty = 2131689672;

        public static int profile_continue_watching = 2131689673;

        public static int profile_guest = 2131689674;

        public static int profile_guest_message = 2131689675;

        public static int profile_manage_account = 2131689676;

        public static int profile_member = 2131689677;

        public static int profile_signed_in_message = 2131689678;

        public static int profile_stats_summary = 2131689679;

        public static int profile_subscription_expires = 2131689680;

        public static int profile_subscription_free = 2131689681;

        public static int profile_subscription_free_details = 2131689682;

        public static int profile_subscription_guest_details = 2131689683;

        public static int profile_subscription_label = 2131689684;

        public static int profile_subscription_loading = 2131689685;

        public static int profile_subscription_unavailable = 2131689686;

        public static int related_movies = 2131689687;

        public static int search = 2131689688;

        public static int search_back = 2131689689;

        public static int search_delete = 2131689690;

        public static int search_no_results = 2131689692;

        public static int search_settings_description = 2131689693;

        public static int search_space = 2131689694;

        public static int search_suggestions_label = 2131689695;

        public static int search_type_to_begin = 2131689696;

        public static int search_voice = 2131689697;

        public static int search_voice_failed = 2131689698;

        public static int search_voice_listening = 2131689699;

        public static int search_voice_open_settings = 2131689700;

        public static int search_voice_permission_allow = 2131689701;

        public static int search_voice_permission_message = 2131689702;

        public static int search_voice_permission_settings = 2131689703;

        public static int search_voice_permission_title = 2131689704;

        public static int search_voice_prompt = 2131689705;

        public static int search_voice_unavailable = 2131689706;

        public static int sports_empty = 2131689707;

        public static int sports_no_results = 2131689708;

        public static int sports_results_for = 2131689709;

        public static int sports_search_description = 2131689710;

        public static int sports_search_hint = 2131689711;

        public static int sports_search_title = 2131689712;

        public static int subscription_required_action = 2131689714;

        public static int subscription_required_hint = 2131689715;

        public static int subscription_required_message = 2131689716;

        public static int subscription_required_title = 2131689717;

        public static int update_later = 2131689718;

        public static int update_now = 2131689719;

        public static int update_required = 2131689720;

        public static int watch_trailer_1 = 2131689721;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_HDMovo = 2131755253;

        public static int TextAppearance_HDMovo_Badge = 2131755254;

        public static int TextAppearance_HDMovo_Body = 2131755255;

        public static int TextAppearance_HDMovo_ButtonLabel = 2131755256;

        public static int TextAppearance_HDMovo_Caption = 2131755257;

        public static int TextAppearance_HDMovo_Chip = 2131755258;

        public static int TextAppearance_HDMovo_Chip_Match = 2131755259;

        public static int TextAppearance_HDMovo_ContinueRowHeader = 2131755260;

        public static int TextAppearance_HDMovo_Display = 2131755261;

        public static int TextAppearance_HDMovo_FeaturedRowHeader = 2131755262;

        public static int TextAppearance_HDMovo_HeroDescription = 2131755263;

        public static int TextAppearance_HDMovo_HeroMeta = 2131755264;

        public static int TextAppearance_HDMovo_HeroTitle = 2131755265;

        public static int TextAppearance_HDMovo_Logo = 2131755266;

        public static int TextAppearance_HDMovo_Meta = 2131755267;

        public static int TextAppearance_HDMovo_Section = 2131755268;

        public static int TextAppearance_HDMovo_SpotlightDescription = 2131755269;

        public static int TextAppearance_HDMovo_SpotlightMeta = 2131755270;

        public static int TextAppearance_HDMovo_SpotlightTitle = 2131755271;

        public static int TextAppearance_HDMovo_Title = 2131755272;

        public static int Theme_HDMovo = 2131755332;

        public static int Theme_HDMovo_AlertDialog = 2131755333;

        public static int Theme_HDMovo_FilterDialog = 2131755334;

        public static int Theme_HDMovo_Splash = 2131755335;

        public static int Widget_HDMovo_FilterChip = 2131755428;

        public static int Widget_HDMovo_MetaChip = 2131755429;

        public static int Widget_HDMovo_ProfileActionRow = 2131755430;

        public static int Widget_HDMovo_RowHeader = 2131755431;

        public static int Widget_HDMovo_SideNavItem = 2131755432;

        public static int Widget_HDMovo_TopNavButton = 2131755433;

        public static int Widget_HDMovo_TopNavTab = 2131755434;
    }

    public static final class transition {
        private transition() {
        }

        public static int fade = 2131886080;

        public static int shared_element = 2131886099;
    }

    public static final class xml {
        private xml() {
        }

        public static int searchable = 2131951616;

        public static int shortcuts = 2131951617;
    }
}
