package com.bridetra.platform.view;

/**
 * Numeric values choose routing: ViewManager sends 101..199 and 301..399 to the login flow.
 */
public enum ViewType {
	//MainView
	VT_FloatView(308),							//浮动平台窗口
	VT_FloatReservedView(121),                  //浮点预留窗口
	//LoginUIFlow
	VT_BDUserLoginView(101),					//登陆窗口
	VT_BDUserRegisterView(111),					//注册窗口
	VT_BDForgetPswView(112),					//忘记密码窗口
	VT_BDFixPswView(113),						//修改密码窗口
	VT_BDBindPhoneView(114),					//绑定手机窗口
	VT_BDUpgradeView(118),						//升级窗口
	VT_BDBindLoginView(119),					//绑定登陆窗口
	VT_BD91ForgetPsw(115),						//新版是忘记密码窗口
	VT_BDTYEPLAYERVIEW(116),                    //试玩平台介绍窗口
	VT_BD91FIXPSW(117),							//91修改密码窗口
	VT_BDExtendView(120);						//展示扩展功能界面
	
	private final int value;

	private ViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
