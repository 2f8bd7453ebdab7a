package cloud.tellevel.melnitsa;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int rules_goal=2131689726;
        public static int rules_merge=2131689728;
        public static int rules_generators=2131689724;
        public static int rules_energy=2131689722;
        public static int rules_story=2131689732;
        public static int rules_orders=2131689730;
        public static int rules_a11y=2131689720;

        /** Настройки. */
        public static int settings_title=2131689749;
        public static int settings_tts=2131689750;
        public static int settings_tts_summary=2131689751;
        public static int settings_rate=2131689744;
        public static int rate_slow=2131689718;
        public static int rate_normal=2131689717;
        public static int rate_fast=2131689716;
        public static int settings_haptics=2131689740;
        public static int settings_haptics_summary=2131689741;
        public static int settings_sounds=2131689746;
        public static int settings_sounds_summary=2131689747;
        public static int settings_large=2131689742;
        public static int settings_large_summary=2131689743;

        public static int app_name=2131689512;
        public static int home_emoji=2131689584;
        public static int home_title=2131689590;
        public static int home_subtitle=2131689589;
        public static int home_hint=2131689585;
        public static int home_version=2131689591;
        public static int home_announce=2131689582;
        public static int home_a11y_note=2131689581;
        public static int home_continue_desc=2131689583;
        public static int home_new_game_desc=2131689587;
        public static int home_how_to_desc=2131689586;
        public static int home_settings_desc=2131689588;
        public static int btn_continue=2131689524;
        public static int btn_new_game=2131689528;
        public static int btn_how_to=2131689527;
        public static int btn_settings=2131689534;
        public static int new_game_confirm_title=2131689697;
        public static int new_game_confirm_message=2131689694;
        public static int new_game_confirm_positive=2131689696;
        public static int new_game_confirm_negative=2131689695;
        public static int help_title=2131689578;
        public static int btn_close=2131689523;
        public static int help_close_desc=2131689577;
        public static int settings_close_desc=2131689739;
        public static int settings_switch_desc=2131689748;
        public static int settings_rate_value=2131689745;
        public static int switch_on=2131689774;
        public static int switch_off=2131689773;
        public static int settings_changed=2131689738;

        public static int free_play=2131689570;
        public static int rules_story_title=2131689733;
        public static int rules_orders_title=2131689731;
        public static int rules_generators_title=2131689725;
        public static int rules_energy_title=2131689723;
        public static int rules_merge_title=2131689729;
        public static int rules_goal_title=2131689727;
        public static int rules_a11y_title=2131689721;

        public static int help_announce=2131689576;

        public static int energy_dialog_title=2131689564;
        public static int energy_dialog_text=2131689563;
        public static int energy_dialog_desc=2131689562;
        public static int energy_buy=2131689552;
        public static int energy_buy_desc=2131689554;
        public static int energy_buy_no_coins=2131689556;
        public static int energy_buy_almost_full=2131689553;
        public static int energy_buy_full=2131689555;
        public static int energy_buy_success=2131689557;
        public static int energy_close_desc=2131689561;
        public static int energy_chip=2131689558;
        public static int energy_chip_desc=2131689560;
        public static int energy_chip_default=2131689559;
        public static int coins_chip=2131689549;
        public static int coins_chip_desc=2131689551;
        public static int coins_chip_default=2131689550;
        public static int orders_title=2131689710;
        public static int orders_new_chapter=2131689704;
        public static int orders_button_desc=2131689698;
        public static int orders_button_ready_desc=2131689699;
        public static int orders_close_desc=2131689701;
        public static int orders_card_desc=2131689700;
        public static int orders_customer=2131689702;
        public static int orders_progress=2131689705;
        public static int orders_requirements=2131689706;
        public static int orders_reward=2131689707;
        public static int orders_submit=2131689708;
        public static int orders_submit_desc=2131689709;
        public static int orders_dialog_desc=2131689703;
        public static int story_available_format=2131689756;
        public static int story_button_desc=2131689759;
        public static int story_bonus_chip=2131689757;
        public static int story_need_orders_format=2131689768;
        public static int story_complete_short=2131689765;
        public static int story_button_alert_desc=2131689758;
        public static int story_button_done_desc=2131689760;
        public static int story_choice_desc=2131689761;
        public static int story_choice_progress=2131689762;
        public static int story_line_desc=2131689767;
        public static int story_next_desc=2131689769;
        public static int story_repeat_desc=2131689771;
        public static int story_progress=2131689770;
        public static int story_dialog_desc=2131689766;
        public static int story_choice_prompt_a11y=2131689763;
        public static int story_result_bonus=2131689772;
        public static int story_close_desc=2131689764;
        public static int glyph_settings=2131689575;
        public static int glyph_close=2131689574;
        public static int game_chapter_format=2131689571;
        public static int game_chapter_name=2131689572;
        public static int glyph_back=2131689573;
        public static int a11y_hint_suffix=2131689480;
        public static int coins_announce_format=2131689548;
        public static int status_default=2131689755;
        public static int hint_button_desc=2131689580;
        public static int back_desc=2131689514;
        public static int read_board_desc=2131689719;
        public static int board_announced=2131689515;
        public static int welcome_format=2131689775;

        public static int a11y_badge_charges=2131689472;
        public static int a11y_badge_cooldown=2131689473;
        public static int a11y_badge_empty=2131689474;
        public static int a11y_badge_level=2131689475;
        public static int a11y_empty=2131689476;
        public static int a11y_generator_charges=2131689477;
        public static int a11y_generator_cooldown=2131689478;
        public static int a11y_generator_empty=2131689479;
        public static int a11y_item=2131689481;
        public static int a11y_row_col=2131689482;
        public static int a11y_selected_prefix=2131689483;

        public static int btn_back=2131689522;
        public static int btn_game_settings=2131689525;
        public static int btn_hint=2131689526;
        public static int btn_next=2131689529;
        public static int btn_orders_default=2131689530;
        public static int btn_orders_format=2131689531;
        public static int btn_read_board=2131689532;
        public static int btn_repeat=2131689533;
        public static int btn_story=2131689535;
        public static int btn_story_alert=2131689536;
    }

    public static final class style {
        private style() {}
        public static int Theme_Melnitsa_Dialog=2131755641;
        public static int Widget_Melnitsa_Switch=2131756145;
        public static int Theme_Melnitsa=2131755640;
        public static int TextAppearance_Melnitsa_Title=2131755531;
        public static int TextAppearance_Melnitsa_Section=2131755530;
        public static int TextAppearance_Melnitsa_Body=2131755528;
        public static int TextAppearance_Melnitsa_Caption=2131755529;
        public static int Widget_Melnitsa_Button=2131756139;
        public static int Widget_Melnitsa_Button_Gold=2131756140;
        public static int Widget_Melnitsa_Button_Outlined=2131756141;
        public static int Widget_Melnitsa_Chip=2131756144;
        public static int Widget_Melnitsa_Card=2131756142;
        public static int Widget_Melnitsa_Card_Small=2131756143;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher=2131558400;
        public static int ic_launcher_round=2131558401;
    }

    public static final class layout {
        private layout() {}
        public static int item_order=2131427381;
        public static int dialog_settings=2131427377;
        public static int view_board_cell=2131427443;
        public static int dialog_help=2131427375;
        public static int activity_main=2131427357;
        public static int dialog_story=2131427378;
        public static int dialog_orders=2131427376;
        public static int activity_game=2131427356;
        public static int dialog_energy=2131427374;
    }

    public static final class id {
        private id() {}
        public static int setLargeText=2131231116;
        public static int setHaptics=2131231115;
        public static int setRate=2131231117;
        public static int setTts=2131231119;
        public static int settingsClose=2131231121;
        public static int settingsTitle=2131231122;
        public static int homeHint=2131230927;
        public static int homeSubtitle=2131230929;
        public static int homeTitle=2131230930;
        public static int homeRoot=2131230928;
        public static int millEmoji=2131230985;
        public static int newGameButton=2131231026;
        public static int continueButton=2131230839;
        public static int howToButton=2131230932;
        public static int settingsButton=2131231120;
        public static int helpClose=2131230920;
        public static int helpTitle=2131230921;
        public static int storyChoice0=2131231154;
        public static int storyChoice1=2131231155;
        public static int storyClose=2131231157;
        public static int storyCloseButton=2131231158;
        public static int energyBuy=2131230882;
        public static int energyChip=2131230883;
        public static int energyClose=2131230884;
        public static int energyFeedback=2131230885;
        public static int energyText=2131230886;
        public static int energyTitle=2131230887;
        public static int orderCard=2131231049;
        public static int orderCustomer=2131231050;
        public static int orderRequirements=2131231051;
        public static int orderReward=2131231052;
        public static int orderSubmit=2131231053;
        public static int orderTitle=2131231054;
        public static int ordersButton=2131231055;
        public static int ordersClose=2131231056;
        public static int ordersList=2131231057;
        public static int ordersProgress=2131231058;
        public static int ordersTitle=2131231059;
        public static int setSounds=2131231118;
        public static int storyButton=2131231153;
        public static int storyChoices=2131231156;
        public static int storyLine=2131231159;
        public static int storyNext=2131231160;
        public static int storyProgress=2131231161;
        public static int storyRepeat=2131231162;
        public static int storySubtitle=2131231163;
        public static int storyTitle=2131231164;
        public static int gameSettingsButton=2131230911;
        public static int coinsChip=2131230831;
        public static int boardWrap=2131230808;
        public static int boardGrid=2131230807;
        public static int gameRoot=2131230910;
        public static int cellEmoji=2131230814;
        public static int cellBadge=2131230813;
        public static int backButton=2131230801;
        public static int chapterTitle=2131230822;
        public static int hintButton=2131230924;
        public static int readBoardButton=2131231082;
        public static int statusText=2131231151;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground=2131165331;
        public static int bg_badge=2131165306;
        public static int bg_app=2131165305;
        public static int bg_pill=2131165307;
    }

    public static final class dimen {
        private dimen() {}
        public static int board_gap=2131099730;
        public static int screen_padding=2131100451;
        public static int screen_padding_compact=2131100452;
        public static int card_stroke=2131099735;
        public static int button_height=2131099731;
        public static int button_height_large=2131099732;
        public static int card_radius=2131099733;
        public static int card_radius_small=2131099734;
        public static int dialog_padding=2131099797;
        public static int chip_height=2131099739;
        public static int text_title=2131100459;
        public static int text_title_large=2131100460;
        public static int text_subtitle=2131100457;
        public static int text_subtitle_large=2131100458;
        public static int text_body=2131100453;
        public static int text_body_large=2131100454;
        public static int text_small=2131100455;
        public static int text_small_large=2131100456;
    }

    public static final class color {
        private color() {}
        public static int gold=2131034210;
        public static int scrim=2131034886;
        public static int light=2131034215;
        public static int cyan=2131034161;
        public static int thread=2131034907;
        public static int primary_soft=2131034879;
        public static int primary=2131034873;
        public static int surface=2131034895;
        public static int surface_elevated=2131034896;
        public static int surface_soft=2131034897;
        public static int stone=2131034891;
        public static int gold_soft=2131034211;
        public static int success=2131034894;
        public static int danger=2131034162;
        public static int primary_deep=2131034876;
        public static int text_primary=2131034905;
        public static int text_secondary=2131034906;
        public static int text_dim=2131034904;
        public static int stroke=2131034892;
        public static int stroke_soft=2131034893;
        public static int bg=2131034145;
        public static int bg_deep=2131034146;
        public static int garden=2131034209;
        public static int on_accent=2131034872;
        public static int ic_launcher_background=2131034214;
    }
}
