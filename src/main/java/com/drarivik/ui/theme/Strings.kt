/*
 * Holds the app's visible text and a few configuration literals as fixed string properties on one
 * singleton, which other code reads by name. The first block covers framework and library texts:
 * accessibility labels, picker and time-picker text, Play services notices, easing curves and
 * vector path data. The second block holds the app's own labels, prompts, toast messages and
 * sentence fragments. Each property is a val assigned once when the object is first touched, so no
 * text changes at run time or follows the device locale. Strings with positional markers such as
 * %1$d are patterns for String.format.
 */
package com.drarivik.ui.theme

/**
 * As a Kotlin object it is created once per process, on first access to any property. The
 * properties are plain val rather than const, so each read goes through a getter. For the same
 * reason none of them can be used where a compile-time constant is required, such as an annotation
 * argument.
 */
object Strings {
    /**
     * These are short accessibility and menu texts. Each is returned exactly as written, with no
     * formatting step.
     */
    val abc_action_bar_home_description = "Navigate home"
    val abc_action_bar_up_description = "Navigate up"
    val abc_action_menu_overflow_description = "More options"
    val abc_action_mode_done = "Done"
    val abc_activity_chooser_view_see_all = "See all"
    val abc_activitychooserview_choose_application = "Choose an app"
    val abc_capital_off = "OFF"
    val abc_capital_on = "ON"
    /**
     * The modifier labels end in "+" so a key name can follow directly; for example, "Ctrl+"
     * followed by "S" gives "Ctrl+S". The whole-key names delete, enter and space are lowercase
     * words without a "+".
     */
    val abc_menu_alt_shortcut_label = "Alt+"
    val abc_menu_ctrl_shortcut_label = "Ctrl+"
    val abc_menu_delete_shortcut_label = "delete"
    val abc_menu_enter_shortcut_label = "enter"
    val abc_menu_function_shortcut_label = "Function+"
    val abc_menu_meta_shortcut_label = "Meta+"
    val abc_menu_shift_shortcut_label = "Shift+"
    val abc_menu_space_shortcut_label = "space"
    val abc_menu_sym_shortcut_label = "Sym+"
    val abc_prepend_shortcut_label = "Menu+"
    /**
     * The ending is the single ellipsis character "…", not three periods, so "Search…".length is 7
     * rather than 9. The file must therefore be read as UTF-8.
     */
    val abc_search_hint = "Search…"
    val abc_searchview_description_clear = "Clear query"
    val abc_searchview_description_query = "Search query"
    val abc_searchview_description_search = "Search"
    val abc_searchview_description_submit = "Submit query"
    val abc_searchview_description_voice = "Voice search"
    val abc_shareactionprovider_share_with = "Share with"
    /**
     * %s takes one argument of any type, formatted through toString(); String.format(this, "Mail")
     * gives "Share with Mail".
     */
    val abc_shareactionprovider_share_with_application = "Share with %s"
    val abc_toolbar_collapse_description = "Collapse"
    val androidx_startup = "androidx.startup"
    /**
     * Changing this value does not change Update2, which spells the same name out in its own
     * literal.
     */
    val app_name = "Gali King"
    /**
     * Holds only the inside of an HTML font tag, with no angle brackets. The green and yellow
     * variants use hex colours, while blue and red use colour names.
     */
    val blue_repl = "font color=blue"
    /**
     * The value is a fully qualified class name, so any lookup by name works only if the text
     * matches the class exactly, including case and package.
     */
    val bottom_sheet_behavior = "com.google.android.material.bottomsheet.BottomSheetBehavior"
    val bottomsheet_action_collapse = "Collapse the bottom sheet"
    val bottomsheet_action_expand = "Expand the bottom sheet"
    val bottomsheet_action_expand_halfway = "Expand halfway"
    val bottomsheet_drag_handle_clicked = "Drag handle double-tapped"
    val bottomsheet_drag_handle_content_description = "Drag handle"
    val call_notification_answer_action = "Answer"
    val call_notification_answer_video_action = "Video"
    val call_notification_decline_action = "Decline"
    val call_notification_hang_up_action = "Hang Up"
    val call_notification_incoming_text = "Incoming call"
    val call_notification_ongoing_text = "Ongoing call"
    val call_notification_screening_text = "Screening an incoming call"
    /**
     * In Kotlin source, "\$" escapes the dollar sign, so the runtime text is "%1$d of %2$d". These
     * are Java positional specifiers, and both must be filled with integer arguments.
     */
    val character_counter_content_description = "Characters entered %1\$d of %2\$d"
    val character_counter_overflowed_content_description = "Character limit exceeded %1\$d of %2\$d"
    /**
     * Worked example: String.format(character_counter_pattern, 12, 40) yields "12/40". Passing a
     * String instead of an Int to a %d slot throws IllegalFormatConversionException.
     */
    val character_counter_pattern = "%1\$d/%2\$d"
    val clear_text_end_icon_content_description = "Clear text"
    val click_play = "Click to Play Video"
    val common_google_play_services_enable_button = "Enable"
    /**
     * Each of these Play services messages takes exactly one string argument, placed at the start
     * of the sentence by %1$s.
     */
    val common_google_play_services_enable_text = "%1\$s won't work unless you enable Google Play services."
    val common_google_play_services_enable_title = "Enable Google Play services"
    val common_google_play_services_install_button = "Install"
    val common_google_play_services_install_text = "%1\$s won't run without Google Play services, which are missing from your device."
    val common_google_play_services_install_title = "Get Google Play services"
    val common_google_play_services_notification_channel_name = "Google Play services availability"
    val common_google_play_services_notification_ticker = "Google Play services error"
    val common_google_play_services_unknown_issue = "%1\$s is having trouble with Google Play services. Please try again."
    val common_google_play_services_unsupported_text = "%1\$s won't run without Google Play services, which are not supported by your device."
    val common_google_play_services_update_button = "Update"
    val common_google_play_services_update_text = "%1\$s won't run unless you update Google Play services."
    val common_google_play_services_update_title = "Update Google Play services"
    val common_google_play_services_updating_text = "%1\$s won't run without Google Play services, which are currently updating."
    val common_google_play_services_wear_update_text = "New version of Google Play services needed. It will update itself shortly."
    val common_open_on_phone = "Open on phone"
    val common_signin_button_text = "Sign in"
    val common_signin_button_text_long = "Sign in with Google"
    val confirm_device_credential_password = "Use password"
    val default_error_msg = "Unknown error"
    val default_web_client_id = "YOUR_WEB_CLIENT_ID"
    val error_a11y_label = "Error: invalid"
    val error_icon_content_description = "Error"
    val exposed_dropdown_menu_content_description = "Show dropdown menu"
    val fab_transformation_scrim_behavior = "com.google.android.material.transformation.FabTransformationScrimBehavior"
    val fab_transformation_sheet_behavior = "com.google.android.material.transformation.FabTransformationSheetBehavior"
    val fcm_fallback_notification_channel_label = "Miscellaneous"
    val fingerprint_dialog_touch_sensor = "Touch the fingerprint sensor"
    val fingerprint_error_hw_not_available = "Fingerprint hardware not available."
    val fingerprint_error_hw_not_present = "This device does not have a fingerprint sensor"
    val fingerprint_error_lockout = "Too many attempts. Please try again later."
    val fingerprint_error_no_fingerprints = "No fingerprints enrolled."
    val fingerprint_error_user_canceled = "Fingerprint operation canceled by user."
    val fingerprint_not_recognized = "Not recognized"
    val gcm_defaultSenderId = "YOUR_SENDER_ID"
    val generic_error_no_device_credential = "No PIN, pattern, or password set."
    val generic_error_no_keyguard = "This device does not support PIN, pattern, or password."
    val generic_error_user_canceled = "Authentication canceled by user."
    val google_api_key = "YOUR_GOOGLE_API_KEY"
    val google_app_id = "YOUR_GOOGLE_APP_ID"
    val google_crash_reporting_api_key = "YOUR_GOOGLE_API_KEY"
    val google_storage_bucket = "YOUR_STORAGE_BUCKET"
    /**
     * The colour is a six-digit hex value written straight after "#", with no quotes, inside the
     * tag text.
     */
    val green_repl = "font color=#007d00"
    val hide_bottom_view_on_scroll_behavior = "com.google.android.material.behavior.HideBottomViewOnScrollBehavior"
    val icon_content_description = "Dialog Icon"
    val item_view_role_description = "Tab"
    /**
     * This puts two string arguments next to each other with nothing between them; format("999",
     * "+") gives "999+". mtrl_exceed_max_badge_number_suffix works the same way but takes an
     * integer first.
     */
    val m3_exceed_max_badge_text_suffix = "%1\$s%2\$s"
    val m3_ref_typeface_brand_medium = "sans-serif-medium"
    val m3_ref_typeface_brand_regular = "sans-serif"
    val m3_ref_typeface_plain_medium = "sans-serif-medium"
    val m3_ref_typeface_plain_regular = "sans-serif"
    /**
     * The path(...) form describes the curve with SVG path data instead of four numbers. The curve
     * runs from 0,0 to 1,1 through two cubic segments.
     */
    val m3_sys_motion_easing_emphasized = "path(M 0,0 C 0.05, 0, 0.133333, 0.06, 0.166666, 0.4 C 0.208333, 0.82, 0.25, 1, 1, 1)"
    /**
     * In cubic-bezier(x1, y1, x2, y2), the numbers are the two control points of a curve fixed at
     * (0,0) and (1,1). In this one the first control point is (0.3, 0) and the second is (0.8,
     * 0.2).
     */
    val m3_sys_motion_easing_emphasized_accelerate = "cubic-bezier(0.3, 0, 0.8, 0.2)"
    val m3_sys_motion_easing_emphasized_decelerate = "cubic-bezier(0.1, 0.7, 0.1, 1)"
    /**
     * This is the same path text as m3_sys_motion_easing_emphasized, without the path(...)
     * wrapper. Keep the two in step if either is edited.
     */
    val m3_sys_motion_easing_emphasized_path_data = "M 0,0 C 0.05, 0, 0.133333, 0.06, 0.166666, 0.4 C 0.208333, 0.82, 0.25, 1, 1, 1"
    /**
     * This has the same control points as material_motion_easing_standard. Only the number
     * formatting differs ("0" versus "0.0").
     */
    val m3_sys_motion_easing_legacy = "cubic-bezier(0.4, 0, 0.2, 1)"
    val m3_sys_motion_easing_legacy_accelerate = "cubic-bezier(0.4, 0, 1, 1)"
    val m3_sys_motion_easing_legacy_decelerate = "cubic-bezier(0, 0, 0.2, 1)"
    val m3_sys_motion_easing_linear = "cubic-bezier(0, 0, 1, 1)"
    val m3_sys_motion_easing_standard = "cubic-bezier(0.2, 0, 0, 1)"
    val m3_sys_motion_easing_standard_accelerate = "cubic-bezier(0.3, 0, 1, 1)"
    val m3_sys_motion_easing_standard_decelerate = "cubic-bezier(0, 0, 0, 1)"
    /**
     * This is a bare colon with no spaces around it, so the hour and minute text sit directly on
     * either side.
     */
    val material_clock_display_divider = ":"
    val material_clock_toggle_content_description = "Select AM or PM"
    /**
     * %s formats any argument through toString(), so an Int works: format(this, 9) gives "9
     * hours". A %d slot would reject a String.
     */
    val material_hour_24h_suffix = "%1\$s hours"
    val material_hour_selection = "Select hour"
    val material_hour_suffix = "%1\$s o'clock"
    val material_minute_selection = "Select minutes"
    val material_minute_suffix = "%1\$s minutes"
    val material_motion_easing_accelerated = "cubic-bezier(0.4, 0.0, 1.0, 1.0)"
    val material_motion_easing_decelerated = "cubic-bezier(0.0, 0.0, 0.2, 1.0)"
    /**
     * This is the same text as m3_sys_motion_easing_emphasized.
     */
    val material_motion_easing_emphasized = "path(M 0,0 C 0.05, 0, 0.133333, 0.06, 0.166666, 0.4 C 0.208333, 0.82, 0.25, 1, 1, 1)"
    val material_motion_easing_linear = "cubic-bezier(0.0, 0.0, 1.0, 1.0)"
    val material_motion_easing_standard = "cubic-bezier(0.4, 0.0, 0.2, 1.0)"
    val material_slider_range_end = "Range end"
    val material_slider_range_start = "Range start"
    val material_slider_value = "Value"
    val material_timepicker_am = "AM"
    val material_timepicker_clock_mode_description = "Switch to clock mode for the time input."
    val material_timepicker_hour = "Hour"
    val material_timepicker_minute = "Minute"
    val material_timepicker_pm = "PM"
    val material_timepicker_select_time = "Select time"
    val material_timepicker_text_input_mode_description = "Switch to text input mode for the time input."
    val mode = "Day"
    val mtrl_badge_numberless_content_description = "New notification"
    /**
     * The checked and indeterminate icon paths each use a move followed by five implicit line
     * points and a close, so their command sequences match. Android path morphing between two
     * paths only works when the command sequences match.
     */
    val mtrl_checkbox_button_icon_path_checked = "M14,18.2 11.4,15.6 10,17 14,21 22,13 20.6,11.6z"
    val mtrl_checkbox_button_icon_path_group_name = "icon"
    val mtrl_checkbox_button_icon_path_indeterminate = "M13.4,15 11,15 11,17 13.4,17 21,17 21,15z"
    val mtrl_checkbox_button_icon_path_name = "icon path"
    /**
     * The unchecked path starts with this exact outline and adds a second subpath, so the two are
     * not structurally equal.
     */
    val mtrl_checkbox_button_path_checked = "M23,7H9C7.9,7,7,7.9,7,9v14c0,1.1,0.9,2,2,2h14c1.1,0,2-0.9,2-2V9C25,7.9,24.1,7,23,7z"
    val mtrl_checkbox_button_path_group_name = "button"
    val mtrl_checkbox_button_path_name = "button path"
    val mtrl_checkbox_button_path_unchecked = "M23,7H9C7.9,7,7,7.9,7,9v14c0,1.1,0.9,2,2,2h14c1.1,0,2-0.9,2-2V9C25,7.9,24.1,7,23,7z M23,23H9V9h14V23z"
    val mtrl_checkbox_state_description_checked = "Checked"
    val mtrl_checkbox_state_description_indeterminate = "Partially checked"
    val mtrl_checkbox_state_description_unchecked = "Not checked"
    val mtrl_chip_close_icon_content_description = "Remove %1\$s"
    /**
     * %1$d needs an integer; format(this, 99) gives "More than 99 new notifications".
     */
    val mtrl_exceed_max_badge_number_content_description = "More than %1\$d new notifications"
    val mtrl_exceed_max_badge_number_suffix = "%1\$d%2\$s"
    val mtrl_picker_a11y_next_month = "Change to next month"
    val mtrl_picker_a11y_prev_month = "Change to previous month"
    /**
     * The separator is an en dash "–", not a hyphen. The same character appears in the other range
     * header texts below.
     */
    val mtrl_picker_announce_current_range_selection = "Start date selection: %1\$s – End date selection: %2\$s"
    val mtrl_picker_announce_current_selection = "Current selection: %1\$s"
    val mtrl_picker_announce_current_selection_none = "none"
    val mtrl_picker_cancel = "Cancel"
    val mtrl_picker_confirm = "OK"
    /**
     * A lone "%1$s" returns the first argument's text unchanged, so format(this, "Mon") is just
     * "Mon".
     */
    val mtrl_picker_date_header_selected = "%1\$s"
    val mtrl_picker_date_header_title = "Select Date"
    val mtrl_picker_date_header_unselected = "Selected date"
    val mtrl_picker_day_of_week_column_header = "%1\$s"
    val mtrl_picker_end_date_description = "End date %1\$s"
    val mtrl_picker_invalid_format = "Invalid format."
    val mtrl_picker_invalid_format_example = "Example: %1\$s"
    val mtrl_picker_invalid_format_use = "Use: %1\$s"
    val mtrl_picker_invalid_range = "Invalid range."
    val mtrl_picker_navigate_to_current_year_description = "Navigate to current year %1\$d"
    val mtrl_picker_navigate_to_year_description = "Navigate to year %1\$d"
    val mtrl_picker_out_of_range = "Out of range: %1\$s"
    val mtrl_picker_range_header_only_end_selected = "Start date – %1\$s"
    val mtrl_picker_range_header_only_start_selected = "%1\$s – End date"
    val mtrl_picker_range_header_selected = "%1\$s – %2\$s"
    val mtrl_picker_range_header_title = "Select Range"
    val mtrl_picker_range_header_unselected = "Start date – End date"
    val mtrl_picker_save = "Save"
    val mtrl_picker_start_date_description = "Start date %1\$s"
    val mtrl_picker_text_input_date_hint = "Date"
    val mtrl_picker_text_input_date_range_end_hint = "End date"
    val mtrl_picker_text_input_date_range_start_hint = "Start date"
    /**
     * These abbreviations are single lowercase letters, which keeps any hint built from them
     * short.
     */
    val mtrl_picker_text_input_day_abbr = "d"
    val mtrl_picker_text_input_month_abbr = "m"
    val mtrl_picker_text_input_year_abbr = "y"
    val mtrl_picker_today_description = "Today %1\$s"
    val mtrl_picker_toggle_to_calendar_input_mode = "Switch to calendar input mode"
    val mtrl_picker_toggle_to_day_selection = "Tap to switch to Calendar view"
    val mtrl_picker_toggle_to_text_input_mode = "Switch to text input mode"
    val mtrl_picker_toggle_to_year_selection = "Tap to switch to year view"
    val mtrl_switch_thumb_group_name = "circle_group"
    /**
     * All four thumb paths follow the same command sequence (M, A, H, A, H, A) and differ only in
     * numbers. Keep that sequence identical if they are animated into one another.
     */
    val mtrl_switch_thumb_path_checked = "M4,16 A12,12 0 0,1 16,4 H16 A12,12 0 0,1 16,28 H16 A12,12 0 0,1 4,16"
    val mtrl_switch_thumb_path_morphing = "M0,16 A11,11 0 0,1 11,5 H21 A11,11 0 0,1 21,27 H11 A11,11 0 0,1 0,16"
    val mtrl_switch_thumb_path_name = "circle"
    val mtrl_switch_thumb_path_pressed = "M2,16 A14,14 0 0,1 16,2 H16 A14,14 0 0,1 16,30 H16 A14,14 0 0,1 2,16"
    val mtrl_switch_thumb_path_unchecked = "M8,16 A8,8 0 0,1 16,8 H16 A8,8 0 0,1 16,24 H16 A8,8 0 0,1 8,16"
    /**
     * The decoration path and the track path share one command sequence, M A H A H A, in the same
     * way as the thumb paths.
     */
    val mtrl_switch_track_decoration_path = "M1,16 A15,15 0 0,1 16,1 H36 A15,15 0 0,1 36,31 H16 A15,15 0 0,1 1,16"
    val mtrl_switch_track_path = "M0,16 A16,16 0 0,1 16,0 H36 A16,16 0 0,1 36,32 H16 A16,16 0 0,1 0,16"
    val mtrl_timepicker_cancel = "Cancel"
    val mtrl_timepicker_confirm = "OK"
    val password_toggle_content_description = "Show password"
    /**
     * This holds several closed subpaths, each started by its own M command, in one string.
     */
    val path_password_eye = "M12,4.5C7,4.5 2.73,7.61 1,12c1.73,4.39 6,7.5 11,7.5s9.27,-3.11 11,-7.5c-1.73,-4.39 -6,-7.5 -11,-7.5zM12,17c-2.76,0 -5,-2.24 -5,-5s2.24,-5 5,-5 5,2.24 5,5 -2.24,5 -5,5zM12,9c-1.66,0 -3,1.34 -3,3s1.34,3 3,3 3,-1.34 3,-3 -1.34,-3 -3,-3z"
    /**
     * Both mask paths have one M, eight L points and a close. In the visible mask, the second and
     * fourth points repeat the first and third, so the strip that follows the strike-through line
     * has zero width there.
     */
    val path_password_eye_mask_strike_through = "M2,4.27 L19.73,22 L22.27,19.46 L4.54,1.73 L4.54,1 L23,1 L23,23 L1,23 L1,4.27 Z"
    val path_password_eye_mask_visible = "M2,4.27 L2,4.27 L4.54,1.73 L4.54,1.73 L4.54,1 L23,1 L23,23 L1,23 L1,4.27 Z"
    val path_password_strike_through = "M3.27,4.27 L19.74,20.74"
    val project_id = "YOUR_PROJECT_ID"
    val red_repl = "font color=red"
    val search_menu_title = "Search"
    val searchview_clear_text_content_description = "Clear text"
    val searchview_navigation_content_description = "Back"
    val side_sheet_accessibility_pane_title = "Side Sheet"
    val side_sheet_behavior = "com.google.android.material.sidesheet.SideSheetBehavior"
    /**
     * The text is fixed at "999+", whatever the actual count is.
     */
    val status_bar_notification_info_overflow = "999+"
    val yellow_repl = "font color=#8e8900"

