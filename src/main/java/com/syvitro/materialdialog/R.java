package com.syvitro.materialdialog;

public final class R {
  private R() {}

  public static final class attr {
    public static final int md_background_color = 0x7f040165;
    public static final int md_btn_negative_selector = 0x7f040166;
    public static final int md_btn_neutral_selector = 0x7f040167;
    public static final int md_btn_positive_selector = 0x7f040168;
    public static final int md_btn_stacked_selector = 0x7f040169;
    public static final int md_content_color = 0x7f04016a;
    public static final int md_dark_theme = 0x7f04016b;
    public static final int md_divider = 0x7f04016c;
    public static final int md_divider_color = 0x7f04016d;
    public static final int md_icon = 0x7f04016e;
    public static final int md_icon_limit_icon_to_default_size = 0x7f04016f;
    public static final int md_icon_max_size = 0x7f040170;
    public static final int md_item_color = 0x7f040171;
    public static final int md_list_selector = 0x7f040172;
    public static final int md_negative_color = 0x7f040173;
    public static final int md_neutral_color = 0x7f040174;
    public static final int md_positive_color = 0x7f040175;
    public static final int md_title_color = 0x7f040176;

    private attr() {}
  }

  public static final class color {
    public static final int md_btn_selected = 0x7f06007a;
    public static final int md_btn_selected_dark = 0x7f06007b;
    public static final int md_divider_black = 0x7f06007c;
    public static final int md_divider_white = 0x7f06007d;
    public static final int md_material_blue_600 = 0x7f06007e;
    public static final int md_material_blue_800 = 0x7f06007f;

    private color() {}
  }

  public static final class dimen {
    public static final int md_action_corner_radius = 0x7f070359;
    public static final int md_button_frame_vertical_padding = 0x7f07035a;
    public static final int md_button_height = 0x7f07035b;
    public static final int md_button_inset_horizontal = 0x7f07035c;
    public static final int md_button_inset_vertical = 0x7f07035d;
    public static final int md_button_min_width = 0x7f07035e;
    public static final int md_button_padding_frame_side = 0x7f07035f;
    public static final int md_button_padding_horizontal = 0x7f070360;
    public static final int md_button_padding_horizontal_internalexternal = 0x7f070361;
    public static final int md_button_padding_vertical = 0x7f070362;
    public static final int md_button_textpadding_horizontal = 0x7f070363;
    public static final int md_button_textsize = 0x7f070364;
    public static final int md_content_textsize = 0x7f070365;
    public static final int md_content_vertical_padding = 0x7f070366;
    public static final int md_dialog_frame_margin = 0x7f070367;
    public static final int md_icon_margin = 0x7f070368;
    public static final int md_icon_max_size = 0x7f070369;
    public static final int md_listitem_control_margin = 0x7f07036a;
    public static final int md_listitem_height = 0x7f07036b;
    public static final int md_listitem_margin_left = 0x7f07036c;
    public static final int md_listitem_textsize = 0x7f07036d;
    public static final int md_neutral_button_margin = 0x7f07036e;
    public static final int md_progressdialog_paddingwithtitle = 0x7f07036f;
    public static final int md_title_frame_margin_bottom = 0x7f070370;
    public static final int md_title_frame_margin_bottom_list = 0x7f070371;
    public static final int md_title_textsize = 0x7f070372;

    private dimen() {}
  }

  public static final class drawable {
    public static final int md_btn_selected = 0x7f080139;
    public static final int md_btn_selected_dark = 0x7f08013a;
    public static final int md_btn_selector = 0x7f08013b;
    public static final int md_btn_selector_dark = 0x7f08013c;
    public static final int md_btn_selector_ripple = 0x7f08013d;
    public static final int md_btn_selector_ripple_dark = 0x7f08013e;
    public static final int md_btn_shape = 0x7f08013f;
    public static final int md_item_selected = 0x7f080140;
    public static final int md_item_selected_dark = 0x7f080141;
    public static final int md_selector = 0x7f080142;
    public static final int md_selector_dark = 0x7f080143;
    public static final int md_transparent = 0x7f080144;

    private drawable() {}
  }

  public static final class id {
    public static final int buttonBarDivider = 0x7f090090;
    public static final int buttonDefaultFrame = 0x7f090091;
    public static final int buttonDefaultNegative = 0x7f090092;
    public static final int buttonDefaultNeutral = 0x7f090093;
    public static final int buttonDefaultPositive = 0x7f090094;
    public static final int buttonStackedFrame = 0x7f090096;
    public static final int buttonStackedNegative = 0x7f090097;
    public static final int buttonStackedNeutral = 0x7f090098;
    public static final int buttonStackedPositive = 0x7f090099;
    public static final int content = 0x7f0900a5;
    public static final int contentListView = 0x7f0900a6;
    public static final int contentListViewFrame = 0x7f0900a7;
    public static final int contentScrollView = 0x7f0900a9;
    public static final int control = 0x7f0900aa;
    public static final int customViewFrame = 0x7f0900ae;
    public static final int icon = 0x7f090117;
    public static final int label = 0x7f090163;
    public static final int mainFrame = 0x7f0901cc;
    public static final int minMax = 0x7f0901d3;
    public static final int title = 0x7f09026b;
    public static final int titleBarDivider = 0x7f09026c;
    public static final int titleFrame = 0x7f09026e;

    private id() {}
  }

  public static final class layout {
    public static final int md_dialog = 0x7f0c0058;
    public static final int md_input_dialog_stub = 0x7f0c0059;
    public static final int md_listitem = 0x7f0c005a;
    public static final int md_listitem_multichoice = 0x7f0c005b;
    public static final int md_listitem_singlechoice = 0x7f0c005c;
    public static final int md_progress_dialog = 0x7f0c005d;
    public static final int md_progress_dialog_indeterminate = 0x7f0c005e;

    private layout() {}
  }

  public static final class style {
    public static final int MD_ActionButton = 0x7f1200a8;
    public static final int MD_ActionButtonStacked = 0x7f1200aa;
    public static final int MD_ActionButton_Text = 0x7f1200a9;
    public static final int MD_Dark = 0x7f1200ab;
    public static final int MD_Light = 0x7f1200ac;
    public static final int Theme_Light_Dialog = 0x7f120142;

    private style() {}
  }
}
