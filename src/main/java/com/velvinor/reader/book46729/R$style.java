/*
 * Maps each named style or theme resource to its ID under the prefix 0x7F09, so PopupAnimation,
 * 2131296256, is 0x7F090000, entry 0.
 */
package com.velvinor.reader.book46729;

public final class R$style {
    public static final int Animation_menuAnim = 2131296259;
    public static final int ButtonText1 = 2131296264;
    public static final int Buttonmianfeixiazai = 2131296265;
    public static final int ContentOverlay = 2131296266;
    public static final int CustomDialog = 2131296257;
    public static final int InfoPopAnimation = 2131296272;
    public static final int PopupAnimation = 2131296256;
    public static final int Theme_IOSched = 2131296273;
    public static final int TitleText1 = 2131296258;
    public static final int TitleText2 = 2131296263;
    public static final int Titleshuming = 2131296260;
    public static final int Titlexing = 2131296262;
    public static final int Titlezuozhe = 2131296261;
    public static final int Widget = 2131296267;
    public static final int Widget_AbsListView = 2131296270;
    public static final int Widget_Button = 2131296269;
    public static final int Widget_ListView = 2131296271;
    public static final int Widget_TextView = 2131296268;
    /**
     * This field holds the highest entry, 18 (0x7F090012); the nineteen fields fill entries 0 to
     * 18.
     */
    public static final int umeng_share_update_bottom_btn_style = 2131296274;
}
