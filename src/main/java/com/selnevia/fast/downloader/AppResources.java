/*
 * A nested holder class carries a fixed table of named int constants, with no methods and no state
 * that can change. Each field is public static final with a literal value, so it is a compile-time
 * constant that the Java compiler copies into every class that reads it. A class compiled against
 * an old value keeps that old number until it is recompiled as well. The 397 values run without
 * gaps from 2131296256 to 2131296652, one per field, rising in the order the field names sort by
 * character code. Reading a field needs no setup and no order of calls.
 */
package com.selnevia.fast.downloader;

/**
 * The outer class is final, so it cannot be subclassed; since no constructor is declared, Java
 * supplies an implicit public no-argument constructor, though every member shown is static and
 * needs no instance.
 */
public final class AppResources {

    /**
     * As a static nested class, ViewIds needs no AppResources instance; a field is read as
     * AppResources.ViewIds plus the field name, or through a static import.
     */
    public static final class ViewIds {

        /**
         * ALT holds the lowest value, 2131296256, and each later field is exactly one higher than
         * the field before it, so a field's value equals 2131296256 plus its zero-based position;
         * SHIFT, at position 4, is 2131296260.
         */
        public static final int ALT = 2131296256;

        /**
         * Plain int constants carry no type of their own, so the compiler accepts any int wherever
         * one of these values is expected, and nothing checks that a value came from this table.
         */
        public static final int CTRL = 2131296257;

        public static final int FUNCTION = 2131296258;

        public static final int META = 2131296259;

        public static final int SHIFT = 2131296260;

        /**
         * SYM is the last of the six all-capital names; they come first because every uppercase
         * letter has a lower character code than any lowercase letter.
         */
        public static final int SYM = 2131296261;

        /**
         * accelerate follows SYM even though it would sort before it ignoring case; by character
         * code 'S' comes before 'a', and 2131296262 is SYM's 2131296261 plus one, position 6.
         */
        public static final int accelerate = 2131296262;

        /**
         * action0 sorts before action_bar because '0' (48) has a lower character code than '_'
         * (95), giving it 2131296263 and action_bar 2131296264.
         */
        public static final int action0 = 2131296263;

        public static final int action_bar = 2131296264;

        /**
         * A name that is a prefix of another sorts first, so action_bar (2131296264) precedes
         * action_bar_activity_content (2131296265), and the shorter name always takes the smaller
         * value.
         */
        public static final int action_bar_activity_content = 2131296265;

        public static final int action_bar_container = 2131296266;

        public static final int action_bar_root = 2131296267;

        public static final int action_bar_spinner = 2131296268;

        public static final int action_bar_subtitle = 2131296269;

        public static final int action_bar_title = 2131296270;

        public static final int action_container = 2131296271;

        public static final int action_context_bar = 2131296272;

        public static final int action_divider = 2131296273;

        public static final int action_image = 2131296274;

        public static final int action_menu_divider = 2131296275;

        public static final int action_menu_presenter = 2131296276;

        public static final int action_mode_bar = 2131296277;

        /**
         * action_mode_bar_stub is one above action_mode_bar by the same prefix rule: 2131296278
         * against 2131296277.
         */
        public static final int action_mode_bar_stub = 2131296278;

        public static final int action_mode_close_button = 2131296279;

        public static final int action_text = 2131296280;

        public static final int actions = 2131296281;

        public static final int activity_chooser_view_content = 2131296282;

        /**
         * adView_banner (2131296283, position 27) precedes ad_advertiser (2131296284) because 'V'
         * (86) sorts before '_' (95); uppercase letters sort before the underscore.
         */
        public static final int adView_banner = 2131296283;

        public static final int ad_advertiser = 2131296284;

        public static final int ad_app_icon = 2131296285;

        public static final int ad_body = 2131296286;

        public static final int ad_call_to_action = 2131296287;

        public static final int ad_headline = 2131296288;

        public static final int ad_media = 2131296289;

        public static final int ad_stars = 2131296290;

        public static final int add = 2131296291;

        public static final int adjust_height = 2131296292;

        public static final int adjust_width = 2131296293;

        public static final int alertTitle = 2131296294;

        /**
         * alertTitle and alignBounds split on their third letter, 'e' before 'i', so alignBounds
         * gets 2131296295, one above 2131296294.
         */
        public static final int alignBounds = 2131296295;

        public static final int alignMargins = 2131296296;

