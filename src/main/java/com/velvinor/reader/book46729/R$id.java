/*
 * Gives each name a fixed int, so other code can pass a named constant wherever one of these ids
 * is expected instead of a bare number. The class has no methods and no changeable state: every
 * member is a public static final int set from a literal, so callers only read values. Each field
 * is a compile-time constant, so Java copies its number into every class that reads it when that
 * class is compiled. A changed value therefore reaches a caller only after the caller is
 * recompiled. Fields are listed by name, not by value, so neighbours in the file are seldom
 * neighbours in number.
 */
package com.velvinor.reader.book46729;

/**
 * Being final, the class cannot be extended to add or hide names. No constructor is written, so
 * Java supplies a public no-argument one, yet an instance would hold nothing since all members are
 * static. Java source must write the name as R$id, with the dollar sign as part of the identifier.
 */
public final class R$id {
  /**
   * Button001 (2131165208) and Button01 (2131165245) differ by one zero in the name and by 37 in
   * value. Both are plain int, so the compiler cannot catch one passed where the other was meant,
   * and the wrong id simply selects a different entry.
   */
  public static final int Button001 = 2131165208;
  
  /**
   * Suffix order does not follow value order: Button01 is 2131165245, Button02 is 2131165244 and
   * Button03 is 2131165246. Code must name each field rather than derive one from another, since
   * Button01 + 1 gives 2131165246, which is Button03.
   */
  public static final int Button01 = 2131165245;
  
  public static final int Button02 = 2131165244;
  
  public static final int Button03 = 2131165246;
  
  /**
   * Each field here is a constant variable, so it may serve as a case label in a switch. Two
   * labels with the same value in one switch fail to compile, which is where a clash between two
   * of these numbers would surface.
   */
  public static final int ButtonUpdate = 2131165797;
  
  /**
   * Button_affiche_down is 2131165959, one above Button_affiche_up at 2131165958, even though the
   * file lists down first. The listing follows names, so the order of two ids can only be read
   * from their numbers.
   */
  public static final int Button_affiche_down = 2131165959;
  
  public static final int Button_affiche_up = 2131165958;
  
  public static final int Button_history_down = 2131165989;
  
  public static final int Button_history_up = 2131165988;
  
  public static final int Button_return_formore = 2131165867;
  
  public static final int Button_search = 2131165397;
  
  public static final int Buttongetolduser1 = 2131165983;
  
  public static final int Buttongetolduser2 = 2131165984;
  
  public static final int Buttonmessage01 = 2131165785;
  
  public static final int Buttonmessage02 = 2131165786;
  
  public static final int Buttonnext01 = 2131165978;
  
  public static final int Buttonqueding03_1 = 2131166041;
  
  public static final int Buttonquxiao03_1 = 2131166042;
  
  public static final int Buttonuppassword01_1 = 2131166102;
  
  public static final int Buttonuppassword02_1 = 2131166103;
  
  /**
   * Java names are case-sensitive, so CheckBox01 (2131165337), checkBox (2131165517) and checkBox1
   * (2131165406) are three separate constants. A slip in case or suffix still compiles and quietly
   * refers to another id.
   */
  public static final int CheckBox01 = 2131165337;
  
  public static final int CheckBox_affiche01 = 2131165960;
  
  public static final int CheckBox_affiche02 = 2131165961;
  
  public static final int CheckBox_affiche03 = 2131165962;
  
  /**
   * EditText01 (2131165311), editText1 (2131165558) and edittext01 (2131165990) differ only in
   * case and in the digits after the name, yet hold unrelated values, so each must be spelled
   * exactly as declared.
   */
  public static final int EditText01 = 2131165311;
  
  public static final int EditText_search = 2131165396;
  
  public static final int EditTextusermethod01 = 2131165782;
  
  public static final int EditTextusermethod02 = 2131165784;
  
  public static final int Editfixpassword02_1 = 2131166099;
  
  /**
   * Editgetolduserid, Editgetolduserpass, Buttongetolduser1 and Buttongetolduser2 take the
   * consecutive values 2131165981 to 2131165984, and Text_history follows at 2131165985. A new
   * constant given a value in this band would equal one of them.
   */
  public static final int Editgetolduserid = 2131165981;
  
  public static final int Editgetolduserpass = 2131165982;
  
  public static final int Editnewpassword02_1 = 2131166095;
  
  /**
   * Editoldpassword02_1, Editnewpassword02_1 and Editfixpassword02_1 hold 2131166091, 2131166095
   * and 2131166099, four apart. Each is one above TextView02_1, TextView03_1 or TextView04_1 and
   * one below LinearLayout01_1, 02_1 or 03_1. The digits in these names do not line up with each
   * other, so none can be reached from another's suffix.
   */
  public static final int Editoldpassword02_1 = 2131166091;
  
  public static final int Editpassword02_1 = 2131166037;
  
  public static final int Editpassword03_1 = 2131166039;
  
  public static final int FrameLayout = 2131165352;
  
  public static final int FrameLayout00 = 2131165357;
  
  public static final int FrameLayout01 = 2131165280;
  
  public static final int FrameLayout02 = 2131165219;
  
  /**
   * FrameLayout1 (2131165198), FrameLayout01 (2131165280), frameLayout1 (2131165222) and
   * framelayout01 (2131165823) are four distinct fields. Neither a leading zero nor letter case
   * makes two of these names the same.
   */
  public static final int FrameLayout1 = 2131165198;
  
  public static final int FrameLayoutTitle = 2131165794;
  
  public static final int Gallery01 = 2131165400;
  
  /**
   * GridView01 (2131165363), gridView (2131165935), gridView1 (2131165557) and gridview
   * (2131165820) are separate constants, 572 apart at the extremes. Picking among them needs the
   * exact spelling, because the compiler accepts every one as a valid int.
   */
  public static final int GridView01 = 2131165363;
  
  /**
   * ImageButton01 and ImageButton02 are consecutive at 2131165621 and 2131165622, but
   * ImageButton03 is 2131165354, 267 below ImageButton01. A shared prefix with rising digits
   * therefore gives no numeric series to loop over.
   */
  public static final int ImageButton01 = 2131165621;
  
  public static final int ImageButton02 = 2131165622;
  
  public static final int ImageButton03 = 2131165354;
  
  public static final int ImageButton_download = 2131165623;
  
  public static final int ImageButton_edit = 2131165625;
  
  /**
   * The band 2131165618 to 2131165626 is filled, in numeric order, by RelativeLayout01,
   * ImageButton_shuaxin, ImageButton_recommendation, ImageButton01, ImageButton02,
   * ImageButton_download, RelativeLayout02, ImageButton_edit and ImageButton_weblist. Any value in
   * that range already names one of these nine fields.
   */
  public static final int ImageButton_recommendation = 2131165620;
  
  public static final int ImageButton_shuaxin = 2131165619;
  
  public static final int ImageButton_weblist = 2131165626;
  
  public static final int ImageView00 = 2131165242;
  
  public static final int ImageView004 = 2131165269;
  
  public static final int ImageView01 = 2131165223;
  
  public static final int ImageView02 = 2131165393;
  
  public static final int ImageView_bookmark = 2131165392;
  
  public static final int ImageView_cloud = 2131165389;
  
  public static final int ImageView_download = 2131165391;
  
  public static final int ImageView_favor = 2131165390;
  
  public static final int ImageView_icon = 2131165613;
  
  public static final int ImageView_icon1 = 2131165614;
  
  public static final int ImageView_new = 2131165356;
  
  public static final int ImageView_status = 2131165608;
  
  /**
   * ImageView_watermark (2131165213) and imageview_app_logo_watermark (2131165866) share a word
   * but not a value. Swapping them still compiles and lands on an id 653 away.
   */
  public static final int ImageView_watermark = 2131165213;
  
  public static final int ItemImage = 2131165552;
  
  public static final int ItemImageForPopumenuItem = 2131165857;
  
  public static final int ItemImageView01 = 2131165283;
  
  public static final int ItemImageView01_cxy = 2131165949;
  
  public static final int ItemImageView02 = 2131165295;
  
  public static final int ItemText = 2131165553;
  
  public static final int ItemTextForPopumenuItem = 2131165858;
  
  public static final int ItemTextView01 = 2131165285;
  
  public static final int ItemTextView01_cxy = 2131165950;
  
  public static final int ItemTextView02 = 2131165286;
  
  public static final int ItemTextView02_cxy = 2131165951;
  
  public static final int ItemTextView03 = 2131165288;
  
  public static final int ItemTextView03_cxy = 2131165953;
  
  public static final int ItemTextView_pinglun = 2131165289;
  
  public static final int ItemTextView_status = 2131165287;
  
  /**
   * The _1 names sit at no fixed offset from their plain twins. LinearLayout01_1 is 872 above
   * LinearLayout01 (2131166092 against 2131165220), while LinearLayout02_1 is 875 above
   * LinearLayout02 (2131166096 against 2131165221). No id of one form can be computed from the
   * other.
   */
  public static final int LinearLayout01 = 2131165220;
  
  public static final int LinearLayout01_1 = 2131166092;
  
  public static final int LinearLayout02 = 2131165221;
  
