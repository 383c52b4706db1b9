package com.ralronex.android.easyshopping;

public final class R {
    public static final class array {
        public static final int item_commands=0x7f050004;
        public static final int settings_font_size_entries=0x7f050002;
        public static final int settings_font_size_entry_values=0x7f050003;
        public static final int settings_sort_order_entries=0x7f050000;
        public static final int settings_sort_order_entry_values=0x7f050001;
    }
    public static final class attr {
        public static final int dupa=0x7f010000;
    }
    public static final class color {
        public static final int background=0x7f060000;
    }
    public static final class drawable {
        public static final int delete=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int rename=0x7f020002;
    }
    public static final class id {
        public static final int cancel=0x7f090006;
        public static final int categories=0x7f090004;
        public static final int category=0x7f09000a;
        public static final int categoryColorMarker=0x7f090008;
        public static final int category_color_picker=0x7f090003;
        public static final int category_new_name_edit=0x7f090002;
        public static final int category_new_name_label=0x7f090001;
        public static final int delete_button=0x7f09000d;
        public static final int item=0x7f090009;
        public static final int items=0x7f090007;
        public static final int menu_about=0x7f09001b;
        public static final int menu_categories=0x7f090013;
        public static final int menu_clear_data=0x7f09001a;
        public static final int menu_export=0x7f090019;
        public static final int menu_import=0x7f090018;
        public static final int menu_more_submenu=0x7f090017;
        public static final int menu_settings=0x7f090016;
        public static final int menu_share_current_list=0x7f090015;
        public static final int menu_sort_order=0x7f090014;
        public static final int new_category=0x7f09000b;
        public static final int new_category_confirm=0x7f09000c;
        public static final int new_entry=0x7f09000f;
        public static final int new_entry_confirm=0x7f090010;
        public static final int new_name_edit=0x7f090012;
        public static final int new_name_label=0x7f090011;
        public static final int ok=0x7f090005;
        public static final int rename_button=0x7f09000e;
        public static final int webview=0x7f090000;
    }
    public static final class layout {
        public static final int about_dialog=0x7f030000;
        public static final int category_edit_dialog=0x7f030001;
        public static final int change_category_dialog=0x7f030002;
        public static final int current_list=0x7f030003;
        public static final int item_list_row=0x7f030004;
        public static final int main=0x7f030005;
        public static final int manage_categories_list=0x7f030006;
        public static final int manage_categories_list_row=0x7f030007;
        public static final int master_list=0x7f030008;
        public static final int rename_dialog=0x7f030009;
    }
    public static final class menu {
        public static final int main_menu=0x7f080000;
    }
    public static final class string {
        public static final int about_dialog_title=0x7f07000f;
        public static final int about_menu_label=0x7f07000e;
        public static final int add_confirm=0x7f070003;
        public static final int app_icon_author=0x7f070010;
        public static final int app_name=0x7f070004;
        public static final int cancel=0x7f070009;
        public static final int categories_menu_label=0x7f07000c;
        public static final int category_delete_dialog_title_prefix=0x7f070013;
        public static final int category_edit_dialog_title=0x7f070012;
        public static final int category_new_name_label=0x7f070011;
        public static final int change_category_dialog_title=0x7f07000a;
        public static final int change_category_label=0x7f07000b;
        public static final int clear_data_confirmation_dialog_text=0x7f070000;
        public static final int clear_data_confirmation_dialog_title=0x7f070001;
        public static final int clear_data_menu_label=0x7f070002;
        public static final int export_menu_label=0x7f07001b;
        public static final int import_menu_label=0x7f07001a;
        public static final int item_command=0x7f070005;
        public static final int more_submenu_menu_label=0x7f07001c;
        public static final int new_name_label=0x7f070007;
        public static final int ok=0x7f070008;
        public static final int rename_dialog_title=0x7f070006;
        public static final int settings_current_use_longclick_summary=0x7f07001e;
        public static final int settings_current_use_longclick_title=0x7f07001d;
        public static final int settings_display_category_summary=0x7f070024;
        public static final int settings_display_category_title=0x7f070023;
        public static final int settings_font_size_summary=0x7f070022;
        public static final int settings_font_size_title=0x7f070021;
        public static final int settings_menu_label=0x7f07000d;
        public static final int settings_sort_order_summary=0x7f070020;
        public static final int settings_sort_order_title=0x7f07001f;
        public static final int share_current_list_empty_message=0x7f070019;
        public static final int share_current_list_menu_label=0x7f070017;
        public static final int share_current_list_message_subject=0x7f070018;
        public static final int sort_order_alpha_menu_string=0x7f070015;
        public static final int sort_order_categories_menu_string=0x7f070014;
        public static final int undo_button_text=0x7f070016;
    }
    public static final class styleable {
        /** Attribute fields for ColorPickerView
         */
        public static final int[] ColorPickerView={
            0x7f010000
        };
        /**  This symbol is the offset where the
            dupa attribute's value can be found in the ColorPickerView array.
         */
        public static final int ColorPickerView_dupa=0;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
