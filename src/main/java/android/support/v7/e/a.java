package android.support.v7.e;

/**
 * Generated constants are looked up by value, so renaming or renumbering any field here breaks
 * code that uses it.
 */
public final class a
{
  /**
   * Plain int constants with no array; nothing in this file indexes them.
   */
  public static final class a_2
  {
    public static final int compat_button_inset_horizontal_material = 2131099725;
    public static final int compat_button_inset_vertical_material = 2131099726;
    public static final int compat_button_padding_horizontal_material = 2131099727;
    public static final int compat_button_padding_vertical_material = 2131099728;
    public static final int compat_control_corner_material = 2131099729;
    public static final int fastscroll_default_thickness = 2131099770;
    public static final int fastscroll_margin = 2131099771;
    public static final int fastscroll_minimum_range = 2131099772;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099780;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131099781;
    public static final int item_touch_helper_swipe_escape_velocity = 2131099782;
    public static final int notification_action_icon_size = 2131099783;
    public static final int notification_action_text_size = 2131099784;
    public static final int notification_big_circle_margin = 2131099785;
    public static final int notification_content_margin_start = 2131099786;
    public static final int notification_large_icon_height = 2131099787;
    public static final int notification_large_icon_width = 2131099788;
    public static final int notification_main_column_padding_top = 2131099789;
    public static final int notification_media_narrow_margin = 2131099790;
    public static final int notification_right_icon_size = 2131099791;
    public static final int notification_right_side_padding_top = 2131099792;
    public static final int notification_small_icon_background_padding = 2131099793;
    public static final int notification_small_icon_size_as_large = 2131099794;
    public static final int notification_subtext_size = 2131099795;
    public static final int notification_top_pad = 2131099796;
    public static final int notification_top_pad_large_text = 2131099797;
  }
  
  /**
   * Each int[] below pairs with the int index constants sharing its prefix, and every index must
   * equal the position of its entry in that array.
   */
  public static final class b
  {
	/**
	 * Six entries, matched by FontFamily_fontProviderAuthority = 0 through
	 * FontFamily_fontProviderQuery = 5; adding an entry means adding an index.
	 */
	public static final int[] FontFamily = { 2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209 };
    public static final int FontFamilyFont_font = 0;
    public static final int FontFamilyFont_fontStyle = 1;
    public static final int FontFamilyFont_fontWeight = 2;
    /**
     * Three entries, indexed by FontFamilyFont_font = 0, _fontStyle = 1 and _fontWeight = 2.
     */
    public static final int[] FontFamilyFont = { 2130903202, 2130903210, 2130903211 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * Indices follow the ascending values in the RecyclerView array rather than name order, which
     * is why orientation is 0 and descendantFocusability is 1.
     */
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 2;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
    public static final int RecyclerView_layoutManager = 7;
    public static final int RecyclerView_reverseLayout = 8;
    public static final int RecyclerView_spanCount = 9;
    public static final int RecyclerView_stackFromEnd = 10;
    /**
     * Eleven entries, so valid RecyclerView_* indices run from 0 to 10.
     */
    public static final int[] RecyclerView = { 16842948, 16842993, 2130903197, 2130903198, 2130903199, 2130903200, 2130903201, 2130903239, 2130903298, 2130903314, 2130903320 };
  }
}