    /**
     * The app's own texts start here. They are fixed English literals, so changing the language
     * setting does not change what these properties return.
     */
    val Available_ = "Available"
    val Cancel = "Cancel"
    val Copied_Succesfully = "Copied Succesfully"
    /**
     * The trailing " :" is part of the value, so callers append the amount after it.
     */
    val Current_Balance = "Current Balance :"
    val Delete_Bid = "Delete Bid"
    val Deleted = "Deleted"
    val From = "From"
    /**
     * HARUP and Harup, and JODI and Jodi, differ only in letter case, and string equality in
     * Kotlin is case-sensitive. Comparing against one of the pair never matches the other.
     */
    val HARUP = "HARUP"
    val Jodi = "Jodi"
    val JODI = "JODI"
    val Keep_Playing_Keep_Winning_Keep_Smiling = "Keep Playing, Keep Winning, Keep Smiling."
    /**
     * The two minimum-withdraw labels have different texts: one ends with " :", and the other is
     * an abbreviated heading.
     */
    val Min_Withdraw = "Minimum Withdraw Points :"
    val Min_Withdraw_Points = "Min. Withdraw Points"
    val Minmum_Should = "Minimum Bid Amount"
    val Number_to_Number = "Number to Number"
    val Resend_OTP = "Resend OTP"
    val Todays_Results = "Today's Results"
    val To = "To"
    val Pay_QR = "Pay With QR Code"
    val Welcome_back = "Welcome Back"
    val One_Last_Step = "One Last Step"
    val Send_OTP = "Send OTP"
    val Verify = "Verify"
    val N_to_N = "N to N"
    val LIVE_RESULT = "LIVE RESULT"
    val TIME_OUT = "TIME OUT"
    /**
     * "&amp;" is stored literally here, not decoded. Outside an HTML-parsing path the user sees
     * "&amp;" instead of "&".
     */
    val WALLET_UPI = "WALLET &amp; UPI"
    /**
     * This holds the same literal entity as WALLET_UPI. "Scan &amp; Pay" has 14 characters as
     * stored, against 10 once decoded to "Scan & Pay".
     */
    val Scan_Pay = "Scan &amp; Pay"
    val Refer_Earn = "Refer &amp; Earn"
    val Rate_App = "Rate App"
    val Website = "Visit our Website"
    val Contact_Us = "Contact Us"
    val contact_us_ = "contact us"
    /**
     * These fragments have no trailing space. Joining You_will_add_ directly with 100 gives "You
     * will add100", so a separator must be added between them.
     */
    val You_will_add_ = "You will add"
    val You_will_get_ = "You will get"
    val Confirm_Password = "Confirm Password"
    val Create_Alphanumeric_Password = "Create Alphanumeric Password"
    val Enter_Your_password = "Enter Your Password"
    val Enter_6_Digit_Code = "Enter 6 Digit Code"
    val Invalid_OTP = "Invalid OTP"
    val Update_Password = "Update Password"
    val DA_Verify = "Your account verified successfully."
    val Please_verify_your_phone_number = "Please verify your phone number."
    val A_Unlock = "For better experience of app, please login into your account."
    val Scan_Below_QR_Code = "Scan Below QR Code"
    val TOTAL = "TOTAL"
    val Send_Payment_Proofs_to_Admin = "Send Payment Proofs to Admin"
    val Manage_Points = "Manage Points"
    val ADD = "ADD"
    /**
     * This message is split over two properties. Points_Sent_2 starts lowercase and has no
     * surrounding spaces, so callers supply spacing around the amount and the receiver.
     */
    val Points_Sent_1 = "Points Sent !"
    val Points_Sent_2 = "points has succesfully sent to"
    val Didnt_Received_OTP = "Didn't Received OTP ? Contact Us"
    val PASSBOOK_SHOW = "Transactions To Show"
    val RESULT_SHOW = "Games To Show"
    val of_every_user_you_refer = "every time of your friends"
    /**
     * The "%" here is not a positional marker. As a String.format pattern, "% o" would be read as
     * a conversion, so this reads correctly only when joined as plain text after a number.
     */
    val their_add_points = "% of their bids every time they lose."
    val view_all = "view all"
    val view_referrals = "view referrals"
    val working_procedure = "working procedure"
    val your_code = "your code"
    val your_winnings = "your winnings"
    val Feedback = "Chat With Us"
    val Harup_Rate = "Harup Rate"
    val Jodi_Rate = "Jodi Rate"
    /**
     * There is no trailing space or colon here, so the number appended after it needs its own
     * separator.
     */
    val Enter_code_received_on_ = "Enter code received on"
    val A_Verify = "To verify send us whatsup message from account registered number."
    val Above_number = "Above number is just for verification, It is not necessary that it should be linked to your above bank details."
    val Accept = "Accept"
    val Added_Numbers = "Added Numbers"
    /**
     * The displayed text is "Places bids on any game.", whatever the property name suggests.
     */
    val Adds_point_with_In_App_UPI = "Places bids on any game."
    val All_History = "All History"
    val Andar = "Andar"
    val Any_Issues = "Any Issues ?"
    val App_Updated_Succesfully = "App Updated Succesfully"
    val Auto_Fill_Previous_Numbers = "Auto Fill Previous Numbers"
    val BANK_DETAILS = "BANK DETAILS"
    val Bahar = "Bahar"
    val Bid_Placed_Succesfully = "Bid Placed Succesfully"
    val Bids_Placed = "Bids Placed !"
    val Bids_were_placed = "Bids were placed succesfully on selected numbers. Keep using our app to check whether your number got in."
    val To_Date = "To Date"
    val User_joins_using_your_code = "User joins using your code."
    val Transaction_Declined_By_Application = "Transaction Declined By Application"
    /**
     * The ending is three period characters, unlike the single "…" character in abc_search_hint.
     * The same applies to the other "..." progress texts.
     */
    val Transaction_Succesful = "Transaction Succesful, Updating Your Balance..."
    val You_have_succesfully_made_a_payment = "You have succesfully made a payment"
    val DATE = "DATE"
    val YES = "YES"
    val NO = "NO"
    val Recover_Password = "Recover Password"
    val Instructions = "Instructions"
    val Deposit_Time = "Deposit Time :"
    val Withdraw_Time = "Withdraw Time :"
    val OLD = "OLD"
    val NEW = "NEW"
    val Amount = "Amount"
    val Type = "Type"
    val Time = "Time"
    val Withdraw = "Withdraw"
    val Home = "Home"
    val Invite_Friends = "Invite Friends"
    val Lucky_Numbers = "Lucky Numbers"
    val TODAYS_WINNERS = "TODAY'S WINNERS"
    val NUMBER_AMT = "NUMBER / AMT"
    val TYPE_SUBTYPE = "TYPE / SUBTYPE"
    val Rewards = "Rewards"
    val Favorite_Lucky = "Personal Lucky Numbers"
    val Winners = "Winners"
    val Select_Theme = "Select Theme"
    val Deposit = "Deposit"
    val Deposits = "Deposits"
    val Withdrawals = "Withdrawals"
    val DATE_TIME = "DATE / TIME"
    val MONTH_YEAR = "MONTH - YEAR"
    val DAY = "DAY"
    val PhonePe_Number = "PhonePe Number"
    val Phonepe_Number = "Phonepe Number"
    val Paytm_Wallet_Number = "Paytm Wallet Number"
    val GPay_Number = "GPay Number"
    val Mobile_Number = "Mobile Number"
    val Total_ = "Total :"
    val Used_Daily_Request = "Used Daily Requests :"
    val No_numbere_are_selected = "No numbere are selected"
    val Ok = "Ok"
    val Ok_Understood = "Ok, Understood"