        public static final int all = 2131296297;

        public static final int always = 2131296298;

        public static final int anticipate = 2131296299;

        public static final int appbar_layout = 2131296300;

        public static final int asConfigured = 2131296301;

        public static final int async = 2131296302;

        public static final int auto = 2131296303;

        public static final int barrier = 2131296304;

        public static final int beginning = 2131296305;

        public static final int blocking = 2131296306;

        public static final int bottom = 2131296307;

        public static final int bounce = 2131296308;

        public static final int browser_actions_header_text = 2131296309;

        public static final int browser_actions_menu_item_icon = 2131296310;

        public static final int browser_actions_menu_item_text = 2131296311;

        public static final int browser_actions_menu_items = 2131296312;

        public static final int browser_actions_menu_view = 2131296313;

        /**
         * The btn names with a capital after btn come before every btn_ name, since 'C' through
         * 'S' all sort below '_'; btnShare is 2131296323 and btn_point_0 is 2131296324.
         */
        public static final int btnClose = 2131296314;

        public static final int btnDelete = 2131296315;

        public static final int btnDownload = 2131296316;

        public static final int btnExit = 2131296317;

        public static final int btnGetVideoLink = 2131296318;

        public static final int btnMore = 2131296319;

        public static final int btnOpenFacebook = 2131296320;

        public static final int btnPaste = 2131296321;

        public static final int btnRepost = 2131296322;

        public static final int btnShare = 2131296323;

        public static final int btn_point_0 = 2131296324;

        public static final int btn_point_1 = 2131296325;

        /**
         * Values follow character order, not numeric order: btn_point_1 is a prefix of
         * btn_point_10, and '0' sorts before '2', so the sequence is btn_point_1 2131296325,
         * btn_point_10 2131296326, btn_point_2 2131296327.
         */
        public static final int btn_point_10 = 2131296326;

        public static final int btn_point_2 = 2131296327;

        public static final int btn_point_3 = 2131296328;

        public static final int btn_point_4 = 2131296329;

        public static final int btn_point_5 = 2131296330;

        public static final int btn_point_6 = 2131296331;

        public static final int btn_point_7 = 2131296332;

        public static final int btn_point_8 = 2131296333;

        /**
         * btn_point_9 ends the group at 2131296334; the eleven btn_point fields span 2131296324 to
         * 2131296334 with no gaps.
         */
        public static final int btn_point_9 = 2131296334;

        public static final int buttonPanel = 2131296335;

        public static final int cancel_action = 2131296336;

        public static final int cardPasteLink = 2131296337;

        /**
         * center (2131296338, position 82) precedes centerCrop and centerInside, which precede
         * center_horizontal, because 'C' and 'I' sort below '_'.
         */
        public static final int center = 2131296338;

        public static final int centerCrop = 2131296339;

        public static final int centerInside = 2131296340;

        public static final int center_horizontal = 2131296341;

        public static final int center_vertical = 2131296342;

        public static final int chains = 2131296343;

        public static final int checkbox = 2131296344;

        public static final int chronometer = 2131296345;

        public static final int clip_horizontal = 2131296346;

        public static final int clip_vertical = 2131296347;

        public static final int collapseActionView = 2131296348;

        public static final int container = 2131296349;

        public static final int content = 2131296350;

        public static final int contentPanel = 2131296351;

        public static final int coordinator = 2131296352;

        public static final int cos = 2131296353;

        public static final int custom = 2131296354;

        public static final int customPanel = 2131296355;

        public static final int dark = 2131296356;

        public static final int decelerate = 2131296357;

        public static final int decor_content_parent = 2131296358;

        public static final int default_activity_button = 2131296359;

        /**
         * deltaRelative sorts after default_activity_button because at the third letter 'l' comes
         * after 'f'; values 2131296360 and 2131296359.
         */
        public static final int deltaRelative = 2131296360;

        public static final int design_bottom_sheet = 2131296361;

        public static final int design_menu_item_action_area = 2131296362;

        /**
         * design_menu_item_action_area_stub is one above design_menu_item_action_area, 2131296363
         * against 2131296362, by the prefix rule.
         */
        public static final int design_menu_item_action_area_stub = 2131296363;

        public static final int design_menu_item_text = 2131296364;

        public static final int design_navigation_view = 2131296365;

        public static final int dialogProgressBar = 2131296366;

        public static final int dimensions = 2131296367;

        public static final int direct = 2131296368;

