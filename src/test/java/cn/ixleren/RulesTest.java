/*
 * Checks directly the rules the screens rely on: Zytx_Verify's patterns, the sign string that
 * zytx_Util_MD5 builds, how Zytx_DBHelper keeps users, how saved passwords are read back through
 * DES, and how Zytx_DBOrderNoHelper replaces and deletes order rows.
 */
package cn.ixleren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ixleren.DBHelper.Zytx_UserDBHelper;
import cn.ixleren.wlhd.util.Zytx_DBHelper;
import cn.ixleren.wlhd.util.Zytx_Verify;
import cn.ixleren.wlhd.util.zytx_MD5Helper;
import cn.ixleren.wlhd.util.zytx_Util_MD5;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import ralriVan.Zytx_DBOrderNoHelper;

/* The rules the jobs rest on: input checks, the request sign, the saved users and the saved orders. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends SdkTestSupport {

	@Test
	public void verifyChecksAccountPhoneEmailAndPassword() {
		assertTrue(Zytx_Verify.CheckAccount("player_01"));
		// Fails because it starts with a digit; "abc" fails because it is shorter than six
		// characters.
		assertFalse(Zytx_Verify.CheckAccount("1player"));
		assertFalse(Zytx_Verify.CheckAccount("abc"));
		assertTrue(Zytx_Verify.CheckTell("0912345678"));
		// Phone numbers must start with 09, and an email domain needs a dot and a letter ending of
		// at least two characters.
		assertFalse(Zytx_Verify.CheckTell("0812345678"));
		assertTrue(Zytx_Verify.CheckEmail("a.b@mail.example"));
		assertFalse(Zytx_Verify.CheckEmail("a.b@mail"));
		assertTrue(Zytx_Verify.CheckPassword("abc123"));
		// "abc12" fails on length and "abc_123" on the underscore.
		assertFalse(Zytx_Verify.CheckPassword("abc12"));
		assertFalse(Zytx_Verify.CheckPassword("abc_123"));
	}

	@Test
	public void signIsMd5OfSortedPairsWithKeyLowerCased() {
		// TreeMap sorts the keys, so the pairs join in the order account, key, state.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("state", "S1");
		map.put("account", "Me@Mail.example");
		String sign = zytx_Util_MD5.getMD5SignData(map, "AppKey");
		// The whole string is lowercased before hashing, values and app key included.
		assertEquals(zytx_MD5Helper.getMD5("account=me@mail.example&key=appkey&state=s1"), sign);
		// Pins the lowercase hex output against the well-known MD5 of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", zytx_MD5Helper.getMD5("abc"));
		// The sign call leaves the caller's map without "key".
		assertFalse(map.containsKey("key"));
	}

	@Test
	public void savedUsersLastQuickAndAtMostNineNames() {
		Zytx_DBHelper users = Zytx_DBHelper.getInstance(app);
		// Eleven names, each added twice, plus saved still give a list of only nine names, without
		// saved.
		for (int i = 0; i < 11; i++) {
			users.AddUser("user" + i, "pwd", 0, 0);
			users.AddUser("user" + i, "pwd", 0, 0);
		}
		users.AddUser("saved", "pwd", 1, 0);
		assertEquals(9, users.GetUserList().length);
		assertFalse(Arrays.asList(users.GetUserList()).contains("saved"));
		// Only a fourth argument of 1, as for visitor below, marks a quick user.
		assertFalse(users.HasQuickUser());

		// Moving the clock 5 ms keeps visitor from sharing a millisecond with saved, so visitor
		// comes out as the last user.
		ShadowSystemClock.advanceBy(Duration.ofMillis(5));
		users.AddUser("visitor", null, 1, 1);
		assertEquals("visitor", users.GetLastUser()[0]);
		assertTrue(users.HasQuickUser());
		users.DeleteQuickUser();
		assertFalse(users.HasQuickUser());
		// Deleting the quick user leaves the other users in place.
		assertTrue(users.HasUser("user3"));
	}

	@Test
	public void getUserReadsBackDesEncryptedPassword() throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Encrypts the way Zytx_DesUtil decrypts: key bytes copied to 8, DES/ECB/PKCS5, with
		// Base64 output.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("_count".getBytes(StandardCharsets.UTF_8), 8), "DES"));
		String saved = Base64.getEncoder().encodeToString(cipher.doFinal("abc12345".getBytes(StandardCharsets.UTF_8)));

		Zytx_DBHelper.getInstance(app).AddUser("a@mail.example", saved, 0, 0);
		// GetUser returns the name, the decrypted password and both numeric arguments as strings.
		assertArrayEquals(new String[] { "a@mail.example", "abc12345", "0", "0" },
				Zytx_DBHelper.getInstance(app).GetUser("a@mail.example"));
		// Zytx_UserDBHelper reads the same encrypted form back to the plain password.
		Zytx_UserDBHelper.getInstance(app).AddUser("b@mail.example", saved, 0, 0);
		assertEquals("abc12345", Zytx_UserDBHelper.getInstance(app).GetUser("b@mail.example")[1]);
	}

	@Test
	public void orderTableReplacesSameOrderNumberAndDeletes() {
		Zytx_DBOrderNoHelper orders = Zytx_DBOrderNoHelper.getInstance(app);
		orders.AddOrderNo("s", "", "", "PO1", "u1", "g", "");
		// Reusing order number PO1 replaces the earlier row instead of adding one, so two rows
		// remain.
		orders.AddOrderNo("s", "{\"p\":1}", "sig", "PO1", "u1", "g", "x");
		orders.AddOrderNo("s", "", "", "PO2", "u2", "g", "");
		assertEquals(2, orders.GetMissOrder().size());
		assertEquals("{\"p\":1}", orders.GetOrder("PO1").getPurchasedata());
		assertEquals("sig", orders.GetOrder("PO1").getDatasingature());
		// An unknown order number gives null.
		assertNull(orders.GetOrder("PO3"));

		orders.DeleteOrderNo("PO1");
		assertNull(orders.GetOrder("PO1"));
		// After PO1 is deleted, the only row left is PO2's.
		assertEquals("u2", orders.GetMissOrder().get(0).getUserid());
	}
}