    val Search = "Search"
    val Amount_is_not_entered = "Amount is not entered"
    /**
     * These progress texts each end in three periods.
     */
    val Checking = "Checking..."
    val Invalid_Number = "Invalid Number"
    val Contact_Admin = "Contact Admin"
    val This_field_is_not_editable = "This field is not editable"
    val Cant_Share_to_Yourself = "Cant Share to Yourself"
    val Select_your_choice = "Select your choice"
    val Sending_OTP = "Sending OTP..."

    val Finding_User = "Finding User..."
    val Processing_Request = "Processing Request..."
    val Fetching_Receiver_Name = "Fetching Receiver Name"
    val No_Winners = "No Winners"

    val Verified_Phone = "Verified Phone !"
    val Withdraw_Request_Taken_1 = "Withdraw Request Taken !"
    /**
     * "24 hours" is only text in this string; nothing here enforces a timer.
     */
    val Withdraw_Request_Taken_2 = "It may take upto 24 hours to reflect in your bank account."
    val Account_Holder_Name = "Account Holder Name"
    val Account_Number = "Account Number"
    val City_Pin_Code = "City Pin Code"
    val Branch_City_Name = "Branch City Name"
    val IFSC_Code = "IFSC Code"
    val Enter_Received_OTP = "Enter Received OTP"
    val I_accept_ = "I accept"
    val Privacy_Policy = "Privacy Policy."
    val Terms_of_Service = "Terms of Service"
    val Create_New_Account = "Create New Account"
    val Your_Mobile_Number = "Your Mobile Number"
    val Enter_Points_To_Share = "Enter Points To Share"
    val Enter_Current_Password = "Enter Current Password"
    /**
     * This starts lowercase with no leading space, so a number and a space must come before it.
     */
    val Points_Added = "points added succesfully to your wallet."
    val Insufficient_Points = "Insufficient Points"
    val From_Date = "From Date"
    val Request_Taken_Succesfully = "Request Taken Succesfully"
    val Enter_Your_Number = "Enter Your Number"
    val Username = "Username"
    val Enter_Strong_Password = "Enter Strong Password"
    val Should_have_atleast_one_alphabet = "Should have atleast one alphabet"
    val Should_have_atleast_one_number = "Should have atleast one number"
    val Enter_Your_Name = "Enter Your Name"
    /**
     * This repeats the second sentence of Bids_were_placed, with slightly different wording
     * ("yours number", "or not"), so editing one leaves the other unchanged.
     */
    val Keep_Using = "Keep using our app to check whether yours number got in or not."
    val Dont_have = "Dont have account ?"
    val Sign_Up = "Sign Up"
    val Please_Enter_Username = "Please Enter Username"
    val Please_Enter_Password = "Please Enter Password"
    val Logout = "Logout"
    /**
     * This has no trailing space, so the amount appended after it needs a separator.
     */
    val You_Won_ = "You Won"
    val Fingerprint_Lock = "Fingerprint Lock"
    val Primary_Color = "Primary Color"
    val Secondary_Color = "Secondary Color"
    val UI_Mode = "UI Mode :"
    val Light = "Light"
    val Dark = "Dark"
    val App_Language = "App Language :"
    val PLAY_GAME = "PLAY GAME"
    val RECHARGE_NOW = "RECHARGE NOW"
    val Passbook = "Passbook"
    val No_Transactions_Found = "No Transactions Found"
    val Your_balance_is_running_low = "Your balance is running low, Please recharge to continue playing games."
    val Win_Time = "Win Time"
    val Payment_Terminated = "Payment Terminated"
    val Share = "Share"
    val No_Games_Played = "No Games Played"
    val Share_with_friends = "Share with friends"
    val How_To_Play = "How To Play"
    val Place_Bids = "Place Bids"
    val Share_Points = "Share Points"
    val Sharing_Points = "Sharing Points..."
    val For_More_About_Us = "For More About Us"
    val Sign_In = "Sign In"
    val Referral_Code_Copied_Succesfully = "Referral Code Copied Succesfully"
    /**
     * Another literal "&amp;" entity; the displayed text depends on whether the caller parses
     * HTML.
     */
    val Watch_Ad = "Watch Ad &amp; Get 1 Chips"
    val Saving = "Saving..."
    val Deleting = "Deleting..."
    val Play_History = "Play History"
    val No_Games_Found = "No Games Found"
    val Result_Chart = "Result Chart"
    val Enter_Mobile_Number = "Enter Mobile Number"
    val Mobile_Number_For_OTP = "Mobile Number For OTP"
    val Forgot_Password = "Forgot Password ?"
    val Last_Synched = "Last Updated"
    val Points = "Points"

