package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * 修改密码页使用的用户信息：显示的账号名与账号类型（1 多酷，2 91）
 */
public class ModifyPasswordUser implements Parcelable {

	private final String preferredName;

	private final int accountType;

	private ModifyPasswordUser(String preferredName, int accountType) {
		this.preferredName = preferredName;
		this.accountType = accountType;
	}

	public static ModifyPasswordUser fromLoginUser(LoginUser user) {
		// Prefers the display name, the reverse of the order saveLoginUser uses for passport
		// names.
		String name = !TextUtils.isEmpty(user.getDisplayName()) ? user.getDisplayName() : user.getAccount();
		// Without a token the type is 0, so neither isLinkedAccount nor isPartnerAccount is true.
		return new ModifyPasswordUser(name, user.getAutoLoginToken() == null ? 0 : user.getAutoLoginToken().getAccountType());
	}

	public String getPreferredName() {
		return preferredName;
	}

	/** 91 账号 */
	public boolean isLinkedAccount() {
		return accountType == 2;
	}

	/** 多酷账号 */
	public boolean isPartnerAccount() {
		return accountType == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the fields back in this order, so the two must change together.
		dest.writeString(preferredName);
		dest.writeInt(accountType);
	}

	public static final Creator<ModifyPasswordUser> CREATOR = new Creator<ModifyPasswordUser>() {
		@Override
		public ModifyPasswordUser createFromParcel(Parcel in) {
			return new ModifyPasswordUser(in.readString(), in.readInt());
		}

		@Override
		public ModifyPasswordUser[] newArray(int size) {
			return new ModifyPasswordUser[size];
		}
	};
}