  public static final int LinearLayout02_1 = 2131166096;
  
  public static final int LinearLayout03 = 2131165225;
  
  public static final int LinearLayout03_1 = 2131166100;
  
  public static final int LinearLayout04 = 2131165340;
  
  public static final int LinearLayout04_1 = 2131166086;
  
  public static final int LinearLayout05 = 2131165243;
  
  public static final int LinearLayout05_1 = 2131166088;
  
  public static final int LinearLayout06 = 2131165248;
  
  public static final int LinearLayout06_1 = 2131166101;
  
  public static final int LinearLayout09 = 2131165218;
  
  /**
   * LinearLayout1 (2131165214) and linearLayout1 (2131165291) differ only in the case of the first
   * letter, and their values are 77 apart.
   */
  public static final int LinearLayout1 = 2131165214;
  
  public static final int LinearLayoutBody = 2131165799;
  
  public static final int LinearLayout_01 = 2131165609;
  
  public static final int LinearLayout_down_01 = 2131165774;
  
  public static final int LinearLayout_expense_01 = 2131165776;
  
  public static final int LinearLayout_readermenu_0 = 2131165843;
  
  public static final int LinearLayout_readermenu_bot = 2131165842;
  
  public static final int LinearLayout_readermenu_top = 2131165859;
  
  public static final int LinearLayout_search = 2131165395;
  
  public static final int LinearLayout_tjbook = 2131165276;
  
  public static final int LinearLayoutchongzhika01 = 2131165778;
  
  public static final int LinearLayoutrename = 2131166151;
  
  public static final int LinearLayoutsearch = 2131166148;
  
  public static final int LinearLayoutuser01 = 2131165972;
  
  public static final int LinearLayoutuser02 = 2131165979;
  
  /**
   * The underscore matters: ListView01 and ListView02 are 2131165353 and 2131165355, while
   * ListView_01 and ListView_02 are 2131165209 and 2131165210. ImageButton03 sits between
   * ListView01 and ListView02 at 2131165354, so even the plain pair is not consecutive.
   */
  public static final int ListView01 = 2131165353;
  
  public static final int ListView02 = 2131165355;
  
  public static final int ListView_01 = 2131165209;
  
  public static final int ListView_02 = 2131165210;
  
  public static final int List_useraffiche = 2131165957;
  
  public static final int List_userhistory = 2131165987;
  
  public static final int LongProgressBar = 2131166082;
  
  public static final int MenuGridView = 2131165501;
  
  public static final int MenuListView = 2131165372;
  
  public static final int ProgressBar01 = 2131165205;
  
  public static final int ProgressBar_step4 = 2131165343;
  
  public static final int RL_book_status = 2131165388;
  
  /**
   * RadioGroup01 at 2131165768 sits between RadioButton01 (2131165767) and RadioButton02
   * (2131165769), and RadioButton03 to RadioButton06 follow at 2131165770 to 2131165773. The
   * suffixes match steps of one only from 02 upward, so RadioButton01 + 1 yields RadioGroup01, not
   * RadioButton02.
   */
  public static final int RadioButton01 = 2131165767;
  
  public static final int RadioButton02 = 2131165769;
  
  public static final int RadioButton03 = 2131165770;
  
  public static final int RadioButton04 = 2131165771;
  
  public static final int RadioButton05 = 2131165772;
  
  public static final int RadioButton06 = 2131165773;
  
  /**
   * Here the group name comes first. RadioGroupmethod01 is 2131165975, RadioButtonuser01 and
   * RadioButtonuser02 follow at 2131165976 and 2131165977, and Buttonnext01 is 2131165978.
   * Compared with RadioGroup01, no rule fixes whether a group id falls before or among its
   * buttons.
   */
  public static final int RadioButtonuser01 = 2131165976;
  
  public static final int RadioButtonuser02 = 2131165977;
  
  public static final int RadioGroup01 = 2131165768;
  
  public static final int RadioGroup_step3 = 2131165335;
  
  public static final int RadioGroupmethod01 = 2131165975;
  
  public static final int RatingBar01 = 2131165310;
  
  /**
   * RelativeLayout001 (2131166013), RelativeLayout01 (2131165618), RelativeLayout1 (2131165191)
   * and relativelayout01 (2131166045) are four fields whose names all read as the first of a set.
   * RelativeLayout002 and RelativeLayout003 follow at 2131166016 and 2131166020, gaps of three and
   * four.
   */
  public static final int RelativeLayout001 = 2131166013;
  
  public static final int RelativeLayout002 = 2131166016;
  
  public static final int RelativeLayout003 = 2131166020;
  
  public static final int RelativeLayout01 = 2131165618;
  
  public static final int RelativeLayout02 = 2131165624;
  
  public static final int RelativeLayout1 = 2131165191;
  
  public static final int RelativeLayout2 = 2131165416;
  
  public static final int RelativeLayout_Item = 2131165589;
  
  /**
   * The four RelativeLayout_comment fields step by four: 2131165255, 2131165259, 2131165263,
   * 2131165267. After each of the first three, TextView_author, TextView_comment and
   * progressBar_comment with the same digit take the next three values, e.g. 2131165256 to
   * 2131165258 for 1. After RelativeLayout_comment4, zxplChr follows at 2131165268 instead.
   */
  public static final int RelativeLayout_comment1 = 2131165255;
  
  public static final int RelativeLayout_comment2 = 2131165259;
  
  public static final int RelativeLayout_comment3 = 2131165263;
  
  public static final int RelativeLayout_comment4 = 2131165267;
  
  public static final int RelativeLayout_star = 2131165252;
  
  public static final int ScrollView = 2131165556;
  
  public static final int ScrollView01 = 2131165247;
  
  public static final int ScrollView02 = 2131165306;
  
  public static final int ScrollViewBody = 2131165798;
  
  public static final int ScrollView_help = 2131165630;
  
  public static final int ShareItem = 2131165635;
  
  public static final int SkipButton = 2131165570;
  
  /**
   * TableLayout01 is 2131165780 and TableLayout01_1 is 2131166084, 304 apart. The trailing _1
   * marks a separate constant, not a variant whose value could be worked out from the first.
   */
  public static final int TableLayout01 = 2131165780;
  
  public static final int TableLayout01_1 = 2131166084;
  
  public static final int TableRow01 = 2131165781;
  
  public static final int TableRow01_1 = 2131166085;
  
  public static final int TableRow02 = 2131165783;
  
  public static final int TableRow02_1 = 2131166087;
  
  public static final int TableRow03 = 2131166040;
  
  public static final int TableRow03_1 = 2131166089;
  
  /**
   * A higher suffix does not mean a higher value: TableRow04_1 is 2131166097, while TableRow05_1
   * is 2131166093, four lower. From TableLayout01_1 at 2131166084 the TableRowNN_1 ids interleave
   * with LinearLayout and TextView ids rather than forming a block.
   */
  public static final int TableRow04_1 = 2131166097;
  
  public static final int TableRow05_1 = 2131166093;
  
  /**
   * Five names read as a first text field: TextView01 (2131165200), textView01 (2131165636),
   * textview01 (2131165824), textview_01 (2131165904) and TextView01_1 (2131165943). Case,
   * underscores and suffixes all count, and a wrong pick compiles without warning.
   */
  public static final int TextView01 = 2131165200;
  
  public static final int TextView01_1 = 2131165943;
  
  public static final int TextView01_cxy = 2131165952;
  
  public static final int TextView02 = 2131165569;
  
  public static final int TextView02_1 = 2131166090;
  
  public static final int TextView03 = 2131165610;
  
  public static final int TextView03_1 = 2131166094;
  
  public static final int TextView04 = 2131165897;
  
  public static final int TextView04_1 = 2131166098;
  
  public static final int TextView05 = 2131165898;
  
  public static final int TextView08 = 2131165779;
  
  /**
   * TextView1 and TextView2 are consecutive at 2131166032 and 2131166033, but their lower-case
   * twins run the other way: textView1 is 2131165302 and textView2 is 2131165300.
   */
  public static final int TextView1 = 2131166032;
  
  public static final int TextView2 = 2131166033;
  
  public static final int TextViewContent = 2131165367;
  
  public static final int TextViewHit = 2131165734;
  
  public static final int TextViewOP = 2131165728;
  
  public static final int TextViewTitle = 2131165366;
  
  public static final int TextView_CostTips = 2131166118;
  
  public static final int TextView_Setting = 2131166119;
  
  public static final int TextView_Tips = 2131166120;
  
  /**
   * TextView_UserName (2131165998) is one below TextView_UserId (2131165999). The other user-id
   * names, tv_userid at 2131165403 and userid at 2131165743, hold unrelated numbers.
   */
  public static final int TextView_UserId = 2131165999;
  
  public static final int TextView_UserName = 2131165998;
  
  public static final int TextView_author1 = 2131165256;
  
  public static final int TextView_author2 = 2131165260;
  
  public static final int TextView_author3 = 2131165264;
  
  public static final int TextView_bookCategory = 2131165230;
  
  public static final int TextView_bookUpdate = 2131165233;
  
  public static final int TextView_bookauthor = 2131165227;
  
  public static final int TextView_chapter = 2131165236;
  