    val Game_Name = "Game Name"
    val Please_wait = "Please wait..."
    val Exit_App = "Exit App"
    val Delete = "Delete"
    val Exit_App_Confirm = "Do you want to exit an application ?"
    val Incorrect_Password = "Incorrect Password"
    val Pay_With = "Pay With"
    val Pay = "Pay"
    val Watch_Youtube_Video = "Watch Youtube Video"
    val Close = "Close"

    val Apply = "Apply"
    val Add_Points = "Add Points"
    /**
     * Also holds a literal "&amp;".
     */
    val Harup_Cross = "Harup &amp; Cross"

    /**
     * The letters in parentheses are part of the text itself, not a format argument.
     */
    val Harup_Andar = "Harup Andar (A)"
    val Harup_Bahar = "Harup Bahar (B)"
    val Number = "Number"
    val Placing_Bids = "Placing Bids..."
    val Delete_Selected = "Delete Selected"
    val Total_Harup = "Total Harup"

    val Save = "Save"
    val Delete_Selected_Bids = "Delete Selected Bids"
    val Total_Jodi = "Total Jodi"
    val You_donot_have_enough_points_to_place_a_bid = "You donot have enough points to place a bid."

    val Minimum_Add_ = "Minimum Add"
    val Max_Harup = "Max Harup"