        public static final int disableHome = 2131296369;

        public static final int dragDown = 2131296370;

        public static final int dragLeft = 2131296371;

        public static final int dragRight = 2131296372;

        public static final int dragUp = 2131296373;

        public static final int drawerLayout = 2131296374;

        public static final int easeIn = 2131296375;

        public static final int easeInOut = 2131296376;

        public static final int easeOut = 2131296377;

        public static final int edit_query = 2131296378;

        public static final int empty_view = 2131296379;

        public static final int end = 2131296380;

        public static final int end_padder = 2131296381;

        public static final int enterAlways = 2131296382;

        /**
         * enterAlwaysCollapsed extends enterAlways, so it takes the next value, 2131296383.
         */
        public static final int enterAlwaysCollapsed = 2131296383;

        public static final int exitUntilCollapsed = 2131296384;

        /**
         * The twenty exomedia fields run from exomedia_controls_current_time at 2131296385
         * (position 129) to exomedia_video_view at 2131296404: 2131296404 minus 2131296385 plus 1
         * is 20.
         */
        public static final int exomedia_controls_current_time = 2131296385;

        public static final int exomedia_controls_description = 2131296386;

        public static final int exomedia_controls_end_time = 2131296387;

        public static final int exomedia_controls_extra_container = 2131296388;

        public static final int exomedia_controls_fast_forward_btn = 2131296389;

        public static final int exomedia_controls_interactive_container = 2131296390;

        public static final int exomedia_controls_leanback_ripple = 2131296391;

        public static final int exomedia_controls_next_btn = 2131296392;

        public static final int exomedia_controls_parent = 2131296393;

        public static final int exomedia_controls_play_pause_btn = 2131296394;

        public static final int exomedia_controls_previous_btn = 2131296395;

        public static final int exomedia_controls_rewind_btn = 2131296396;

        public static final int exomedia_controls_sub_title = 2131296397;

        public static final int exomedia_controls_text_container = 2131296398;

        public static final int exomedia_controls_title = 2131296399;

        public static final int exomedia_controls_video_loading = 2131296400;

        public static final int exomedia_controls_video_progress = 2131296401;

        public static final int exomedia_controls_video_seek = 2131296402;

        public static final int exomedia_video_preview_image = 2131296403;

        public static final int exomedia_video_view = 2131296404;

        public static final int expand_activities_button = 2131296405;

        public static final int expanded_menu = 2131296406;

        public static final int fill = 2131296407;

        public static final int fill_horizontal = 2131296408;

        public static final int fill_vertical = 2131296409;

        /**
         * filled comes after fill_horizontal and fill_vertical because '_' (95) sorts before 'e'
         * (101); the underscore falls between uppercase and lowercase letters.
         */
        public static final int filled = 2131296410;

        public static final int fitCenter = 2131296411;

        public static final int fitXY = 2131296412;

        public static final int fixed = 2131296413;

        public static final int flip = 2131296414;

        public static final int forever = 2131296415;

        public static final int getLinkProgressBar = 2131296416;

        public static final int ghost_view = 2131296417;

        public static final int gone = 2131296418;

        public static final int grid_schedule_options = 2131296419;

        public static final int group_divider = 2131296420;

        public static final int groups = 2131296421;

        public static final int home = 2131296422;

        /**
         * homeAsUp follows home by the prefix rule, 2131296423 against 2131296422.
         */
        public static final int homeAsUp = 2131296423;

        public static final int horizontal = 2131296424;

        public static final int icon = 2131296425;

        public static final int icon_group = 2131296426;

        /**
         * icon_group and icon_only both extend icon and differ at their sixth character, 'g'
         * before 'o', giving 2131296426 and 2131296427.
         */
        public static final int icon_only = 2131296427;

        public static final int ifRoom = 2131296428;

        public static final int image = 2131296429;

        public static final int info = 2131296430;

        public static final int invisible = 2131296431;

        public static final int italic = 2131296432;

        public static final int item_touch_helper_previous_elevation = 2131296433;

        public static final int ivAction = 2131296434;

        public static final int ivFullscren = 2131296435;

        public static final int ivPlayVideo = 2131296436;

        public static final int ivThumbnail = 2131296437;

        public static final int ivVideoCover = 2131296438;

        public static final int ivVideoType = 2131296439;

        public static final int iv_empty = 2131296440;

        public static final int iv_search = 2131296441;