  public static final int TextView_comment1 = 2131165257;
  
  public static final int TextView_comment2 = 2131165261;
  
  public static final int TextView_comment3 = 2131165265;
  
  /**
   * TextView_dengji00, progressBar_dengji and TextView_dengji take 2131166000 to 2131166002. The
   * jifen fields repeat the same three-step shape at 2131166005 to 2131166007, with
   * imagebutton_jihuo and imagebutton_youxiang at 2131166003 and 2131166004 between the two sets.
   */
  public static final int TextView_dengji = 2131166002;
  
  public static final int TextView_dengji00 = 2131166000;
  
  public static final int TextView_help = 2131165632;
  
  public static final int TextView_jifen = 2131166007;
  
  public static final int TextView_jifen00 = 2131166005;
  
  public static final int TextView_libraryname = 2131165360;
  
  public static final int TextView_listnull = 2131165631;
  
  public static final int TextView_share = 2131165241;
  
  public static final int TextView_star = 2131165253;
  
  public static final int TextView_text = 2131165249;
  
  public static final int TextView_ticket = 2131165239;
  
  public static final int TextView_tips = 2131165605;
  
  /**
   * Six names carry the word title with different casing and separators: TextView_title
   * 2131165281, TextViewTitle 2131165366, textviewTitle 2131165401, title 2131165506,
   * textview_Title 2131165508 and textview_title 2131166031. Each is its own constant.
   */
  public static final int TextView_title = 2131165281;
  
  public static final int TextView_tjbook = 2131165277;
  
  /**
   * Text_affiche, Text_affiche_chong, List_useraffiche, Button_affiche_up and Button_affiche_down
   * run from 2131165955 to 2131165959 in that order. CheckBox_affiche01 to CheckBox_affiche03
   * continue at 2131165960 to 2131165962.
   */
  public static final int Text_affiche = 2131165955;
  
  public static final int Text_affiche_chong = 2131165956;
  
  public static final int Text_charge_chongxinzairu = 2131165974;
  
  public static final int Text_charge_shibai = 2131165973;
  
  /**
   * The history fields mirror the affiche ones, each exactly 30 higher: Text_history is 2131165985
   * against Text_affiche at 2131165955, through Button_history_down at 2131165989 against
   * Button_affiche_down at 2131165959. The match is numeric only, so code should still name each
   * field rather than add 30.
   */
  public static final int Text_history = 2131165985;
  
  public static final int Text_history_chong = 2131165986;
  
  public static final int Text_list_view_01 = 2131165766;
  
  public static final int Text_usinghelp = 2131166130;
  
  public static final int Text_usinghelp_chong = 2131166131;
  
  public static final int Texthelp = 2131166132;
  
  public static final int Textuserbaoyue = 2131166112;
  
  public static final int TextuserbaoyueBT = 2131166113;
  
  public static final int Textuserbaoyuetishi = 2131166114;
  
  public static final int Textusermessage = 2131166116;
  
  public static final int Textusermessage01 = 2131166117;
  
  public static final int Textusermessage02 = 2131166122;
  
  /**
   * Number suffixes here neither order nor space the values. Textusermessage03 is 2131166109 and
   * Textusermessage04 is 2131166110, both below Textusermessage (2131166116), Textusermessage01
   * (2131166117), Textusermessage1 (2131166121), Textusermessage02 (2131166122) and
   * Textusermessage06 (2131166128). Textusermessage01 and Textusermessage1 are different fields.
   */
  public static final int Textusermessage03 = 2131166109;
  
  public static final int Textusermessage04 = 2131166110;
  
  public static final int Textusermessage06 = 2131166128;
  
  public static final int Textusermessage1 = 2131166121;
  
  public static final int Textusermsg = 2131166106;
  
  public static final int Textusermsgjihuo = 2131166107;
  
  public static final int Textusermsgjihuotishi = 2131166108;
  
  public static final int Textuserxian2 = 2131166123;
  
  public static final int Textuserxian3 = 2131166129;
  
  public static final int Textwenjianlujing = 2131166147;
  
  public static final int Textxiangqing = 2131166115;
  
  /**
   * From 2131166034 to 2131166042 the order is Textzhanghao02_1, Textzhanghao01_1,
   * Textzhanghao04_1, Editpassword02_1, Textzhanghao05_1, Editpassword03_1, TableRow03,
   * Buttonqueding03_1, Buttonquxiao03_1. Textzhanghao03_1 lies outside this run at 2131165954.
   */
  public static final int Textzhanghao01_1 = 2131166035;
  
  public static final int Textzhanghao02_1 = 2131166034;
  
  public static final int Textzhanghao03_1 = 2131165954;
  
  public static final int Textzhanghao04_1 = 2131166036;
  
  public static final int Textzhanghao05_1 = 2131166038;
  
  public static final int Updateing = 2131165215;
  
  public static final int a2 = 2131165805;
  
  public static final int a3 = 2131165808;
  
  public static final int action_link = 2131165548;
  
  public static final int action_name = 2131165547;
  
  public static final int addboommark = 2131165861;
  
  public static final int alertTitle = 2131165316;
  
  public static final int alertTitle_step2 = 2131165331;
  
  public static final int alertTitle_step4 = 2131165341;
  
  public static final int alertTitle_step5 = 2131165346;
  
  public static final int all_books = 2131165449;
  
  public static final int anquanshiyong = 2131166111;
  
  public static final int authResult = 2131165595;
  
  public static final int autoCompleteTextView_searchtext = 2131165412;
  
  public static final int b01 = 2131166160;
  
  public static final int b02 = 2131166161;
  
  public static final int background = 2131165926;
  
  /**
   * For bb01 to bb04, each suffix has three consecutive values in the order bg, cover, plain, so
   * bbNNbg is 2131165467 + 3 × (NN − 1). For NN = 4 that gives 2131165476, which is bb04bg. The
   * pattern stops at bb05 (2131165479), because styleDialog1 takes 2131165480 before bb06. bb010
   * (2131165486) is its own name, not bb01 with a digit added.
   */
  public static final int bb01 = 2131165469;
  
  public static final int bb010 = 2131165486;
  
  public static final int bb0101 = 2131165487;
  
  public static final int bb010bg = 2131165485;
  
  public static final int bb01_cover = 2131165468;
  
  public static final int bb01bg = 2131165467;
  
  public static final int bb02 = 2131165472;
  
  public static final int bb02_cover = 2131165471;
  
  public static final int bb02bg = 2131165470;
  
  public static final int bb03 = 2131165475;
  
  public static final int bb03_cover = 2131165474;
  
  public static final int bb03bg = 2131165473;
  
  public static final int bb04 = 2131165478;
  
  public static final int bb04_cover = 2131165477;
  
  public static final int bb04bg = 2131165476;
  
  public static final int bb05 = 2131165479;
  
  public static final int bb06 = 2131165481;
  
  public static final int bb07 = 2131165482;
  
  public static final int bb08 = 2131165483;
  
  public static final int bb09 = 2131165484;
  
  public static final int book_position_slider = 2131165837;
  
  /**
   * The bookmark_item fields take 2131165442 to 2131165446 in the order icon, text, text1,
   * percent, booktitle, with bookmark_note_item_comment at 2131165447. Sorting by name puts
   * booktitle first, so file order and value order differ here.
   */
  public static final int bookmark_item_booktitle = 2131165446;
  
  public static final int bookmark_item_icon = 2131165442;
  
  public static final int bookmark_item_percent = 2131165445;
  
  public static final int bookmark_item_text = 2131165443;
  
  public static final int bookmark_item_text1 = 2131165444;
  
  public static final int bookmark_note_item_comment = 2131165447;
  
  public static final int bookmark_text_editor = 2131165535;
  
  public static final int bookname = 2131165860;
  
  public static final int booksize = 2131165616;
  
  public static final int booktitle = 2131165611;
  
  public static final int bot_linlay = 2131165890;
  
  /**
   * top, bottom, left and right hold 2131165184, 2131165185, 2131165186 and 2131165187 in that
   * order, while the file lists bottom first and top near its end.
   */
  public static final int bottom = 2131165185;
  
  public static final int bottomPanel1 = 2131165369;
  
  public static final int bottom_tab = 2131165212;
  
  public static final int bottomtab = 2131165278;
  
  public static final int bt = 2131165571;
  
  public static final int bt01 = 2131165573;
  
  /**
   * btn (2131165918) sits between btnToTenc (2131165917) and tvtenc (2131165919). The other pairs
   * are adjacent: btnToSina and tvsina at 2131165920 and 2131165921, btnToRenR and tvrenr at
   * 2131165922 and 2131165923, btnToOthers and tvothers at 2131165924 and 2131165925. Only three
   * of the four tv fields are one above their btnTo partner.
   */
  public static final int btn = 2131165918;
  
  public static final int btnFaces = 2131165937;
  
  public static final int btnFrom = 2131165939;
  
  public static final int btnGetTimeline = 2131165653;
  
  public static final int btnLocationSwitch = 2131165936;
  
  public static final int btnSend = 2131165940;
  
  public static final int btnToOthers = 2131165924;
  
  public static final int btnToRenR = 2131165922;
  