    val Bid_Details = "Bid Details"

    val Filter = "Filter"

    /**
     * This is separate from No_numbere_are_selected. The two texts differ, so changing one leaves
     * the other as it is.
     */
    val No_Numbers_are_Selected = "No Numbers are Selected"

    val Settings = "Settings"

    /**
     * The shown text is "Max Numbers Reached", with no mention of Jodi.
     */
    val Max_Jodi_Reached = "Max Numbers Reached"

    val Today = "Today"

    val No_Previous_Games_Played = "No Previous Games Played"

    val Do_you_want_to_delete_all_selected_bids = "Do you want to delete all selected bids"

    val UPI_ID_Copied_Succesfully = "UPI ID Copied Succesfully"

    val Please_Enter_Valid_Amount = "Please Enter Valid Amount"
    val Please_Enter_Valid_Phone_Number = "Please Enter Valid Phone Number"

    val Send_Screenshot_to_Admin = "Send Screenshot to Admin"
    val I_need_to_share_points_to_above_contact = "I need to share points to above contact"

    val Update1 = "New Update Available"

    /**
     * "Gali King" is written into this sentence directly rather than taken from app_name.
     */
    val Update2 = "Update Gali King to enjoy more stability and security. It only takes few seconds to update and install apk. We will do all things behalf of you, Just press update button below."

