/*
 * Holds named integer identifiers for strings as public static final ints, mixing inline constants
 * with blank finals set in the static block below. Values run without gaps from 2131820550 through
 * 2131820576 across the first 27 fields. Only two further values follow, 2131820745 and
 * 2131820753.
 */
package app.resources;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131820550;
    /**
     * A blank final set to 2131820551 in the static block. It is not a compile-time constant, so
     * callers fetch it at run time.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131820552;
    public static final int abc_action_mode_done = 2131820553;
    public static final int abc_activity_chooser_view_see_all = 2131820554;
    public static final int abc_activitychooserview_choose_application = 2131820555;
    public static final int abc_capital_off = 2131820556;
    public static final int abc_capital_on = 2131820557;
    /**
     * The nine menu shortcut labels and abc_prepend_shortcut_label are all blank finals, together
     * taking 2131820558 to 2131820567 in order.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131820568;
    public static final int abc_searchview_description_clear = 2131820569;
    public static final int abc_searchview_description_query = 2131820570;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131820572;
    public static final int abc_searchview_description_voice = 2131820573;
    public static final int abc_shareactionprovider_share_with = 2131820574;
    public static final int abc_shareactionprovider_share_with_application = 2131820575;
    public static final int abc_toolbar_collapse_description = 2131820576;
    /**
     * Leaves the contiguous run: the last value above is 2131820576, and this one is 2131820745.
     */
    public static final int search_menu_title = 2131820745;
    public static final int status_bar_notification_info_overflow = 2131820753;

    static {
        // Runs at class initialization and gives each blank final its single assignment. All
        // twelve values fall inside the 2131820550–2131820576 run, between the inline constants
        // around them.
        abc_action_bar_up_description = 2131820551;
        abc_menu_alt_shortcut_label = 2131820558;
        abc_menu_ctrl_shortcut_label = 2131820559;
        abc_menu_delete_shortcut_label = 2131820560;
        abc_menu_enter_shortcut_label = 2131820561;
        abc_menu_function_shortcut_label = 2131820562;
        abc_menu_meta_shortcut_label = 2131820563;
        abc_menu_shift_shortcut_label = 2131820564;
        abc_menu_space_shortcut_label = 2131820565;
        abc_menu_sym_shortcut_label = 2131820566;
        abc_prepend_shortcut_label = 2131820567;
        abc_searchview_description_search = 2131820571;
    }
}
