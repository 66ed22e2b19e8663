/*
 * Stand-in for the SDK's servers (the OAuth2 login service, the billing server and the game's pay
 * notification), which can't be had here: a small in-memory HTTP server on 127.0.0.1 port 80. The code's
 * host names reach it through stubs/hosts (-Djdk.net.hosts.file). Every request's sign is checked the way
 * the SDK makes it, with the app key the server is started with.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request parameters come from the query string, or from the body for POST, and parse decodes
 * them; answer rejects any request whose sign does not match, then dispatches on the path, and
 * handle sends every result as JSON with HTTP 200, errors included. Account, visitor and order
 * state lives in maps of the one running instance, read and changed only by answer, which handle
 * calls while holding the server's lock; stop drops that state, so a later start begins empty.
 * Payment needs this order: GetPayOrder issues an order number, VerifyReceipt marks it verified
 * only if it was issued and the purchase's developerPayload ends with "|" plus that number, and
 * /game/pay reports IsSuccess true only for verified orders.
 */
public class SdkServer {
	private static SdkServer running;

	private final String appKey;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> visitorByImei = new HashMap<String, String>();
	private final Map<String, String> boundAccountByVisitor = new HashMap<String, String>();
	private final Map<String, String> accountByThirdId = new HashMap<String, String>();
	private final Set<String> issuedOrders = new HashSet<String>();
	private final Set<String> verifiedOrders = new HashSet<String>();
	private final AtomicInteger serial = new AtomicInteger();
	private final Gson gson = new Gson();
	private HttpServer http;

	private SdkServer(String appKey) {
		this.appKey = appKey;
	}

	/** Starts the server once in this JVM, with the app key of the game's manifest. */
	public static synchronized SdkServer start(String appKey) throws IOException {
		if (running == null) {
			SdkServer server = new SdkServer(appKey);
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.http.createContext("/", server::handle);
			server.http.start();
			running = server;
		}
		return running;
	}

	/** Stops the server, so that the SDK's requests fail as with no network; start brings up a new one. */
	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "sampleappkey");
		System.out.println("SDK stand-in server on 127.0.0.1:80");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if ("POST".equals(exchange.getRequestMethod())) {
			query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> params = parse(query);
		String body;
		synchronized (this) {
			body = gson.toJson(answer(exchange.getRequestURI().getPath(), params));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object answer(String path, Map<String, String> p) {
		if (!sign(p).equals(p.get("sign"))) {
			return result(0, "Sign_Error", null, null, null);
		}
		switch (path) {
		case "/OAuth2/Register":
			if (passwords.containsKey(p.get("account"))) {
				return result(0, "Account_Existed", null, null, null);
			}
			passwords.put(p.get("account"), p.get("md5Password"));
			return result(1, "Success", null, null, null);
		case "/OAuth2/Authoriza":
			if (!passwords.containsKey(p.get("account"))) {
				return result(0, "Account_Not_Exist", null, null, null);
			}
			if (!passwords.get(p.get("account")).equals(p.get("md5Password"))) {
				return result(0, "Account_Password_Error", null, null, null);
			}
			return result(1, "Success", newCode(), null, null);
		case "/OAuth2/QuickAuthoriza":
			String visitor = visitorByImei.get(p.get("imei"));
			if (visitor == null) {
				visitor = "visitor" + serial.incrementAndGet();
				visitorByImei.put(p.get("imei"), visitor);
			}
			if (boundAccountByVisitor.containsKey(visitor)) {
				return result(0, "QuickLogin_Account", null, boundAccountByVisitor.get(visitor), null);
			}
			return result(1, "QuickLogin_VistorAccount", newCode(), visitor, null);
		case "/OAuth2/Bind":
			if (passwords.containsKey(p.get("account"))) {
				return result(0, "Account_Existed", null, null, null);
			}
			passwords.put(p.get("account"), p.get("md5password"));
			boundAccountByVisitor.put(p.get("accountid"), p.get("account"));
			return result(1, "Success", null, null, null);
		case "/OAuth2/ChangePassword":
			if (!passwords.containsKey(p.get("account"))) {
				return result(0, "Account_Not_Exist", null, null, null);
			}
			if (!passwords.get(p.get("account")).equals(p.get("oldpassword"))) {
				return result(0, "Account_Password_Error", null, null, null);
			}
			passwords.put(p.get("account"), p.get("newpassword"));
			return result(1, "Success", null, null, null);
		case "/OAuth2/LoginOut":
			return result(1, "Success", newCode(), null, null);
		case "/OAuth2/ThirdLogin":
			if (!accountByThirdId.containsKey(p.get("tpaccountid"))) {
				accountByThirdId.put(p.get("tpaccountid"), "third" + serial.incrementAndGet());
			}
			return result(1, "Success", newCode(), null, null);
		case "/order/GetPayOrder":
			if (p.get("userid") == null || p.get("userid").isEmpty()) {
				return result(0, "UserId_NotExist", null, null, null);
			}
			String orderNo = "PO" + serial.incrementAndGet();
			issuedOrders.add(orderNo);
			return result(1, "Success", null, null, orderNo);
		case "/google/VerifyReceipt":
			String orderToVerify = p.get("rechargeorderno");
			if (issuedOrders.contains(orderToVerify)
					&& payload(p.get("purchasedata")).endsWith("|" + orderToVerify)) {
				verifiedOrders.add(orderToVerify);
				return result(1, "Success", null, null, orderToVerify);
			}
			return result(0, "Verify_Error", null, null, null);
		case "/game/pay":
			Map<String, String> pay = new LinkedHashMap<String, String>();
			pay.put("IsSuccess", String.valueOf(verifiedOrders.contains(p.get("payorderno"))));
			return pay;
		default:
			return result(0, "Not_Found", null, null, null);
		}
	}

	/** The developerPayload of a Kysd-Base64 purchase JSON, or "" when it can't be read. */
	private static String payload(String kysdBase64) {
		try {
			String base64 = kysdBase64.replace('*', '+').replace('-', '/').replace('.', '=');
			String json = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
			JsonObject purchase = JsonParser.parseString(json).getAsJsonObject();
			return purchase.has("developerPayload") ? purchase.get("developerPayload").getAsString() : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	private String newCode() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, Object> result(int status, String msgCode, String code, String tmpUserName,
			String orderNo) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Code", code);
		data.put("MsgCode", msgCode);
		data.put("TmpUserName", tmpUserName);
		data.put("OrderNo", orderNo);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("Status", status);
		result.put("Data", data);
		return result;
	}

	/** The sign as the SDK makes it: sorted key=value pairs with the app key, lower-cased, MD5 in hex. */
	private String sign(Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		sorted.remove("sign");
		sorted.put("key", appKey);
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(
					text.toString().toLowerCase().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