        public static final int jumpToEnd = 2131296442;

        public static final int jumpToStart = 2131296443;

        public static final int labeled = 2131296444;

        public static final int largeLabel = 2131296445;

        public static final int left = 2131296446;

        public static final int light = 2131296447;

        public static final int line1 = 2131296448;

        /**
         * Digits in a name set only its sort position: line1 is 2131296448 and line3 is the very
         * next value, 2131296449, since the sequence has no gaps between declared names.
         */
        public static final int line3 = 2131296449;

        public static final int linear = 2131296450;

        public static final int listMode = 2131296451;

        public static final int list_item = 2131296452;

        public static final int masked = 2131296453;

        /**
         * The sixteen md_ fields take 2131296454 to 2131296469; 2131296469 minus 2131296454 plus 1
         * is 16.
         */
        public static final int md_button_layout = 2131296454;

        public static final int md_button_negative = 2131296455;

        public static final int md_button_neutral = 2131296456;

        public static final int md_button_positive = 2131296457;

        public static final int md_checkbox_prompt = 2131296458;

        public static final int md_content_layout = 2131296459;

        public static final int md_control = 2131296460;

        public static final int md_icon_title = 2131296461;

        public static final int md_recyclerview_content = 2131296462;

        public static final int md_root = 2131296463;

        public static final int md_scrollview_content = 2131296464;

        public static final int md_scrollview_frame_content = 2131296465;

        public static final int md_text_message = 2131296466;

        public static final int md_text_title = 2131296467;

        public static final int md_title = 2131296468;

        public static final int md_title_layout = 2131296469;

        public static final int media_actions = 2131296470;

        /**
         * The seventeen menu_ fields run from menu_battery_saver at 2131296471 (position 215) to
         * menu_translate at 2131296487.
         */
        public static final int menu_battery_saver = 2131296471;

        public static final int menu_clap_to_find = 2131296472;

        public static final int menu_download_more_app = 2131296473;

        public static final int menu_export_to_gallery = 2131296474;

        public static final int menu_facebook_downloader = 2131296475;

        public static final int menu_feedback = 2131296476;

        public static final int menu_help = 2131296477;

        public static final int menu_how_to_use = 2131296478;

        public static final int menu_instagram = 2131296479;

        public static final int menu_logout = 2131296480;

        public static final int menu_radio = 2131296481;

        public static final int menu_rate_us = 2131296482;

        public static final int menu_remove_ad = 2131296483;

        public static final int menu_share = 2131296484;

        /**
         * menu_share_action is one above menu_share, 2131296485 against 2131296484, by the prefix
         * rule.
         */
        public static final int menu_share_action = 2131296485;

        public static final int menu_tiktok_downloader = 2131296486;

        public static final int menu_translate = 2131296487;

        public static final int message = 2131296488;

        public static final int middle = 2131296489;

        public static final int mini = 2131296490;

        public static final int mtrl_child_content_container = 2131296491;

        public static final int mtrl_internal_children_alpha_tag = 2131296492;

        public static final int multiply = 2131296493;

        /**
         * nativeAdContainer (2131296494) precedes native_ad_container (2131296495) because 'A'
         * sorts below '_'; the two are distinct fields with distinct values.
         */
        public static final int nativeAdContainer = 2131296494;

        public static final int native_ad_container = 2131296495;

        public static final int navigationView = 2131296496;

        public static final int navigation_header_container = 2131296497;

        public static final int never = 2131296498;

        public static final int none = 2131296499;

        public static final int normal = 2131296500;

        public static final int notification_background = 2131296501;

        public static final int notification_main_column = 2131296502;

        public static final int notification_main_column_container = 2131296503;

        public static final int notifications_badge = 2131296504;

        /**
         * The five os_bgimage fields take 2131296505 to 2131296509 in character order of their
         * suffixes.
         */
        public static final int os_bgimage_notif_bgimage = 2131296505;

        public static final int os_bgimage_notif_bgimage_align_layout = 2131296506;

        public static final int os_bgimage_notif_bgimage_right_aligned = 2131296507;

        public static final int os_bgimage_notif_body = 2131296508;

        public static final int os_bgimage_notif_title = 2131296509;

        public static final int outline = 2131296510;

        public static final int packed = 2131296511;

        public static final int parallax = 2131296512;

        /**
         * parent sits at position 257 (2131296513), followed by parentPanel, parentRelative and
         * then parent_matrix, since 'P' and 'R' sort before '_'.
         */
        public static final int parent = 2131296513;