  public static final int btnToSina = 2131165920;
  
  public static final int btnToTenc = 2131165917;
  
  public static final int btnTopic = 2131165938;
  
  public static final int btn_RecommendFriends = 2131166025;
  
  public static final int btn_bookinfo = 2131165760;
  
  /**
   * btn_cancel (2131165433), cancel (2131165497) and button_cancel (2131165721) are three separate
   * constants. cancel_report, at 2131165495, is yet another, two below cancel.
   */
  public static final int btn_cancel = 2131165433;
  
  public static final int btn_del_one = 2131165763;
  
  public static final int btn_delete = 2131165839;
  
  public static final int btn_delete_all = 2131165840;
  
  public static final int btn_exit = 2131165841;
  
  public static final int btn_feedback = 2131166024;
  
  public static final int btn_mid = 2131165522;
  
  public static final int btn_ok = 2131165521;
  
  public static final int btn_open = 2131165838;
  
  public static final int btn_share = 2131165761;
  
  public static final int btn_tuijian = 2131165762;
  
  /**
   * button01 (2131165376), Button01 (2131165245) and button_01 (2131165533) differ only by case
   * and an underscore, and their values are unrelated.
   */
  public static final int button01 = 2131165376;
  
  public static final int button02 = 2131165507;
  
  public static final int button03 = 2131165510;
  
  /**
   * button3 (2131165321) is one below button2 (2131165322), and button1 (2131165301) is 20 lower
   * still. The digit after button is not a position in any numeric run.
   */
  public static final int button1 = 2131165301;
  
  public static final int button10 = 2131165538;
  
  public static final int button11 = 2131165539;
  
  public static final int button12 = 2131165540;
  
  public static final int button2 = 2131165322;
  
  public static final int button3 = 2131165321;
  
  public static final int button4 = 2131165759;
  
  public static final int buttonCategory = 2131165423;
  
  public static final int buttonEmulate = 2131165870;
  
  /**
   * buttonFontSize1 to buttonFontSize4 are consecutive at 2131165849 to 2131165852, but
   * buttonFontSizeCustom is 2131165856, not 2131165853. seekBarLinear, seekForFontSize and
   * seekBarValue fill 2131165853 to 2131165855 in between.
   */
  public static final int buttonFontSize1 = 2131165849;
  
  public static final int buttonFontSize2 = 2131165850;
  
  public static final int buttonFontSize3 = 2131165851;
  
  public static final int buttonFontSize4 = 2131165852;
  
  public static final int buttonFontSizeCustom = 2131165856;
  
  /**
   * buttonFullScrOff is 2131165876 and buttonFullScrOn is 2131165875, so On comes first in value
   * though Off comes first in the file.
   */
  public static final int buttonFullScrOff = 2131165876;
  
  public static final int buttonFullScrOn = 2131165875;
  
  public static final int buttonHorSlide = 2131165871;
  
  public static final int buttonInvite = 2131165902;
  
  public static final int buttonMenu = 2131165421;
  
  public static final int buttonNotice = 2131165903;
  
  public static final int buttonNullEffect = 2131165873;
  
  public static final int buttonPanel = 2131165430;
  
  public static final int buttonVerSlide = 2131165872;
  
  public static final int button_01 = 2131165533;
  
  public static final int button_02 = 2131165534;
  
  public static final int button_06 = 2131166058;
  
  /**
   * Digits inside a name are only part of the identifier: button_10000 is 2131165731, not 10000.
   * The three number-named buttons also run backwards: button_10086 is 2131165729, button_10010 is
   * 2131165730 and button_10000 is 2131165731.
   */
  public static final int button_10000 = 2131165731;
  
  public static final int button_10010 = 2131165730;
  
  public static final int button_10086 = 2131165729;
  
  public static final int button_7_2 = 2131165643;
  
  public static final int button_active = 2131166010;
  
  public static final int button_alipay = 2131165739;
  
  public static final int button_annotate = 2131165379;
  
  public static final int button_blog = 2131165899;
  
  public static final int button_cancel = 2131165721;
  
  public static final int button_chongzhi = 2131166021;
  
  public static final int button_community = 2131166022;
  
  public static final int button_copy = 2131165380;
  
  public static final int button_deleteline = 2131165381;
  
  public static final int button_denglu = 2131166027;
  
  public static final int button_download = 2131165201;
  
  public static final int button_easyown = 2131165738;
  
  public static final int button_fee = 2131165741;
  
  public static final int button_history = 2131165740;
  
  public static final int button_jihuo = 2131165944;
  
  public static final int button_jilu = 2131165946;
  
  /**
   * button_left_1 to button_left_5 sit at even values 2131166046 to 2131166054, each one above
   * relativelayout01 to relativelayout05. The run then turns: button_left_7 is 2131166055,
   * relativelayout06 is 2131166056 and button_left_6 is 2131166057, so _7 is lower than _6.
   */
  public static final int button_left_1 = 2131166046;
  
  public static final int button_left_2 = 2131166048;
  
  public static final int button_left_3 = 2131166050;
  
  public static final int button_left_4 = 2131166052;
  
  public static final int button_left_5 = 2131166054;
  
  public static final int button_left_6 = 2131166057;
  
  public static final int button_left_7 = 2131166055;
  
  public static final int button_line_nextpage = 2131165582;
  
  public static final int button_line_previewpage = 2131165580;
  
  /**
   * button_next_1, button_next_2 and button_next_3 descend: 2131166080, 2131166078, 2131166075.
   * linearlayout_cloud (2131166079) and linearlayout_wifi (2131166076) fill two of the gaps.
   */
  public static final int button_next_1 = 2131166080;
  
  public static final int button_next_2 = 2131166078;
  
  public static final int button_next_3 = 2131166075;
  
  public static final int button_num = 2131165415;
  
  public static final int button_ok = 2131165810;
  
  public static final int button_readPhoneNumber = 2131165901;
  
  public static final int button_rouhua = 2131165828;
  
  public static final int button_save = 2131165455;
  
  public static final int button_shezhi = 2131166023;
  
  public static final int button_sms = 2131165378;
  
  /**
   * message_step1 at 2131165327 starts an unbroken run to button_step5_cancle at 2131165350 that
   * holds every step-named field, plus CheckBox01 (2131165337) and LinearLayout04 (2131165340).
   * Within step 1 the order is button_step1_cancle1 (2131165328), button_step1_cancle
   * (2131165329), button_step1_cancle2 (2131165330). In step 2, button_step2_ok (2131165333) comes
   * before button_step2_cancle (2131165334).
   */
  public static final int button_step1_cancle = 2131165329;
  
  public static final int button_step1_cancle1 = 2131165328;
  
  public static final int button_step1_cancle2 = 2131165330;
  
  public static final int button_step2_cancle = 2131165334;
  
  public static final int button_step2_ok = 2131165333;
  
  public static final int button_step3_cancle = 2131165339;
  
  public static final int button_step3_ok = 2131165338;
  
  public static final int button_step4_cancle = 2131165345;
  
  public static final int button_step4_retry = 2131165344;
  
  public static final int button_step5_cancle = 2131165350;
  
  public static final int button_step5_read = 2131165348;
  
  public static final int button_step5_returnbook = 2131165349;
  
  public static final int button_sync = 2131165359;
  
  public static final int button_twitter = 2131165377;
  
  public static final int button_vip = 2131166134;
  
  /**
   * buttonleft, buttonleft1, buttonright and buttonright1 take 2131165829 to 2131165832 in that
   * order, so each 1-suffixed name is one above its plain one.
   */
  public static final int buttonleft = 2131165829;
  
  public static final int buttonleft1 = 2131165830;
  
  public static final int buttonright = 2131165831;
  
  public static final int buttonright1 = 2131165832;
  
  public static final int by_author = 2131165560;
  
  public static final int by_tag = 2131165561;
  
  public static final int cancel = 2131165497;
  
  public static final int cancel_report = 2131165495;
  
  public static final int caption = 2131165546;
  
  public static final int cb = 2131166140;
  
  public static final int cb00 = 2131166138;
  
  public static final int cb01 = 2131165574;
  
  public static final int cdate = 2131165969;
  
  public static final int centertext = 2131165845;
  
  public static final int checkBox = 2131165517;
  
  public static final int checkBox1 = 2131165406;
  
  public static final int checkBox2 = 2131165519;
  
  public static final int checkBox3 = 2131165520;
  
  public static final int checkBoxLiner = 2131165518;
  
  public static final int close = 2131165795;
  
  /**
   * The cloud fields run from 2131165644 to 2131165650 as auto, wlan, manual, text, net, local,
   * notice, which is not the file order. push_open and push_close follow at 2131165651 and
   * 2131165652.
   */
  public static final int cloud_auto = 2131165644;
  
  public static final int cloud_local = 2131165649;
  
  public static final int cloud_manual = 2131165646;
  
  public static final int cloud_net = 2131165648;
  
  public static final int cloud_notice = 2131165650;
  
  public static final int cloud_text = 2131165647;
  
  public static final int cloud_wlan = 2131165645;
  
  public static final int contentPanel = 2131165317;
  
  public static final int contentPanel_1 = 2131165592;
  
