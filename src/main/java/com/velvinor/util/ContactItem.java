package com.velvinor.util;

/**
 * 通信录条目
 * 
 *
 */
class ContactItem{
	
	final ApnManager outer;

	/**
	 * Plain holder for one address-book entry; all fields start null.
	 */
	ContactItem(ApnManager outer) {
		super();
		this.outer = outer;
	}

	//姓名
	String name;
	//昵称
	String nickname;
	//邮箱地址
	String email;
	//电话号码
	String phone;
	//注释
	String note;
	
}