        public static final int parentPanel = 2131296514;

        public static final int parentRelative = 2131296515;

        public static final int parent_matrix = 2131296516;

        public static final int path = 2131296517;

        public static final int pathRelative = 2131296518;

        public static final int percent = 2131296519;

        public static final int pin = 2131296520;

        public static final int position = 2131296521;

        public static final int progressBar = 2131296522;

        /**
         * progressBar2 extends progressBar, so it gets 2131296523, and both come before
         * progress_circular because 'B' sorts below '_'.
         */
        public static final int progressBar2 = 2131296523;

        public static final int progress_circular = 2131296524;

        public static final int progress_horizontal = 2131296525;

        public static final int radio = 2131296526;

        public static final int rectangles = 2131296527;

        public static final int recyclerView = 2131296528;

        public static final int reverseSawtooth = 2131296529;

        public static final int right = 2131296530;

        public static final int right_icon = 2131296531;

        public static final int right_side = 2131296532;

        public static final int save_image_matrix = 2131296533;

        public static final int save_non_transition_alpha = 2131296534;

        public static final int save_scale_type = 2131296535;

        public static final int sawtooth = 2131296536;

        public static final int screen = 2131296537;

        /**
         * scroll precedes scrollIndicatorDown, scrollIndicatorUp and scrollView, and all of those
         * precede scrollable, since 'I' and 'V' sort below 'a'.
         */
        public static final int scroll = 2131296538;

        public static final int scrollIndicatorDown = 2131296539;

        public static final int scrollIndicatorUp = 2131296540;

        public static final int scrollView = 2131296541;

        public static final int scrollable = 2131296542;

        /**
         * searchProgressBar (2131296543) precedes the ten search_ fields, which run from
         * 2131296544 to 2131296553.
         */
        public static final int searchProgressBar = 2131296543;

        public static final int search_badge = 2131296544;

        public static final int search_bar = 2131296545;

        public static final int search_button = 2131296546;

        public static final int search_close_btn = 2131296547;

        public static final int search_edit_frame = 2131296548;

        public static final int search_go_btn = 2131296549;

        public static final int search_mag_icon = 2131296550;

        public static final int search_plate = 2131296551;

        public static final int search_src_text = 2131296552;

        public static final int search_voice_btn = 2131296553;

        public static final int select_dialog_listview = 2131296554;

        public static final int selected = 2131296555;

        public static final int shortcut = 2131296556;

        public static final int showCustom = 2131296557;

        public static final int showHome = 2131296558;

        public static final int showTitle = 2131296559;

        public static final int sin = 2131296560;

        public static final int smallLabel = 2131296561;

        public static final int snackbar_action = 2131296562;

        public static final int snackbar_text = 2131296563;

        /**
         * snap follows snackbar_text because at the fourth letter 'c' sorts before 'p'; snap is
         * 2131296564.
         */
        public static final int snap = 2131296564;

        public static final int snapMargins = 2131296565;

        public static final int spacer = 2131296566;

        public static final int spline = 2131296567;

        public static final int split_action_bar = 2131296568;

        public static final int spread = 2131296569;

        public static final int spread_inside = 2131296570;

        public static final int square = 2131296571;

        public static final int src_atop = 2131296572;

        public static final int src_in = 2131296573;

        public static final int src_over = 2131296574;

        public static final int standard = 2131296575;

        /**
         * start is at position 320 (2131296576); status_bar_latest_event_content comes after
         * startVertical because 'r' sorts before 't' at the fourth letter.
         */
        public static final int start = 2131296576;

        public static final int startHorizontal = 2131296577;

        public static final int startVertical = 2131296578;

        public static final int status_bar_latest_event_content = 2131296579;

        public static final int stretch = 2131296580;

        public static final int submenuarrow = 2131296581;

        public static final int submit_area = 2131296582;

        public static final int tabMode = 2131296583;

        /**
         * tabMode (2131296583) precedes tablayout (2131296584) because 'M' sorts below 'l'.
         */
        public static final int tablayout = 2131296584;

        public static final int tag_transition_group = 2131296585;

        public static final int tag_unhandled_key_event_manager = 2131296586;

        public static final int tag_unhandled_key_listeners = 2131296587;

        public static final int text = 2131296588;