  public static final int content_layout = 2131165434;
  
  public static final int curpage = 2131165835;
  
  public static final int curpage2 = 2131165836;
  
  /**
   * customPanel1, custom1, topPanel, titleDivider, alertTitle, contentPanel, message, customPanel
   * and custom occupy 2131165312 to 2131165320 in that order. Each 1-suffixed name lies exactly 7
   * below its plain twin: custom 2131165320 − 7 = custom1 2131165313, and customPanel 2131165319 −
   * 7 = customPanel1 2131165312.
   */
  public static final int custom = 2131165320;
  
  public static final int custom1 = 2131165313;
  
  public static final int customPanel = 2131165319;
  
  public static final int customPanel1 = 2131165312;
  
  public static final int customView = 2131165833;
  
  public static final int custom_menu_item_caption = 2131165742;
  
  public static final int custom_menu_item_icon = 2131165513;
  
  public static final int custom_menu_table = 2131165512;
  
  /**
   * The cxy_Button suffixes are out of order: cxy_Button03 is 2131166150, cxy_Button02 2131166153,
   * cxy_Button00 2131166157, cxy_Button04 2131166158 and cxy_Button01 2131166159.
   */
  public static final int cxy_Button00 = 2131166157;
  
  public static final int cxy_Button01 = 2131166159;
  
  public static final int cxy_Button02 = 2131166153;
  
  public static final int cxy_Button03 = 2131166150;
  
  public static final int cxy_Button04 = 2131166158;
  
  public static final int cxy_Editrename = 2131166152;
  
  public static final int cxy_Editsearch = 2131166149;
  
  public static final int cxy_ListView = 2131166156;
  
  public static final int cxy_Text1 = 2131166144;
  
  public static final int cxy_lietubiao = 2131166141;
  
  public static final int cxy_sendtext = 2131166163;
  
  public static final int cxy_size = 2131166143;
  
  public static final int cxy_text = 2131166142;
  
  public static final int date = 2131165615;
  
  public static final int description = 2131165543;
  
  /**
   * At least eight fields carry download in the name, each with a different value. Examples:
   * download 2131165196, button_download 2131165201, textView_download 2131165292,
   * ImageView_download 2131165391, imagebutton_download 2131165527, downloadbtn 2131165617,
   * ImageButton_download 2131165623 and download00 2131165888.
   */
  public static final int download = 2131165196;
  
  public static final int download00 = 2131165888;
  
  /**
   * The download_notification fields run icon 2131165523, progress_text 2131165524, title
   * 2131165525 and progress_bar 2131165526. imagebutton_download takes the next value, 2131165527.
   */
  public static final int download_notification_icon = 2131165523;
  
  public static final int download_notification_progress_bar = 2131165526;
  
  public static final int download_notification_progress_text = 2131165524;
  
  public static final int download_notification_title = 2131165525;
  
  public static final int downloadbtn = 2131165617;
  
  public static final int downloadsize = 2131165642;
  
  public static final int edit = 2131165931;
  
  public static final int editText1 = 2131165558;
  
  public static final int editText2 = 2131165559;
  
  public static final int editTextSample = 2131165869;
  
  public static final int editText_libraryname = 2131165454;
  
  public static final int editText_phoneNumber = 2131165900;
  
  public static final int edit_layout = 2131165579;
  
  public static final int edittext01 = 2131165990;
  
  public static final int edittext02 = 2131165991;
  
  /**
   * The epub_help fields mirror the lineaction ones at a fixed offset of 158: epub_help_layout is
   * 2131165583 against lineaction_layout at 2131165425, through epub_help_isRecommend at
   * 2131165587 against isRecommend at 2131165429. Both sets run layout, show, title, context,
   * isRecommend.
   */
  public static final int epub_help_isRecommend = 2131165587;
  
  public static final int epub_help_layout = 2131165583;
  
  public static final int epub_help_layout_context = 2131165586;
  
  public static final int epub_help_layout_show = 2131165584;
  
  public static final int epub_help_layout_title = 2131165585;
  
  public static final int et01 = 2131165405;
  
  public static final int fenlei = 2131165298;
  
  public static final int filelist = 2131165364;
  
  public static final int first = 2131166135;
  
  public static final int firstposition = 2131165460;
  
  public static final int frameLayout1 = 2131165222;
  
  public static final int framelayout01 = 2131165823;
  
  public static final int framelayout02 = 2131165826;
  
  public static final int fresh = 2131165216;
  
  public static final int getTimeLineBtn = 2131165602;
  
  public static final int getTimeLineResult = 2131165603;
  
  public static final int gridView = 2131165935;
  
  public static final int gridView1 = 2131165557;
  
  public static final int gridview = 2131165820;
  
  public static final int help_layout = 2131165588;
  
  public static final int ibtn_close = 2131165816;
  
  public static final int ibtn_reflash = 2131165815;
  
  public static final int ibtn_zoom_in = 2131165814;
  
  public static final int ibtn_zoom_out = 2131165813;
  
  public static final int icon = 2131165325;
  
  public static final int ids = 2131166139;
  
  public static final int image = 2131165545;
  
  /**
   * imageButton_refresh (2131165725) and imagebutton_refresh (2131165996) differ only in the case
   * of one letter and are 271 apart. ibtn_reflash, at 2131165815, is a third, separate id.
   */
  public static final int imageButton_refresh = 2131165725;
  
  public static final int imageButton_return = 2131165199;
  
  public static final int imageButton_search = 2131165413;
  
  public static final int imageButton_switchlist = 2131165993;
  
  public static final int imageNoContent = 2131165896;
  
  public static final int imageView1 = 2131165193;
  
  public static final int imageView2 = 2131165414;
  
  public static final int imageView3 = 2131165418;
  
  public static final int imageView4 = 2131165417;
  
  public static final int imageView5 = 2131166167;
  
  /**
   * imageView5 and imageView6 take 2131166167 and 2131166168, near the top of the band this class
   * uses, which ends at 2131166170. Even that largest value is 16317477 below Integer.MAX_VALUE,
   * so every id here is a positive int.
   */
  public static final int imageView6 = 2131166168;
  
  public static final int imageView_arrow_down = 2131165907;
  
  public static final int imageView_arrow_up = 2131165906;
  
  public static final int imageView_sousuo = 2131165411;
  
  public static final int image_View = 2131165811;
  
  public static final int image_ext = 2131165566;
  
  public static final int image_logo = 2131165568;
  
  public static final int image_name = 2131165567;
  
  /**
   * For 02 to 07, each imagebutton_NN is one above textview_NN, e.g. textview_06 is 2131166073 and
   * imagebutton_06 is 2131166074, while sets 06 and 07 swap places in value (imagebutton_07 is
   * 2131166072). The rule fails for 01: imagebutton_01 is 2131165825 and textview_01 is
   * 2131165904.
   */
  public static final int imagebutton_01 = 2131165825;
  
  public static final int imagebutton_02 = 2131166064;
  
  public static final int imagebutton_03 = 2131166066;
  
  public static final int imagebutton_04 = 2131166068;
  
  public static final int imagebutton_05 = 2131166070;
  
  public static final int imagebutton_06 = 2131166074;
  
  public static final int imagebutton_07 = 2131166072;
  
  public static final int imagebutton_download = 2131165527;
  
  public static final int imagebutton_jihuo = 2131166003;
  
  public static final int imagebutton_refresh = 2131165996;
  
  public static final int imagebutton_usercenter = 2131165970;
  
  public static final int imagebutton_vip = 2131166008;
  
  public static final int imagebutton_youxiang = 2131166004;
  
  public static final int imageview_app_logo_watermark = 2131165866;
  
  public static final int inc_bottomtab = 2131165211;
  
  public static final int info = 2131165818;
  
  public static final int isRecommend = 2131165429;
  
  public static final int isSucc = 2131165968;
  
  public static final int item = 2131166166;
  
  public static final int itemChkImageInfo = 2131165607;
  
  public static final int itemText = 2131165384;
  
  public static final int itemTexttype = 2131165385;
  
  public static final int item_icon = 2131165764;
  
  public static final int item_text = 2131165765;
  
  public static final int iv01 = 2131165572;
  
  public static final int jump = 2131165461;
  
  public static final int layout = 2131165502;
  
  public static final int layout01 = 2131165190;
  
  public static final int layoutBg = 2131165303;
  
  public static final int layoutBody = 2131165362;
  
  public static final int layoutCategory = 2131165422;
  
  public static final int layoutHelp = 2131165365;
  
  /**
   * layoutMask (2131165419) and layout_mask (2131165387) are distinct. layoutMaskTitle
   * (2131165361), layoutPanelMask (2131165408) and layoutMaskBookShelf (2131165424) are further
   * names with unrelated values.
   */
  public static final int layoutMask = 2131165419;
  
  public static final int layoutMaskBookShelf = 2131165424;
  
  public static final int layoutMaskTitle = 2131165361;
  
  public static final int layoutMenu = 2131165420;
  
  public static final int layoutPanelMask = 2131165408;
  
  public static final int layoutTitle = 2131165399;
  
  public static final int layoutUri = 2131166154;
  
