/*
 * Tests strings against whole-string regular expressions, each returning true only on a full
 * match; a null argument throws NullPointerException.
 */
package cn.ixleren.wlhd.util;

/* 帐号、电话、邮箱、密码格式验证 */
public class Zytx_Verify {
	public static boolean CheckAccount(String account) {
		// An account is a letter followed by 5 to 19 letters, digits or underscores, so 6 to 20
		// characters in all.
		return account.matches("^[A-Za-z][A-Za-z0-9_]{5,19}$");
	}

	public static boolean CheckTell(String tell) {
		return tell.matches("^09\\d{8}$");
	}

	public static boolean CheckEmail(String email) {
		return email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	public static boolean CheckPassword(String password) {
		// A password is 6 to 16 letters or digits; an underscore or any other symbol fails.
		return password.matches("^[A-Za-z0-9]{6,16}$");
	}
}