        /**
         * text2 is one above text, 2131296589, and precedes textInputLayout because the digit '2'
         * sorts below 'I'.
         */
        public static final int text2 = 2131296589;

        public static final int textInputLayout = 2131296590;

        public static final int textSpacerNoButtons = 2131296591;

        public static final int textSpacerNoTitle = 2131296592;

        public static final int textStart = 2131296593;

        /**
         * textView is at position 338 (2131296594).
         */
        public static final int textView = 2131296594;

        public static final int textView10 = 2131296595;

        public static final int textView11 = 2131296596;

        public static final int textView13 = 2131296597;

        public static final int textView14 = 2131296598;

        /**
         * Digits in names do not predict values: textView13 (2131296597) is one above textView11,
         * and textView2 (2131296599) comes after textView14 because '1' sorts before '2'.
         */
        public static final int textView2 = 2131296599;

        public static final int textView3 = 2131296600;

        public static final int textView4 = 2131296601;

        public static final int textView5 = 2131296602;

        public static final int textView6 = 2131296603;

        public static final int textView7 = 2131296604;

        public static final int textView8 = 2131296605;

        public static final int textView9 = 2131296606;

        /**
         * text_input_password_toggle follows textView9 because '_' sorts above 'V', and
         * textinput_counter follows it because 'i' sorts above '_'.
         */
        public static final int text_input_password_toggle = 2131296607;

        public static final int textinput_counter = 2131296608;

        public static final int textinput_error = 2131296609;

        public static final int textinput_helper_text = 2131296610;

        public static final int tfLink = 2131296611;

        public static final int tfSearch = 2131296612;

        public static final int time = 2131296613;

        public static final int title = 2131296614;

        public static final int titleDividerNoCustom = 2131296615;

        /**
         * title_template comes after titleDividerNoCustom since 'D' sorts below '_'; values
         * 2131296616 and 2131296615.
         */
        public static final int title_template = 2131296616;

        public static final int toggle = 2131296617;

        public static final int toolbar = 2131296618;

        public static final int top = 2131296619;

        public static final int topPanel = 2131296620;

        public static final int touch_outside = 2131296621;

        public static final int transitionToEnd = 2131296622;

        public static final int transitionToStart = 2131296623;

        /**
         * The five transition_ fields run from 2131296624 to 2131296628 and follow
         * transitionToStart, since 'T' sorts below '_'.
         */
        public static final int transition_current_scene = 2131296624;

        public static final int transition_layout_save = 2131296625;

        public static final int transition_position = 2131296626;

        public static final int transition_scene_layoutid_cache = 2131296627;

        public static final int transition_transform = 2131296628;

        public static final int triangle = 2131296629;

        public static final int tvExample = 2131296630;

        public static final int tvLinkCopied = 2131296631;

        public static final int tvStatus = 2131296632;

        public static final int tvTitle = 2131296633;

        public static final int tv_auto_close = 2131296634;

        /**
         * tv_auto_close and tv_empty come after all of tvExample, tvLinkCopied, tvStatus and
         * tvTitle because every capital sorts below '_'.
         */
        public static final int tv_empty = 2131296635;

        public static final int unified_adview = 2131296636;

        /**
         * uniform follows unified_adview because at the fifth letter 'i' sorts before 'o'.
         */
        public static final int uniform = 2131296637;

        public static final int unlabeled = 2131296638;

        public static final int up = 2131296639;

        public static final int useLogo = 2131296640;

        public static final int vertical = 2131296641;

        public static final int videoView = 2131296642;

        /**
         * video_view_api_impl_stub follows videoView because 'V' sorts below '_', and both precede
         * view, since 'd' sorts before 'w' at the third letter.
         */
        public static final int video_view_api_impl_stub = 2131296643;

        public static final int view = 2131296644;

        public static final int view_offset_helper = 2131296645;

        /**
         * viewpager comes after view_offset_helper since '_' sorts below 'p'; value 2131296646.
         */
        public static final int viewpager = 2131296646;

        public static final int visible = 2131296647;

        public static final int webview = 2131296648;

        public static final int wide = 2131296649;

        public static final int withText = 2131296650;

        public static final int wrap = 2131296651;

        /**
         * wrap_content holds the highest value, 2131296652, at position 396, so the table has 397
         * fields; every value is positive and stays 16186995 below Integer.MAX_VALUE, and all
         * values differ, so no two can collide, for example as switch case labels.
         */
        public static final int wrap_content = 2131296652;
    }
}