  public static final int layout_01 = 2131165504;
  
  public static final int layout_active = 2131166009;
  
  public static final int layout_author = 2131165226;
  
  public static final int layout_bg = 2131165197;
  
  public static final int layout_bg00 = 2131165995;
  
  public static final int layout_bg01 = 2131165627;
  
  public static final int layout_bg1 = 2131165217;
  
  public static final int layout_bg2 = 2131165202;
  
  public static final int layout_body = 2131165889;
  
  public static final int layout_button = 2131165532;
  
  public static final int layout_category = 2131165229;
  
  public static final int layout_chapter = 2131165235;
  
  public static final int layout_charge = 2131166012;
  
  public static final int layout_contents = 2131165383;
  
  public static final int layout_denglu = 2131166026;
  
  public static final int layout_download = 2131165437;
  
  public static final int layout_downloadready = 2131165435;
  
  public static final int layout_failed = 2131165206;
  
  public static final int layout_fee = 2131165752;
  
  public static final int layout_fromdb = 2131165804;
  
  public static final int layout_full = 2131165748;
  
  public static final int layout_group = 2131165505;
  
  /**
   * layout_help (2131165440), layoutHelp (2131165365) and help_layout (2131165588) use the same
   * words in different forms and hold three different values.
   */
  public static final int layout_help = 2131165440;
  
  public static final int layout_load = 2131165203;
  
  public static final int layout_loading = 2131165204;
  
  public static final int layout_main = 2131165530;
  
  public static final int layout_mask = 2131165387;
  
  public static final int layout_style = 2131165877;
  
  public static final int layout_sum = 2131165750;
  
  public static final int layout_title = 2131165358;
  
  public static final int layout_transparent = 2131165368;
  
  public static final int layout_update = 2131165232;
  
  public static final int layoutcxy = 2131166146;
  
  public static final int layoutcxy00 = 2131166145;
  
  public static final int left = 2131165186;
  
  public static final int leftSpacer = 2131165606;
  
  public static final int left_button = 2131165462;
  
  public static final int lefttext = 2131165844;
  
  public static final int library_tree_item_childrenlist = 2131165565;
  
  public static final int library_tree_item_icon = 2131165563;
  
  public static final int library_tree_item_name = 2131165564;
  
  public static final int light_timer_10min = 2131165886;
  
  public static final int light_timer_30min = 2131165887;
  
  public static final int light_timer_sys = 2131165885;
  
  public static final int lin_fenxiang = 2131166162;
  
  public static final int lineaction_help_context = 2131165428;
  
  public static final int lineaction_help_title = 2131165427;
  
  public static final int lineaction_layout = 2131165425;
  
  public static final int lineaction_layout_show = 2131165426;
  
  public static final int linearLayout1 = 2131165291;
  
  public static final int linearLayout2 = 2131165238;
  
  public static final int linearLayout3 = 2131165299;
  
  public static final int linearLayout_failed = 2131165374;
  
  public static final int linearLayout_loading = 2131165373;
  
  public static final int linearLayout_menu = 2131165398;
  
  public static final int linearLayout_nocontent = 2131165895;
  
  public static final int linearLayout_search = 2131165410;
  
  public static final int linearLayout_tj = 2131165271;
  
  public static final int linearlayout_12 = 2131166062;
  
  public static final int linearlayout_addbook = 2131165370;
  
  public static final int linearlayout_bg = 2131166061;
  
  public static final int linearlayout_cloud = 2131166079;
  
  public static final int linearlayout_custom_bg = 2131166081;
  
  public static final int linearlayout_name = 2131166059;
  
  /**
   * linearlayout_sms_line0 (2131165732), linearlayout_sms (2131165733) and linearlayout_sms_line1
   * (2131165735) lie close together, with TextViewHit at 2131165734 between them.
   * linearlayout_sms_line2 is 2131166029, 294 above line1.
   */
  public static final int linearlayout_sms = 2131165733;
  
  public static final int linearlayout_sms_line0 = 2131165732;
  
  public static final int linearlayout_sms_line1 = 2131165735;
  
  public static final int linearlayout_sms_line2 = 2131166029;
  
  public static final int linearlayout_userinfo = 2131165997;
  
  public static final int linearlayout_wifi = 2131166076;
  
  public static final int list = 2131166165;
  
  public static final int listView1 = 2131165402;
  
  public static final int listdata = 2131165628;
  
  public static final int listv_down01 = 2131165775;
  
  public static final int listv_expense01 = 2131165777;
  
  public static final int listview = 2131165594;
  
  public static final int listview00 = 2131165551;
  
  public static final int listview_01 = 2131165905;
  
  public static final int listviewx = 2131165817;
  
  public static final int ll3 = 2131165821;
  
  public static final int locating_progressbar = 2131165933;
  
  public static final int location_addr = 2131165934;
  
  public static final int log = 2131165550;
  
  public static final int lvImageList = 2131165604;
  
  public static final int m0 = 2131166170;
  
  public static final int m4 = 2131166169;
  
  public static final int main = 2131165930;
  
  public static final int main_layout = 2131165188;
  
  public static final int main_view = 2131165575;
  
  public static final int main_view_txt = 2131165576;
  
  public static final int mark = 2131165892;
  
  public static final int menu_icon = 2131165590;
  
  public static final int menu_name = 2131165591;
  
  public static final int message = 2131165318;
  
  public static final int message_step1 = 2131165327;
  
  public static final int message_step2 = 2131165332;
  
  public static final int message_step3 = 2131165336;
  
  public static final int message_step4 = 2131165342;
  
  public static final int message_step5 = 2131165347;
  
  public static final int midDivider = 2131165308;
  
  public static final int midPanel = 2131165307;
  
  public static final int midpartion = 2131165309;
  
  public static final int mima04 = 2131166124;
  
  public static final int mima05 = 2131166126;
  
  public static final int mima07 = 2131166125;
  
  public static final int mima08 = 2131166127;
  
  public static final int mobile = 2131165967;
  
  public static final int name = 2131165542;
  
  public static final int navi = 2131165834;
  
  public static final int negativeButton = 2131165992;
  
  public static final int netsetting = 2131166044;
  
  /**
   * Each _text field in the authentication set is one below its plain twin:
   * network_authentication_login_text is 2131165656 and network_authentication_login 2131165657,
   * then password_text and password at 2131165658 and 2131165659. The register set keeps this,
   * from login_text and login at 2131165707 and 2131165708 through email_text at 2131165713.
   * There, email_button (2131165714) comes between email_text and email (2131165715).
   */
  public static final int network_authentication_dialog = 2131165655;
  
  public static final int network_authentication_error = 2131165660;
  
  public static final int network_authentication_login = 2131165657;
  
  public static final int network_authentication_login_text = 2131165656;
  
  public static final int network_authentication_password = 2131165659;
  
  public static final int network_authentication_password_text = 2131165658;
  
  public static final int network_authentication_register = 2131165661;
  
  /**
   * Each network_book trio of base, _key and _value takes three consecutive values, e.g. authors
   * 2131165676, authors_key 2131165677, authors_value 2131165678. title, series, series_index and
   * tags follow the same form, starting at 2131165673, 2131165679, 2131165682 and 2131165685.
   */
  public static final int network_book_authors = 2131165676;
  
  public static final int network_book_authors_key = 2131165677;
  
  public static final int network_book_authors_value = 2131165678;
  
  /**
   * The button digits do not follow value: network_book_button2 and button3 are 2131165664 and
   * 2131165665, below button0 and button1 at 2131165668 and 2131165669. button_panel1 (2131165663)
   * directly precedes button2. button_panel0 (2131165666) comes two before button0, with
   * left_spacer between.
   */
  public static final int network_book_button0 = 2131165668;
  
  public static final int network_book_button1 = 2131165669;
  
  public static final int network_book_button2 = 2131165664;
  
  public static final int network_book_button3 = 2131165665;
  
  public static final int network_book_button_panel0 = 2131165666;
  
  public static final int network_book_button_panel1 = 2131165663;
  
  public static final int network_book_cover = 2131165671;
  
  public static final int network_book_description = 2131165689;
  
  public static final int network_book_description_title = 2131165688;
  
  public static final int network_book_info_title = 2131165672;
  
  public static final int network_book_left_spacer = 2131165667;
  
  public static final int network_book_right_spacer = 2131165670;
  
  public static final int network_book_root = 2131165662;
  
  public static final int network_book_series = 2131165679;
  
  public static final int network_book_series_index = 2131165682;
  
  public static final int network_book_series_index_key = 2131165683;
  
  public static final int network_book_series_index_value = 2131165684;
  
  public static final int network_book_series_key = 2131165680;
  
  public static final int network_book_series_value = 2131165681;
  
  public static final int network_book_tags = 2131165685;
  
  public static final int network_book_tags_key = 2131165686;
  
  public static final int network_book_tags_value = 2131165687;
  
  public static final int network_book_title = 2131165673;
  
  public static final int network_book_title_key = 2131165674;
  
  public static final int network_book_title_value = 2131165675;
  
