package com.landatec.study;

public final class R {
    private R() {
    }

    public static final class color {
        public static int bg_chat = 2131034145;
        public static int bg_input = 2131034146;
        public static int bubble_assistant = 2131034153;
        public static int bubble_user = 2131034154;
        public static int colorAccent = 2131034163;
        public static int colorPrimary = 2131034164;
        public static int colorPrimaryDark = 2131034165;
        public static int text_assistant = 2131034890;
        public static int text_user = 2131034891;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_avatar = 2131165305;
        public static int bg_bubble_assistant = 2131165306;
        public static int bg_bubble_user = 2131165307;
        public static int bg_edit_text = 2131165308;
        public static int bg_image_preview = 2131165309;
        public static int bg_input_field = 2131165310;
        public static int bg_spinner = 2131165311;
        public static int bg_tips_card = 2131165312;
        public static int ic_add = 2131165326;
        public static int ic_close = 2131165336;
        public static int ic_history = 2131165337;
        public static int ic_landatec_avatar = 2131165338;
        public static int ic_landatec_logo = 2131165339;
        public static int ic_image = 2131165340;
        public static int ic_launcher = 2131165342;
        public static int ic_launcher_round = 2131165343;
        public static int ic_mic = 2131165347;
        public static int ic_send = 2131165353;
        public static int ic_settings = 2131165354;
        public static int ic_visibility = 2131165355;
        public static int ic_visibility_off = 2131165356;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_about = 2131230771;
        public static int action_clear = 2131230779;
        public static int action_history = 2131230783;
        public static int action_new_chat = 2131230790;
        public static int action_settings = 2131230791;
        public static int appbar = 2131230805;
        public static int btn_cancel_image = 2131230824;
        public static int btn_choose_model = 2131230825;
        public static int btn_image = 2131230826;
        public static int btn_save = 2131230827;
        public static int btn_send = 2131230828;
        public static int btn_toggle_key = 2131230829;
        public static int btn_voice = 2131230830;
        public static int et_api_key = 2131230913;
        public static int et_custom_url = 2131230914;
        public static int et_input = 2131230915;
        public static int et_model = 2131230916;
        public static int et_system_prompt = 2131230917;
        public static int iv_image = 2131230969;
        public static int iv_image_preview = 2131230970;
        public static int layout_custom_url = 2131230975;
        public static int layout_empty = 2131230976;
        public static int layout_image_preview = 2131230977;
        public static int rv_messages = 2131231116;
        public static int spinner_provider = 2131231157;
        public static int toolbar = 2131231214;
        public static int tv_message = 2131231229;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_chat = 2131427356;
        public static int activity_settings = 2131427357;
        public static int item_message_assistant = 2131427376;
        public static int item_message_loading = 2131427377;
        public static int item_message_user = 2131427378;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_chat = 2131558400;

        private menu() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_LandatecStudy = 2131755559;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131886080;

        private xml() {
        }
    }
}