    val Update3 = "Download via Browser"

    val Updated_Succesfully = "Updated Succesfully"

    val Add_some_numbers_before_bidding = "Add some numbers before bidding"

    val Mini_Games = "Mini Games"
    /**
     * A Kotlin string literal needs no escape for the apostrophe.
     */
    val Cant_Reach_Servers = "Can't Reach Servers"

    val Finding = "Finding..."

    val Please_Update_App_to_Latest_Version = "Please Update App to Latest Version."
    val Please_comeback_after_sometime = "Please comeback after sometime."
    val Please_turn_on_your_internet_connection = "Please turn on your internet connection."

    val Daily_Request_Limit_Reached = "Daily Request Limit Reached"

    val Without_Joda = "Without Joda"

    val Login_Success = "Login Success"

    val Insufficient_Balance = "Insufficient Balance"

    val No_Supported_Browsers_Installed = "No Supported Browsers Installed"

    val Please_update_to_a_latest_version = "Please update to a latest version"

    val Winner_Name = "Winner Name"

    val Please_add_bank_details = "Please add bank details"

    val No_Bids_Placed = "No Bids Placed"

    val Biddings = "Biddings"
    val Change = "Change"
    val Change_Bank_Details = "Change Bank Details"
    val Cross = "Cross"
    /**
     * The shown text reverses the word order: "QR Deposit".
     */
    val Depositqr = "QR Deposit"
    val Do_you_want_to_delete_this_bid = "Do you want to delete this bid"
    val Enter_Phone_Number = "Enter Phone Number"
    val Enter_Points_To_Add = "Enter Points To Add"
    val Enter_Points_To_Deposit = "Enter Points To Deposit"
    val Enter_Points_to_Withdraw = "Enter Points to Withdraw"
    val Enter_phone_number_to_identify_user = "Enter phone number to identify user"
    val Enter_received_OTP = "Enter received OTP"
    val Enter_your_password = "Enter your password"
    val First_number_should_be_lesser_than_last_number = "First number should be lesser than last number"
    val Game_Rates = "Game Rates"
    val Generate_Random_Password = "Generate Random Password"
    val Harup = "Harup"
    val Install = "Install"
    /**
     * This differs from the next property only by the capital "A" in "Always".
     */
    val King_is_Always_a_King = "King is Always a King"
    val King_is_always_a_King = "King is always a King"
    val Language_will_be_updated_shortly = "Language will be updated shortly"
    val Loading = "Loading..."
    val Low_Balance = "Low Balance"
    /**
     * This is the same text as You_have_succesfully_made_a_payment. They are separate properties,
     * so an edit to one does not reach the other.
     */
    val Made_Payment = "You have succesfully made a payment"
    val Max_Harup_Reached = "Max Harup Reached"
    val No_Notifications = "No Notifications"
    val No_Numbers_Added = "No Numbers Added"
    val No_Referrals = "No Referrals"
    val No_Results_Found = "No Results Found"
    val Open_App_Failed = "Open App Failed"
    val Password_Copied_Successfully = "Password Copied Successfully"
    val Password_Updated = "Password Updated"
    val Passwords_Do_Not_Match = "Passwords Do Not Match"
    val Please_Enter_Number = "Please Enter Number"
    val Please_Enter_Strong_Password = "Please Enter Strong Password"
    val Please_Enter_Valid_Number = "Please Enter Valid Number"
    val Please_Enter_Values = "Please Enter Values"
    val Please_enter_amount = "Please enter amount"
    val Please_enter_first_number = "Please enter first number"
    val Please_enter_last_number = "Please enter last number"
    val Please_verify_whether_you_are_sending_points_to_right_person = "Please verify whether you are sending points to right person"
    val Receiver_Phone_Number = "Receiver Phone Number"
    val Recharge = "Recharge"
    val Recharge_Done = "Recharge Done !"
    val Recharge_Later = "Recharge Later"
    val Recharge_Request = "Recharge Request"
    val Recharge_Success = "Recharge Success !"
    val Recharge_done_Succesfully = "Recharge Done Succesfully"
    val Earn_Lifetime = "Earn Lifetime"
    /**
     * The shown text says "Referral Number (Optional)", so "(Optional)" appears in every place
     * this property is used.
     */
    val Referral_Code = "Referral Number (Optional)"
    val Referrals = "Referrals"
    val Request = "Request"
    val Required = "Required"
    val Resending_OTP = "Resending OTP..."
    val SELECT_GAME = "SELECT GAME"
    val SELECT_TYPE = "SELECT TYPE"
    val Share_App = "Share App"
    val Share_App_With_Friends = "Share app with friends and start earning."
    val Success = "Success"
    val System = "System"
    val Thanks_For_Updating_App = "Thanks For Updating App !"
    val Themes = "Themes"
    val Today_Is_Holiday = "Today Is Holiday"
    val Todays_Bids = "Today's Bids"
    val Todays_Lucky = "Todays Lucky Numbers"
    val Total = "Total"
    val Updating_Password = "Updating Password..."
    val Validating = "Validating..."
    val Verify_New_Password = "Verify New Password"
    val Verifying = "Verifying..."
    val Wallet = "Wallet"
    val Winnings = "Winnings"
    val Your_password_has_been_recovered_succesfully = "Your password has been recovered succesfully."
    /**
     * The value ends with a comma and no space, so callers append the separator and the password
     * after it.
     */
    val Your_password_is = "Your password is,"
}