  /**
   * The network_catalog title and url sets each run group, text, star, plain, example over five
   * values: 2131165691 to 2131165695 and 2131165696 to 2131165700. The summary set has no star
   * field and spans four, 2131165701 to 2131165704. network_catalog_error closes the run at
   * 2131165705.
   */
  public static final int network_catalog_error = 2131165705;
  
  public static final int network_catalog_summary = 2131165703;
  
  public static final int network_catalog_summary_example = 2131165704;
  
  public static final int network_catalog_summary_group = 2131165701;
  
  public static final int network_catalog_summary_text = 2131165702;
  
  public static final int network_catalog_title = 2131165694;
  
  public static final int network_catalog_title_example = 2131165695;
  
  public static final int network_catalog_title_group = 2131165691;
  
  public static final int network_catalog_title_star = 2131165693;
  
  public static final int network_catalog_title_text = 2131165692;
  
  public static final int network_catalog_url = 2131165699;
  
  public static final int network_catalog_url_example = 2131165700;
  
  public static final int network_catalog_url_group = 2131165696;
  
  public static final int network_catalog_url_star = 2131165698;
  
  public static final int network_catalog_url_text = 2131165697;
  
  public static final int network_custom_catalog_dialog = 2131165690;
  
  public static final int network_register_confirm_password = 2131165712;
  
  public static final int network_register_confirm_password_text = 2131165711;
  
  public static final int network_register_email = 2131165715;
  
  public static final int network_register_email_button = 2131165714;
  
  public static final int network_register_email_text = 2131165713;
  
  public static final int network_register_error = 2131165716;
  
  public static final int network_register_login = 2131165708;
  
  public static final int network_register_login_text = 2131165707;
  
  public static final int network_register_password = 2131165710;
  
  public static final int network_register_password_text = 2131165709;
  
  public static final int network_register_user_dialog = 2131165706;
  
  /**
   * Three tree-item families share suffixes but not an order. network_tree_item runs icon, status,
   * name, childrenlist at 2131165717 to 2131165720. library_tree_item runs icon, name,
   * childrenlist at 2131165563 to 2131165565. toc_tree_item places text (2131165194) below icon
   * (2131165195).
   */
  public static final int network_tree_item_childrenlist = 2131165720;
  
  public static final int network_tree_item_icon = 2131165717;
  
  public static final int network_tree_item_name = 2131165719;
  
  public static final int network_tree_item_status = 2131165718;
  
  public static final int newIcon = 2131165284;
  
  public static final int nickName = 2131165929;
  
  public static final int notestyle_both = 2131165881;
  
  public static final int notestyle_highlight = 2131165880;
  
  public static final int notestyle_line = 2131165879;
  
  public static final int notice = 2131165758;
  
  public static final int open_edit_layout = 2131165577;
  
  public static final int pagepdfoutlineitem = 2131165724;
  
  public static final int paihang = 2131165279;
  
  public static final int paihanglist = 2131165282;
  
  public static final int panelHandle1 = 2131165371;
  
  public static final int parentPanel = 2131165305;
  
  public static final int pay_type = 2131165554;
  
  public static final int paylist = 2131165537;
  
  public static final int paylistother = 2131165737;
  
  public static final int positiveButton = 2131165407;
  
  /**
   * The post and timeline fields form consecutive groups. postContentText, postBtn and
   * postContentResult take 2131165596 to 2131165598. postPicText, postPicBtn and postPicResult
   * take 2131165599 to 2131165601. getTimeLineBtn and getTimeLineResult follow at 2131165602 and
   * 2131165603.
   */
  public static final int postBtn = 2131165597;
  
  public static final int postContentResult = 2131165598;
  
  public static final int postContentText = 2131165596;
  
  public static final int postPicBtn = 2131165600;
  
  public static final int postPicResult = 2131165601;
  
  public static final int postPicText = 2131165599;
  
  public static final int postil = 2131165893;
  
  public static final int postrecord_content_edit = 2131165633;
  
  public static final int postrecord_post_button = 2131165634;
  
  public static final int preview_status = 2131165224;
  
  public static final int progress = 2131165323;
  
  public static final int progressBar1 = 2131165727;
  
  public static final int progressBar2 = 2131166017;
  
  /**
   * From 2131165226 to 2131165240 the ids come in triples of layout, text and progress-bar names.
   * layout_author, TextView_bookauthor and progressBar_author take 2131165226 to 2131165228. The
   * category, update, chapter and ticket sets follow, and the ticket set starts with linearLayout2
   * at 2131165238.
   */
  public static final int progressBar_author = 2131165228;
  
  public static final int progressBar_category = 2131165231;
  
  public static final int progressBar_chapter = 2131165237;
  
  public static final int progressBar_comment1 = 2131165258;
  
  public static final int progressBar_comment2 = 2131165262;
  
  public static final int progressBar_comment3 = 2131165266;
  
  public static final int progressBar_dengji = 2131166001;
  
  public static final int progressBar_jianjie = 2131165250;
  
  public static final int progressBar_jifen = 2131166006;
  
  public static final int progressBar_ticket = 2131165240;
  
  public static final int progressBar_tj = 2131165272;
  
  public static final int progressBar_update = 2131165234;
  
  public static final int progress_1 = 2131165593;
  
  public static final int progress_blcok = 2131165439;
  
  public static final int progress_layout = 2131166083;
  
  public static final int progressbar00 = 2131165386;
  
  public static final int push_close = 2131165652;
  
  public static final int push_open = 2131165651;
  
  public static final int readendtext = 2131165800;
  
  public static final int readendtext1 = 2131165801;
  
  public static final int readermenu = 2131165375;
  
  public static final int recent = 2131165562;
  
  public static final int recommand_title = 2131165803;
  
  public static final int relativeLayout2 = 2131165726;
  
  public static final int relativelayout01 = 2131166045;
  
  public static final int relativelayout02 = 2131166047;
  
  public static final int relativelayout03 = 2131166049;
  
  public static final int relativelayout04 = 2131166051;
  
  public static final int relativelayout05 = 2131166053;
  
  public static final int relativelayout06 = 2131166056;
  
  public static final int relativelayout07 = 2131165458;
  
  public static final int reload = 2131165947;
  
  public static final int remaining = 2131165756;
  
  public static final int report_text = 2131165493;
  
  public static final int right = 2131165187;
  
  public static final int rightSpacer = 2131165793;
  
  public static final int right_button = 2131165464;
  
  public static final int righttext = 2131165846;
  
  public static final int rl00 = 2131166137;
  
  public static final int rotate0 = 2131165863;
  
  public static final int rotate1 = 2131165864;
  
  public static final int rotate2 = 2131165865;
  
  public static final int run = 2131165549;
  
  public static final int scrollView = 2131165326;
  
  public static final int scrollView1 = 2131165515;
  
  public static final int scrollView_addbook = 2131165409;
  
  public static final int scrollview01 = 2131165452;
  
  /**
   * searchText (2131165498) sits one below searchBack (2131165499) and two below searchForward
   * (2131165500). The file's name order, with searchBack first, is not the numeric order.
   */
  public static final int searchBack = 2131165499;
  
  public static final int searchForward = 2131165500;
  
  public static final int searchText = 2131165498;
  
  public static final int search_results = 2131165450;
  
  public static final int second = 2131166136;
  
  public static final int seekBarLinear = 2131165853;
  
  public static final int seekBarValue = 2131165855;
  
  public static final int seekForFontSize = 2131165854;
  
  public static final int seemore = 2131165802;
  
  public static final int send_report = 2131165494;
  
  public static final int sharebtn = 2131165612;
  
  public static final int shareto = 2131165915;
  
  public static final int shareto_top = 2131165916;
  
  public static final int shelf_bg = 2131165382;
  
  public static final int shujiaStyle01 = 2131165456;
  
  public static final int shujiaStyle02 = 2131165457;
  
  public static final int shujiashezhi = 2131166043;
  
  public static final int sousuo = 2131165351;
  
  public static final int spinner2 = 2131165555;
  
  public static final int status = 2131165641;
  
  /**
   * styleDialog and styleDialog0 are consecutive at 2131165465 and 2131165466. styleDialog1 is
   * 2131165480, placed among the bb fields between bb05 (2131165479) and bb06 (2131165481).
   */
  public static final int styleDialog = 2131165465;
  
  public static final int styleDialog0 = 2131165466;
  
  public static final int styleDialog1 = 2131165480;
  
  /**
   * tab_btn_1 to tab_btn_5 form a true run from 2131165488 to 2131165492, so tab_btn_n equals
   * 2131165487 + n here; n = 3 gives 2131165490. This holds only for this set, as the out-of-order
   * suffixes elsewhere show.
   */
  public static final int tab_btn_1 = 2131165488;
  
  public static final int tab_btn_2 = 2131165489;
  
  public static final int tab_btn_3 = 2131165490;
  
  public static final int tab_btn_4 = 2131165491;
  
  public static final int tab_btn_5 = 2131165492;
  
  public static final int tabhost = 2131165297;
  
  public static final int tel = 2131166164;
  
  public static final int text = 2131165463;
  
  public static final int text0 = 2131165963;
  
  public static final int text1 = 2131165964;
  
  public static final int text2 = 2131165965;
  
  public static final int textView = 2131165453;
  
  public static final int textView01 = 2131165636;
  
