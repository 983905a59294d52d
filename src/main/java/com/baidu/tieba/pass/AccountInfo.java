/*
 * Plain holder for a signed-in user's identity strings; only toString does more than get or set.
 */
package com.baidu.tieba.pass;

public class AccountInfo {
	
	/**
	 * Every field starts as an empty string, so a getter on an unset field returns empty text
	 * rather than null.
	 */
	private String uid = "";
	private String uName = "";
	private String nickName = "";
	private String portrait = "";
	private String headImg = "";

	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImage) {
		this.headImg = headImage;
	}
	public String getUName() {
		return uName;
	}
	public void setUName(String uName) {
		this.uName = uName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	@Override
	public String toString() {
		// Joins all five fields into one bracketed line; a null stored through a setter prints as
		// the word null, and the portrait label has no equals sign.
		String str =
		"AccountInfo = ["
		+"uid = "
		+uid
		+",uName = "
		+uName
		+",nickName = "
		+nickName
		+",portrait "
		+portrait
		+",headImg = "
		+headImg
		+"]";
		return str;
	}
	
}
