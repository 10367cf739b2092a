package com.norsalia.sz.client.main;

public final class R {

	public static final class string {
		public static final int umeng_socialize_text_waitting_share = 0x7f08021a;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f080207;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f080208;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f080209;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f08020a;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f080217;
		public static final int umeng_socialize_text_weixin_key = 0x7f080216;
		public static final int umeng_socialize_tip_blacklist = 0x7f0801f0;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0801f1;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0801f5;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0801f6;
		public static final int unbinded = 0x7f0801c3;
		public static final int unfinished = 0x7f0801e1;
		public static final int use_login_button = 0x7f080078;
		public static final int user_activity_text = 0x7f08013f;
		public static final int user_address = 0x7f08017c;
		public static final int user_already_comment_text = 0x7f080137;
		public static final int user_beauty_str = 0x7f0800ca;
		public static final int user_bind_email_text = 0x7f080170;
		public static final int user_bind_mobile_text = 0x7f08016f;
		public static final int user_bind_pay_account_text = 0x7f08014f;
		public static final int user_bind_share_account_text = 0x7f08014e;
		public static final int user_birthday_text = 0x7f08016c;
		public static final int user_caogao_text = 0x7f08014d;
		public static final int user_card_num_text = 0x7f08016d;
		public static final int user_change_pwd_text = 0x7f08016e;
		public static final int user_changepwd_hint_text = 0x7f080173;
		public static final int user_changepwd_twice_text = 0x7f080174;
		public static final int user_comment_edit_hint = 0x7f080104;
		public static final int user_comment_hint_text = 0x7f08013d;
		public static final int user_comment_text = 0x7f080103;
		public static final int user_confirm_text = 0x7f080172;
		public static final int user_digtal_str = 0x7f0800cb;
		public static final int user_fakui_text = 0x7f080152;
		public static final int user_fav_text = 0x7f08013e;
		public static final int user_food_str = 0x7f0800c8;
		public static final int user_friend_text = 0x7f08014c;
		public static final int user_get_verification_code = 0x7f080178;
		public static final int user_hz_text = 0x7f080141;
		public static final int user_input_emailnumber = 0x7f080176;
		public static final int user_input_phonenumber = 0x7f080175;
		public static final int user_input_verification_code = 0x7f080177;
		public static final int user_join_activity_text = 0x7f080140;
		public static final int user_logout_text = 0x7f080171;
		public static final int user_my_card_text = 0x7f08014a;
		public static final int user_my_comment_text = 0x7f08013a;
		public static final int user_my_order_text = 0x7f08014b;
		public static final int user_name = 0x7f08017b;
		public static final int user_name_text = 0x7f08016a;
		public static final int user_near_look_text = 0x7f080149;
		public static final int user_order_text = 0x7f080146;
		public static final int user_play_str = 0x7f0800c9;
		public static final int user_public_comment_text = 0x7f08013b;
		public static final int user_receive_address_text = 0x7f080150;
		public static final int user_score_text = 0x7f08013c;
		public static final int user_send_again = 0x7f080179;
		public static final int user_setting_text = 0x7f080151;
		public static final int user_sex_text = 0x7f08016b;
		public static final int user_shop_str = 0x7f0800cc;
		public static final int user_shopping_cart_text = 0x7f080148;
		public static final int user_th_tk_text = 0x7f080139;
		public static final int user_to_login_text = 0x7f080133;
		public static final int user_todo_comment_text = 0x7f080136;
		public static final int user_todo_pay_text = 0x7f080134;
		public static final int user_todo_receive_text = 0x7f080138;
		public static final int user_todo_send_text = 0x7f080135;
		public static final int user_write_comment_text = 0x7f080105;
		public static final int view_all = 0x7f080124;
		public static final int view_message_detail = 0x7f0800dd;
		public static final int view_more_text = 0x7f080169;
		public static final int viewpager_indicator = 0x7f08001d;
		public static final int vkontakte = 0x7f08005f;
		public static final int wait_deal = 0x7f080162;
		public static final int wait_receive = 0x7f0800ab;
		public static final int want_consult = 0x7f0800a8;
		public static final int want_to_consult = 0x7f08011e;
		public static final int weateher_loading_faile_str = 0x7f0801dd;
		public static final int website = 0x7f080038;
		public static final int wechat = 0x7f080048;
		public static final int wechat_client_inavailable = 0x7f08003a;
		public static final int wechatfavorite = 0x7f08004a;
		public static final int wechatmoments = 0x7f080049;
		public static final int wei_chat_str = 0x7f0801be;
		public static final int weibo_oauth_regiseter = 0x7f080037;
		public static final int weibo_upload_content = 0x7f080039;
		public static final int weixin_detail = 0x7f08008f;
		public static final int weixin_title = 0x7f080090;
		public static final int whatsapp = 0x7f080068;
		public static final int whatsapp_client_inavailable = 0x7f080043;
		public static final int write_comment = 0x7f0800e0;
		public static final int write_reson = 0x7f0800a0;
		public static final int xingxing = 0x7f080097;
		public static final int xsearch_loading = 0x7f08000c;
		public static final int year_str = 0x7f08015a;
		public static final int yinlian_detail = 0x7f08008d;
		public static final int yinlian_title = 0x7f08008e;
		public static final int yixin = 0x7f080061;
		public static final int yixin_client_inavailable = 0x7f08003f;
		public static final int yixinmoments = 0x7f080062;
		public static final int youdao = 0x7f080055;
	}
	public static final class style {
		public static final int AnimBottom = 0x7f0a0016;
		public static final int AnimationActivity = 0x7f0a000a;
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int GridPasswordView = 0x7f0a0004;
		public static final int GridPasswordView_Divider = 0x7f0a0007;
		public static final int GridPasswordView_EditText = 0x7f0a0006;
		public static final int GridPasswordView_TextView = 0x7f0a0005;
		public static final int PopupAnimation = 0x7f0a0017;
		public static final int RatingBigBarStyle = 0x7f0a000f;
		public static final int RatingSmallBarStyle = 0x7f0a000e;
		public static final int ShoppingRatingBarSmallStyle = 0x7f0a0011;
		public static final int ShoppingRatingBarStyle = 0x7f0a0010;
		public static final int ThemeActivity = 0x7f0a000b;
		public static final int Theme_UMDefault = 0x7f0a0029;
		public static final int Theme_UMDialog = 0x7f0a0028;
		public static final int bbs_left_menu_item_radio_style = 0x7f0a001b;
		public static final int bm_option_text_style = 0x7f0a0014;
		public static final int forget_pass_edit_style = 0x7f0a0009;
		public static final int goodsRatingBarStyle = 0x7f0a0012;
		public static final int loading_dialog = 0x7f0a0003;
		public static final int login_regist_edit_style = 0x7f0a0008;
		public static final int main_page_text = 0x7f0a0015;
		public static final int main_page_text_style = 0x7f0a000d;
		public static final int main_tab_bottom = 0x7f0a000c;
		public static final int myDialogTheme = 0x7f0a0019;
		public static final int pop_anim = 0x7f0a0002;
		public static final int popwin_alpha_anim_style = 0x7f0a001c;
		public static final int report_check_style = 0x7f0a001a;
		public static final int style0 = 0x7f0a001d;
		public static final int style1 = 0x7f0a001e;
		public static final int style2 = 0x7f0a001f;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0a0021;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0a0022;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a0020;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0a0026;
		public static final int umeng_socialize_dialog_animations = 0x7f0a0025;
		public static final int umeng_socialize_divider = 0x7f0a002a;
		public static final int umeng_socialize_edit_padding = 0x7f0a002c;
		public static final int umeng_socialize_list_item = 0x7f0a002b;
		public static final int umeng_socialize_popup_dialog = 0x7f0a0024;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0a0023;
		public static final int umeng_socialize_shareboard_animation = 0x7f0a0027;
		public static final int user_center_option_style = 0x7f0a0018;
		public static final int user_center_todo_text_style = 0x7f0a0013;
	}
	public static final class styleable {
		public static final int[] FlowLayout = {
			0x7f010014, 0x7f010015
		};
		public static final int FlowLayout_LayoutParams_layout_breakLine = 0;
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		public static final int[] FlowLayout_LayoutParams = {
			0x7f010016, 0x7f010017
		};
		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_verticalSpacing = 1;
		public static final int[] PullToRefresh = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012
		};
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] SlidingMenu = {
			0x7f010013
		};
		public static final int SlidingMenu_rightPadding = 0;
		public static final int[] gridPasswordView = {
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
		};
		public static final int gridPasswordView_gridColor = 3;
		public static final int gridPasswordView_lineColor = 2;
		public static final int gridPasswordView_lineWidth = 4;
		public static final int gridPasswordView_passwordLength = 5;
		public static final int gridPasswordView_passwordTransformation = 6;
		public static final int gridPasswordView_passwordType = 7;
		public static final int gridPasswordView_textColor = 0;
		public static final int gridPasswordView_textSize = 1;
	}
}