  public static final int textView02 = 2131165637;
  
  public static final int textView03 = 2131165638;
  
  public static final int textView04 = 2131165639;
  
  public static final int textView05 = 2131165640;
  
  public static final int textView1 = 2131165302;
  
  public static final int textView2 = 2131165300;
  
  public static final int textView3 = 2131165536;
  
  public static final int textView4 = 2131165541;
  
  public static final int textView_again = 2131165207;
  
  public static final int textView_download = 2131165292;
  
  public static final int textView_info = 2131165290;
  
  public static final int textView_other = 2131165736;
  
  public static final int textView_pinglun = 2131165294;
  
  public static final int textView_tishi = 2131166030;
  
  public static final int textView_tjloading = 2131165273;
  
  public static final int textView_totalcomment = 2131165254;
  
  public static final int textView_tuijian = 2131165293;
  
  /**
   * textView_wifi_1 (2131166077) is 17 above textView_wifi_2 (2131166060), so the suffix says
   * nothing about which value is larger.
   */
  public static final int textView_wifi_1 = 2131166077;
  
  public static final int textView_wifi_2 = 2131166060;
  
  public static final int text_content = 2131165529;
  
  public static final int text_fullscreen = 2131165874;
  
  public static final int text_light_timer = 2131165884;
  
  public static final int text_notice = 2131165878;
  
  public static final int text_pageturning = 2131165848;
  
  public static final int text_style = 2131165862;
  
  public static final int text_title = 2131165528;
  
  public static final int text_zoom = 2131165812;
  
  public static final int textivew_02 = 2131165980;
  
  public static final int textsize_layout = 2131165847;
  
  public static final int textsub0 = 2131165868;
  
  public static final int textview = 2131165503;
  
  public static final int textview01 = 2131165824;
  
  public static final int textview02 = 2131165827;
  
  public static final int textviewForTips = 2131165822;
  
  public static final int textviewName = 2131165304;
  
  public static final int textviewTitle = 2131165401;
  
  public static final int textview_00 = 2131166133;
  
  public static final int textview_01 = 2131165904;
  
  public static final int textview_02 = 2131166063;
  
  public static final int textview_03 = 2131166065;
  
  public static final int textview_04 = 2131166067;
  
  public static final int textview_05 = 2131166069;
  
  public static final int textview_06 = 2131166073;
  
  public static final int textview_07 = 2131166071;
  
  public static final int textview_7_1 = 2131165459;
  
  public static final int textview_Title = 2131165508;
  
  public static final int textview_help = 2131165441;
  
  public static final int textview_message = 2131165509;
  
  public static final int textview_msg = 2131165432;
  
  public static final int textview_msg2 = 2131165945;
  
  public static final int textview_name = 2131165722;
  
  public static final int textview_nocontent = 2131166028;
  
  public static final int textview_progress = 2131165438;
  
  public static final int textview_text = 2131165948;
  
  public static final int textview_title = 2131166031;
  
  public static final int textview_toptext = 2131165966;
  
  public static final int textview_tuijianpiao = 2131166018;
  
  public static final int textview_tuijianpiao1 = 2131166019;
  
  public static final int textview_yue = 2131166014;
  
  public static final int textview_yue1 = 2131166015;
  
  public static final int textviewt = 2131165436;
  
  public static final int this_book = 2131165448;
  
  public static final int this_book_postil = 2131165894;
  
  public static final int tips = 2131165629;
  
  public static final int title = 2131165506;
  
  public static final int titleDivider = 2131165315;
  
  public static final int title_bar = 2131165927;
  
  public static final int title_layout = 2131165431;
  
  public static final int title_msg = 2131165531;
  
  public static final int title_template = 2131165324;
  
  public static final int titlepdfoutlineitem = 2131165723;
  
  public static final int tjtsChr = 2131165270;
  
  public static final int tjtsList = 2131165275;
  
  public static final int toc = 2131165891;
  
  public static final int toc_tree_item_icon = 2131165195;
  
  public static final int toc_tree_item_icon_num = 2131165192;
  
  public static final int toc_tree_item_text = 2131165194;
  
  /**
   * toc_tree_item_text_from and toc_tree_item_text_to are consecutive at 2131165806 and
   * 2131165807. toc_tree_item_text_gong is 2131165809, because the value 2131165808 between them
   * belongs to a3.
   */
  public static final int toc_tree_item_text_from = 2131165806;
  
  public static final int toc_tree_item_text_gong = 2131165809;
  
  public static final int toc_tree_item_text_to = 2131165807;
  
  public static final int tools_plate = 2131165511;
  
  public static final int top = 2131165184;
  
  public static final int topBar2 = 2131165496;
  
  public static final int topPanel = 2131165314;
  
  public static final int topic_listview = 2131165928;
  
  public static final int tv01 = 2131165189;
  
  public static final int tvTimeline = 2131165654;
  
  public static final int tvUri = 2131166155;
  
  public static final int tv_bookname = 2131165749;
  
  public static final int tv_buytext = 2131165744;
  
  public static final int tv_cap = 2131165746;
  
  /**
   * tv_cap_from, tv_cap and tv_cap_to run from 2131165745 to 2131165747. layout_full, tv_bookname
   * and layout_sum then take 2131165748 to 2131165750, so tv_cap_total lands at 2131165751, four
   * above tv_cap_to.
   */
  public static final int tv_cap_from = 2131165745;
  
  public static final int tv_cap_to = 2131165747;
  
  public static final int tv_cap_total = 2131165751;
  
  public static final int tv_message = 2131165516;
  
  public static final int tv_msg = 2131165755;
  
  /**
   * tv_need_fee_header (2131165753) is one below tv_need_fee (2131165754). tv_msg, remaining and
   * tv_remain_msg follow at 2131165755 to 2131165757.
   */
  public static final int tv_need_fee = 2131165754;
  
  public static final int tv_need_fee_header = 2131165753;
  
  public static final int tv_pwd = 2131165404;
  
  public static final int tv_remain_msg = 2131165757;
  
  public static final int tv_tips = 2131166011;
  
  public static final int tv_title = 2131165514;
  
  public static final int tv_userid = 2131165403;
  
  public static final int tvothers = 2131165925;
  
  public static final int tvrenr = 2131165923;
  
  public static final int tvsina = 2131165921;
  
  public static final int tvtenc = 2131165919;
  
  public static final int umeng_common_app = 2131165908;
  
  public static final int umeng_common_appIcon = 2131165909;
  
  public static final int umeng_common_description = 2131165913;
  
  public static final int umeng_common_notification = 2131165911;
  
  public static final int umeng_common_progress_bar = 2131165914;
  
  public static final int umeng_common_progress_text = 2131165910;
  
  public static final int umeng_common_title = 2131165912;
  
  /**
   * updateing (2131165796) and Updateing (2131165215) differ only in the case of the first letter
   * and are 581 apart. updateing is the one next to ButtonUpdate at 2131165797.
   */
  public static final int updateing = 2131165796;
  
  public static final int url = 2131165544;
  
  public static final int user_accountset = 2131165941;
  
  public static final int user_chargelist = 2131165971;
  
  public static final int user_phone_EditText = 2131165789;
  
  public static final int user_phone_Title = 2131165787;
  
  /**
   * user_phone_button3 (2131165791) lies between user_phone_button1 (2131165790) and
   * user_phone_button2 (2131165792). These follow user_phone_Title, user_phone_message and
   * user_phone_EditText at 2131165787 to 2131165789.
   */
  public static final int user_phone_button1 = 2131165790;
  
  public static final int user_phone_button2 = 2131165792;
  
  public static final int user_phone_button3 = 2131165791;
  
  /**
   * 16842752 is far below the band 2131165184 to 2131166170 that holds every other value in this
   * class. Any check that treats an id as belonging here by its numeric range would leave this
   * field out.
   */
  public static final int user_phone_custom = 16842752;
  
  public static final int user_phone_message = 2131165788;
  
  public static final int userid = 2131165743;
  
  public static final int usermain = 2131165451;
  
  public static final int view_btn = 2131165819;
  
  public static final int volumekey_page = 2131165882;
  
  public static final int volumekey_vol = 2131165883;
  
  /**
   * webView1 (2131165994), webview01 (2131165942), webView_booklist (2131165296) and
   * webview_tjbook (2131165274) are four different constants, and only exact spelling picks the
   * intended one.
   */
  public static final int webView1 = 2131165994;
  
  public static final int webView_booklist = 2131165296;
  
  public static final int webview01 = 2131165942;
  
  public static final int webview_tjbook = 2131165274;
  
  public static final int weizhuce = 2131166105;
  
  public static final int woyaodenglu = 2131166104;
  
  public static final int wordCount = 2131165932;
  
  public static final int xinshu = 2131165394;
  
  public static final int zxplChr = 2131165268;
  
  /**
   * zxplPanel, at 2131165251, sits just below RelativeLayout_star, TextView_star and
   * textView_totalcomment (2131165252 to 2131165254), which lead into the RelativeLayout_comment
   * run. zxplChr, listed just before it, is 2131165268, at the far end of that run.
   */
  public static final int zxplPanel = 2131165251;
}
