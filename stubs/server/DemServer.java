/*
 * DemServer: a small working stand-in, on this machine, for the two servers the app talks to:
 * the account server (http://203.0.113.20/DemMobile/: sign-in, registration, password and app-lock
 * codes, sessions) and the data server (http://203.0.113.10/DemMobile/DemService/ServiceData/:
 * the paged download at login, the pull of other devices' changes, the uploads, sub-accounts,
 * currency, service message), plus the pictures under /DemMobile/PicUrl/. Both are served on one
 * port and told apart by path; the app is pointed at it with -Ddem.server=http://127.0.0.1:<port>.
 *
 * It keeps everything in memory: users (e-mail, password, name, AccountId, TokenId, currency,
 * avatar, the device that holds the session), their sub-accounts, every record type (0/1
 * transactions, 3 reminders, 4 transfers, 5 budgets, 6 categories, 7 payment modes; 8/9 accounts)
 * and a change log from which each device pulls what the others changed. Security codes are not
 * mailed: they are printed and kept for lastSecurityCode(email).
 *
 * Run:   java stubs/server/DemServer.java 8080
 * Tests: int port = demserver.DemServer.start(0);
 */
package demserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DemServer {

	public static final String LOGIN_PATH = "/DemMobile/";
	public static final String DATA_PATH = "/DemMobile/DemService/ServiceData/";
	public static final String PIC_PATH = "/DemMobile/PicUrl/";
	/** Rows per page of the login download, sent as "count". */
	public static final int PAGE_SIZE = 50;

	/** Calls the app sends to the account server; every other call goes to the data server. */
	static final Set<String> LOGIN_CALLS = new HashSet<String>(Arrays.asList("noti_analysis", "ref", "checkLogin",
			"ApplockRegister", "RetrieveCode", "ApplockResetSecurityCode", "ApplockSecurityCode", "guestEmailId",
			"Logout", "Login", "forceLogin", "ForgotPass", "ForgotPassForcefull", "UpdatePass", "Register",
			"GmailLogin"));

	static final int ADDED = 0, EDITED = 1, DELETED = 2;

	private static final Store STORE = new Store();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static HttpServer server;

	/** What the server keeps. Read it under synchronized (DemServer.class) while the server runs. */
	public static final class Store {
		public final Map<String, User> users = new LinkedHashMap<String, User>(); // by e-mail, lower case
		public final Map<String, String> securityCodes = new HashMap<String, String>(); // e-mail -> last code
		public final Map<String, Reset> resets = new HashMap<String, Reset>(); // reset_token -> reset
		public final Map<String, String> applockEmails = new HashMap<String, String>(); // imei_id -> e-mail
		public final Map<String, String> applockCodes = new HashMap<String, String>(); // imei_id -> code
		public final Map<String, Map<String, String>> guests = new LinkedHashMap<String, Map<String, String>>();
		public final List<Map<String, String>> analytics = new ArrayList<Map<String, String>>(); // ref, noti_analysis
		public final Map<String, byte[]> pictures = new HashMap<String, byte[]>(); // "<folder>/<name>" -> image
		/** What smaas answers: mps, header, body, bText, url_address, update_message, update_url, demDirectory. */
		public final Map<String, Object> serviceMessage = new LinkedHashMap<String, Object>();
		public int nextTokenId = 101;
		public long lastSeq = 0;

		Store() {
			serviceMessage.put("mps", false);
			serviceMessage.put("header", "");
			serviceMessage.put("body", "");
			serviceMessage.put("bText", "");
			serviceMessage.put("url_address", "");
			serviceMessage.put("update_message", "");
			serviceMessage.put("update_url", "");
			serviceMessage.put("demDirectory", false);
		}
	}

	public static final class User {
		public String email, password, name, dob = "", currency = "", accountId, tokenId;
		public String dateFormat = "";
		/** deviceid holding the session; null when signed out. */
		public String activeDevice;
		public final Map<String, Account> subAccounts = new LinkedHashMap<String, Account>();
		/** Records as uploaded, keyed "<group>:<transaction_id>" (types 0 and 1 share group "T"). */
		public final Map<String, Map<String, Object>> records = new LinkedHashMap<String, Map<String, Object>>();
		public final List<Change> log = new ArrayList<Change>();
		/** deviceid -> last change seen by its added, edited, deleted pull, and the added one before. */
		public final Map<String, long[]> cursors = new HashMap<String, long[]>();
	}

	public static final class Account {
		public String accountId, name, currency = "";
		public int hideStatus;
	}

	public static final class Change {
		public long seq, addSeq;
		public int kind, type, combination;
		public String device, id, addDevice = "";
	}

	public static final class Reset {
		public String email, code;
		public boolean verified;
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("DemServer on http://127.0.0.1:" + port + " - start the app with -Ddem.server=http://127.0.0.1:" + port);
	}

	/** Starts the server on the loopback address; port 0 takes a free port. Returns the port. */
	public static synchronized int start(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				DemServer.handle(exchange);
			}
		});
		s.start();
		server = s;
		return s.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static Store store() {
		return STORE;
	}

	/** The last security code "e-mailed" to this address (password reset or app lock), or null. */
	public static String lastSecurityCode(String email) {
		synchronized (DemServer.class) {
			return STORE.securityCodes.get(email.trim().toLowerCase());
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath();
		if ("GET".equals(ex.getRequestMethod()) && path.startsWith(PIC_PATH)) {
			byte[] picture;
			synchronized (DemServer.class) {
				picture = STORE.pictures.get(path.substring(PIC_PATH.length()));
			}
			send(ex, picture == null ? 404 : 200, picture == null ? "text/plain" : "image/*",
					picture == null ? "no such picture".getBytes(StandardCharsets.UTF_8) : picture);
			return;
		}
		Map<String, Object> reply;
		try {
			Map<String, String> form = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			reply = "POST".equals(ex.getRequestMethod()) ? answer(path, form, base)
					: failure(str(form.get("cn")), "Only POST is served at " + path);
		} catch (RuntimeException e) {
			reply = failure("", "Bad request: " + e);
		}
		send(ex, 200, "application/json; charset=UTF-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** One reply per call name; the account calls are answered at LOGIN_PATH, the rest at DATA_PATH. */
	static synchronized Map<String, Object> answer(String path, Map<String, String> f, String base) {
		String cn = str(f.get("cn"));
		if (!path.equals(LOGIN_CALLS.contains(cn) ? LOGIN_PATH : DATA_PATH)) {
			return failure(cn, "Unknown call \"" + cn + "\" at " + path);
		}
		switch (cn) {
		case "Register":
			return register(f, base);
		case "GmailLogin":
			return gmailLogin(f, base);
		case "Login":
			return login(f, base, false);
		case "forceLogin":
			return login(f, base, true);
		case "ForgotPass":
			return forgotPass(f, false);
		case "ForgotPassForcefull":
			return forgotPass(f, true);
		case "RetrieveCode":
			return retrieveCode(f);
		case "UpdatePass":
			return updatePass(f, base);
		case "ApplockRegister":
			return applockRegister(f);
		case "ApplockSecurityCode":
			return applockSecurityCode(f);
		case "ApplockResetSecurityCode":
			return applockResetSecurityCode(f);
		case "guestEmailId":
			STORE.guests.put(str(f.get("deviceid")), f);
			return reply(cn, true);
		case "noti_analysis":
		case "ref":
			STORE.analytics.add(f);
			return reply(cn, true);
		case "smaas":
			return serviceMessage();
		}
		// the rest are the sync calls of a signed-in user, named by its main token
		Map<String, Object> json = f.containsKey("data") ? asMap(parseJson(f.get("data"))) : null;
		String tokenId = json != null ? str(json.get("token_id")) : str(f.get("token_id"));
		String device = json != null ? str(json.get("deviceid")) : str(f.get("deviceid"));
		User u = userByToken(tokenId);
		if (u == null) {
			return failure(cn, "Unknown account");
		}
		switch (cn) {
		case "checkLogin":
			return reply(cn, device.equals(u.activeDevice));
		case "Logout":
			if (device.equals(u.activeDevice)) {
				u.activeDevice = null;
			}
			return message(reply(cn, true), "You are signed out");
		case "getAllCategories":
			return page(cn, u, f, base, 6, 6);
		case "getAllModes":
			return page(cn, u, f, base, 7, 7);
		case "getAllTransfer":
			return page(cn, u, f, base, 4, 4);
		case "getAllBudget":
			return page(cn, u, f, base, 5, 5);
		case "getAllReminders":
			return page(cn, u, f, base, 3, 3);
		case "getAllTrans":
			return page(cn, u, f, base, 0, 1);
		case "getAddedTransaction":
			return pull(cn, u, device, ADDED, base);
		case "getEditedTransaction":
			return pull(cn, u, device, EDITED, base);
		case "getDeletedTransaction":
			return pull(cn, u, device, DELETED, base);
		case "addDataUpgrade":
		case "editDataUpgrade":
			return upload(cn, u, device, json);
		case "deleteDataUpgrade":
			return deleteUpload(cn, u, device, json);
		case "addSubaccount":
		case "editSubaccount":
			return saveSubAccount(cn, u, device, f);
		case "deleteSubaccount":
			return deleteSubAccount(cn, u, device, f);
		case "editMainAccount":
			return editMainAccount(cn, u, device, f);
		case "editCurrency":
			// the app keeps one currency for the main account and its sub-accounts
			u.currency = str(f.get("currency"));
			for (Account a : u.subAccounts.values()) {
				a.currency = u.currency;
			}
			log(u, EDITED, device, 8, u.accountId, 0);
			return reply(cn, true);
		}
		return failure(cn, "Unknown call \"" + cn + "\"");
	}

	// ---- accounts

	static Map<String, Object> register(Map<String, String> f, String base) {
		String email = str(f.get("email")).trim().toLowerCase();
		if (!email.contains("@") || str(f.get("password")).length() == 0 || str(f.get("name")).trim().length() == 0) {
			return failure("Register", "Name, e-mail and password are needed");
		}
		if (STORE.users.containsKey(email)) {
			return failure("Register", "This e-mail is already registered");
		}
		return signIn("Register", newUser(email, f), f, base);
	}

	static Map<String, Object> gmailLogin(Map<String, String> f, String base) {
		String email = str(f.get("email")).trim().toLowerCase();
		if (!email.contains("@")) {
			return failure("GmailLogin", "No e-mail came from the Google account");
		}
		User u = STORE.users.get(email);
		String loginType = u == null ? "0" : "1";
		if (u == null) {
			u = newUser(email, f);
		}
		Map<String, Object> reply = signIn("GmailLogin", u, f, base);
		reply.put("login_type", loginType);
		return reply;
	}

	static Map<String, Object> login(Map<String, String> f, String base, boolean force) {
		String cn = force ? "forceLogin" : "Login";
		User u = STORE.users.get(str(f.get("email")).trim().toLowerCase());
		String password = str(f.get("password"));
		if (u == null || password.length() == 0 || !password.equals(u.password)) {
			return forceLogin(failure(cn, "Wrong e-mail or password"), false);
		}
		if (!force && u.activeDevice != null && !u.activeDevice.equals(str(f.get("deviceid")))) {
			return forceLogin(failure(cn, "This account is signed in on another device"), true);
		}
		return signIn(cn, u, f, base);
	}

	static Map<String, Object> forgotPass(Map<String, String> f, boolean force) {
		String cn = force ? "ForgotPassForcefull" : "ForgotPass";
		User u = STORE.users.get(str(f.get("email")).trim().toLowerCase());
		if (u == null) {
			return forceLogin(failure(cn, "No account has this e-mail"), false);
		}
		if (!force && u.activeDevice != null && !u.activeDevice.equals(str(f.get("deviceid")))) {
			return forceLogin(failure(cn, "This account is signed in on another device"), true);
		}
		Reset r = new Reset();
		r.email = u.email;
		r.code = mail(u.email);
		String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		STORE.resets.put(token, r);
		Map<String, Object> reply = message(reply(cn, true), "A security code has been sent to " + u.email);
		reply.put("reset_token", token);
		return reply;
	}

	static Map<String, Object> retrieveCode(Map<String, String> f) {
		Reset r = STORE.resets.get(str(f.get("reset_token")));
		if (r == null) {
			return retry(failure("RetrieveCode", "This security code has expired; ask for a new one"), true);
		}
		if (!r.code.equals(str(f.get("security_code")).trim())) {
			return retry(failure("RetrieveCode", "Wrong security code"), false);
		}
		r.verified = true;
		Map<String, Object> reply = message(reply("RetrieveCode", true), "Enter your new password");
		reply.put("email", r.email);
		return reply;
	}

	static Map<String, Object> updatePass(Map<String, String> f, String base) {
		String email = str(f.get("email")).trim().toLowerCase();
		String password = str(f.get("password"));
		for (Iterator<Reset> it = STORE.resets.values().iterator(); it.hasNext();) {
			Reset r = it.next();
			if (r.verified && r.email.equals(email) && password.length() > 0) {
				it.remove();
				User u = STORE.users.get(email);
				u.password = password;
				return message(signIn("UpdatePass", u, f, base), "Your password has been changed");
			}
		}
		return failure("UpdatePass", "Enter the security code sent to your e-mail first");
	}

	static Map<String, Object> applockRegister(Map<String, String> f) {
		String email = str(f.get("email")).trim().toLowerCase();
		if (!email.contains("@")) {
			return failure("ApplockRegister", "Enter a valid e-mail");
		}
		STORE.applockEmails.put(str(f.get("imei_id")), email);
		return message(reply("ApplockRegister", true), "Security codes for the app lock go to " + email);
	}

	static Map<String, Object> applockSecurityCode(Map<String, String> f) {
		String imei = str(f.get("imei_id"));
		String email = STORE.applockEmails.get(imei);
		if (email == null || !email.equals(str(f.get("email")).trim().toLowerCase())) {
			return forceLogin(failure("ApplockSecurityCode", "This is not the security e-mail of this device"), false);
		}
		STORE.applockCodes.put(imei, mail(email));
		return message(reply("ApplockSecurityCode", true), "A security code has been sent to " + email);
	}

	static Map<String, Object> applockResetSecurityCode(Map<String, String> f) {
		String imei = str(f.get("imei_id"));
		String code = STORE.applockCodes.get(imei);
		if (code == null) {
			return retry(failure("ApplockResetSecurityCode", "This security code has expired; ask for a new one"), true);
		}
		if (!code.equals(str(f.get("security_code")).trim())) {
			return retry(failure("ApplockResetSecurityCode", "Wrong security code"), false);
		}
		STORE.applockCodes.remove(imei);
		return message(reply("ApplockResetSecurityCode", true), "Enter your new PIN");
	}

	static Map<String, Object> serviceMessage() {
		Map<String, Object> m = STORE.serviceMessage;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "mps", "header", "body", "bText", "url_address" }) {
			data.put(key, m.get(key));
		}
		Map<String, Object> update = new LinkedHashMap<String, Object>();
		update.put("message", m.get("update_message"));
		update.put("url_address", m.get("update_url"));
		Map<String, Object> reply = reply("smaas", true);
		reply.put("data", data);
		reply.put("updateData", update);
		reply.put("demDirectory", m.get("demDirectory"));
		return reply;
	}

	static User newUser(String email, Map<String, String> f) {
		User u = new User();
		u.email = email;
		u.password = str(f.get("password"));
		u.name = str(f.get("name")).trim().toUpperCase();
		u.dob = str(f.get("birthday"));
		u.tokenId = String.valueOf(STORE.nextTokenId++);
		u.accountId = u.tokenId + "_" + u.name.replace(" ", "");
		u.currency = str(f.get("currency"));
		u.dateFormat = str(f.get("date_format"));
		putPicture("user_pics/" + u.accountId, f.get("avatar"));
		STORE.users.put(email, u);
		return u;
	}

	/* The session moves to this device, whose pull starts after everything there is now. */
	static Map<String, Object> signIn(String cn, User u, Map<String, String> f, String base) {
		String device = str(f.get("deviceid"));
		u.activeDevice = device;
		u.cursors.put(device, new long[] { STORE.lastSeq, STORE.lastSeq, STORE.lastSeq, STORE.lastSeq });
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("email", u.email);
		data.put("AccountId", u.accountId);
		data.put("TokenId", u.tokenId);
		data.put("name", u.name);
		data.put("dob", u.dob);
		data.put("password", u.password);
		data.put("currency", u.currency);
		data.put("avatar", pictureUrl(base, "user_pics/" + u.accountId));
		List<Object> subAccounts = new ArrayList<Object>();
		for (Account a : u.subAccounts.values()) {
			subAccounts.add(account(a.accountId, a.name, a.hideStatus, a.currency, base));
		}
		Map<String, Object> reply = reply(cn, true);
		reply.put("data", data);
		reply.put("subaccounts", subAccounts);
		return reply;
	}

	static Map<String, Object> saveSubAccount(String cn, User u, String device, Map<String, String> f) {
		String id = str(f.get("account_id"));
		Account a = u.subAccounts.get(id);
		if (a == null) {
			a = new Account();
			a.accountId = id;
			u.subAccounts.put(id, a);
			log(u, ADDED, device, 9, id, 0);
		} else {
			log(u, EDITED, device, 9, id, 0);
		}
		a.name = str(f.get("name"));
		a.hideStatus = toInt(f.get("hide_status"));
		a.currency = str(f.get("currency"));
		putPicture("user_pics/" + id, f.get("avatar"));
		return accountReply(cn, id);
	}

	static Map<String, Object> deleteSubAccount(String cn, User u, String device, Map<String, String> f) {
		String id = str(f.get("account_id"));
		if (u.subAccounts.remove(id) != null) {
			STORE.pictures.remove("user_pics/" + id);
			log(u, DELETED, device, 9, id, 0);
		}
		return accountReply(cn, id);
	}

	static Map<String, Object> editMainAccount(String cn, User u, String device, Map<String, String> f) {
		u.name = str(f.get("name"));
		u.dob = str(f.get("dob"));
		if (str(f.get("password")).length() > 0) {
			u.password = str(f.get("password"));
		}
		putPicture("user_pics/" + u.accountId, f.get("avatar"));
		log(u, EDITED, device, 8, u.accountId, 0);
		return accountReply(cn, str(f.get("account_id")));
	}

	static Map<String, Object> accountReply(String cn, String accountId) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("usertoken_id", accountId);
		Map<String, Object> reply = reply(cn, true);
		reply.put("data", data);
		return reply;
	}

	static Map<String, Object> account(String id, String name, int hideStatus, String currency, String base) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("account_id", id);
		a.put("name", name);
		a.put("hide_status", hideStatus);
		a.put("currency", currency);
		a.put("avatar", pictureUrl(base, "user_pics/" + id));
		return a;
	}

	// ---- records

	/* One page of the login download: the user's records of types from..to, offset rows on. */
	static Map<String, Object> page(String cn, User u, Map<String, String> f, String base, int from, int to) {
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> r : u.records.values()) {
			int type = toInt(r.get("databaseType"));
			if (type >= from && type <= to) {
				all.add(recordOut(u, r, base));
			}
		}
		int offset = Math.min(Math.max(toInt(f.get("offset")), 0), all.size());
		Map<String, Object> reply = reply(cn, true);
		reply.put("count", PAGE_SIZE);
		reply.put("data", new ArrayList<Object>(all.subList(offset, Math.min(offset + PAGE_SIZE, all.size()))));
		return reply;
	}

	/*
	 * What other devices added, edited or deleted since this device's last pull of that kind.
	 * Added and edited records come as they are now (gone ones are left out); a deletion is left
	 * out when its record was added and deleted elsewhere before this device could have got it.
	 */
	static Map<String, Object> pull(String cn, User u, String device, int kind, String base) {
		long[] cursor = u.cursors.get(device);
		if (cursor == null) {
			cursor = new long[] { STORE.lastSeq, STORE.lastSeq, STORE.lastSeq, STORE.lastSeq };
			u.cursors.put(device, cursor);
		}
		List<Object> data = new ArrayList<Object>();
		Set<String> sent = new HashSet<String>();
		for (Change c : u.log) {
			if (c.seq <= cursor[kind] || c.kind != kind || c.device.equals(device) || !sent.add(key(c.type, c.id))) {
				continue;
			}
			if (kind == DELETED) {
				if (c.addDevice.equals(device) || c.addSeq <= cursor[3] || c.seq > cursor[ADDED]) {
					Map<String, Object> d = new LinkedHashMap<String, Object>();
					d.put("transaction_id", c.type == 8 || c.type == 9 ? c.id : c.id + "_" + u.tokenId);
					d.put("transaction_type", c.type);
					d.put("boolean", c.combination);
					data.add(d);
				}
			} else {
				Map<String, Object> r = current(u, c.type, c.id, base);
				if (r != null) {
					data.add(r);
				}
			}
		}
		if (kind == ADDED) {
			cursor[3] = cursor[ADDED];
		}
		cursor[kind] = STORE.lastSeq;
		Map<String, Object> reply = reply(cn, true);
		reply.put("data", data);
		return reply;
	}

	static Map<String, Object> current(User u, int type, String id, String base) {
		if (type == 8) {
			Map<String, Object> a = account(u.accountId, u.name, 0, u.currency, base);
			a.put("databaseType", 8);
			return a;
		}
		if (type == 9) {
			Account s = u.subAccounts.get(id);
			if (s == null) {
				return null;
			}
			Map<String, Object> a = account(s.accountId, s.name, s.hideStatus, s.currency, base);
			a.put("databaseType", 9);
			return a;
		}
		Map<String, Object> r = u.records.get(key(type, id));
		return r == null ? null : recordOut(u, r, base);
	}

	/* addDataUpgrade / editDataUpgrade: stores each record and acknowledges it. */
	static Map<String, Object> upload(String cn, User u, String device, Map<String, Object> json) {
		List<Object> acks = new ArrayList<Object>();
		for (Object o : asList(json.get("data"))) {
			Map<String, Object> r = new LinkedHashMap<String, Object>(asMap(o));
			int type = toInt(r.get("databaseType"));
			String id = str(r.get("transaction_id"));
			if (id.length() == 0) {
				continue;
			}
			if (r.containsKey("attachments")) {
				putPicture(pictureName(u, type, id), str(r.remove("attachments")));
			}
			boolean known = u.records.put(key(type, id), r) != null;
			log(u, known ? EDITED : ADDED, device, type, id, 0);
			Map<String, Object> ack = new LinkedHashMap<String, Object>();
			ack.put("transaction_id", id);
			ack.put("databaseType", type);
			acks.add(ack);
		}
		Map<String, Object> reply = reply(cn, true);
		reply.put("data", acks);
		return reply;
	}

	/* deleteDataUpgrade: removes each record and acknowledges it with the token it came with. */
	static Map<String, Object> deleteUpload(String cn, User u, String device, Map<String, Object> json) {
		List<Object> acks = new ArrayList<Object>();
		for (Object o : asList(json.get("data"))) {
			Map<String, Object> r = asMap(o);
			int type = toInt(r.get("transaction_type"));
			String id = str(r.get("transaction_id"));
			Map<String, Object> removed = u.records.remove(key(type, id));
			if (removed != null) {
				STORE.pictures.remove(pictureName(u, type, id));
				log(u, DELETED, device, type, id, toInt(r.get("boolean")));
			}
			if (removed != null && type == 4) {
				// the app drops a transfer's income and expense halves with it, without sending them
				for (String half : new String[] { str(removed.get("income_id")), str(removed.get("expense_id")) }) {
					u.records.remove(key(0, half));
					STORE.pictures.remove(pictureName(u, 0, half));
				}
			}
			Map<String, Object> ack = new LinkedHashMap<String, Object>();
			ack.put("transaction_id", id);
			ack.put("usertoken_id", str(r.get("usertoken_id")));
			acks.add(ack);
		}
		Map<String, Object> reply = reply(cn, true);
		reply.put("data", acks);
		return reply;
	}

	/* A record as the app reads it: transaction_id "<id>_<TokenId>", attachments as a picture URL. */
	static Map<String, Object> recordOut(User u, Map<String, Object> r, String base) {
		Map<String, Object> out = new LinkedHashMap<String, Object>(r);
		int type = toInt(r.get("databaseType"));
		String id = str(r.get("transaction_id"));
		out.put("transaction_id", id + "_" + u.tokenId);
		String picture = pictureName(u, type, id);
		if (picture != null) {
			out.put("attachments", pictureUrl(base, picture));
		}
		return out;
	}

	static String key(int type, String id) {
		return (type == 0 || type == 1 ? "T" : String.valueOf(type)) + ":" + id;
	}

	/* Transactions, reminders and categories may carry a picture; it is named "<id>_<TokenId>". */
	static String pictureName(User u, int type, String id) {
		String folder = type == 0 || type == 1 ? "transaction_pics" : type == 3 ? "reminder_pics"
				: type == 6 ? "category_pics" : null;
		return folder == null ? null : folder + "/" + id + "_" + u.tokenId;
	}

	static void putPicture(String name, String base64) {
		if (name == null) {
			return;
		}
		byte[] bytes = base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(base64.trim());
		if (bytes.length > 0) {
			STORE.pictures.put(name, bytes);
		} else {
			STORE.pictures.remove(name);
		}
	}

	static String pictureUrl(String base, String name) {
		return STORE.pictures.containsKey(name) ? base + PIC_PATH + name : "";
	}

	static void log(User u, int kind, String device, int type, String id, int combination) {
		Change c = new Change();
		c.seq = ++STORE.lastSeq;
		c.kind = kind;
		c.device = device;
		c.type = type;
		c.id = id;
		c.combination = combination;
		if (kind == DELETED) {
			for (Change a : u.log) {
				if (a.kind == ADDED && a.id.equals(id) && key(a.type, id).equals(key(type, id))) {
					c.addSeq = a.seq;
					c.addDevice = a.device;
				}
			}
		}
		u.log.add(c);
	}

	static User userByToken(String tokenId) {
		for (User u : STORE.users.values()) {
			if (u.tokenId.equals(tokenId)) {
				return u;
			}
		}
		return null;
	}

	/* Stands in for the e-mail: keeps the code for lastSecurityCode and prints it. */
	static String mail(String email) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		STORE.securityCodes.put(email, code);
		System.out.println("DemServer: security code for " + email + ": " + code);
		return code;
	}

	// ---- replies

	static Map<String, Object> reply(String cn, boolean status) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("cn", cn);
		reply.put("status", status);
		return reply;
	}

	static Map<String, Object> failure(String cn, String message) {
		return message(reply(cn, false), message);
	}

	static Map<String, Object> message(Map<String, Object> reply, String message) {
		reply.put("message", message);
		return reply;
	}

	static Map<String, Object> forceLogin(Map<String, Object> reply, boolean force) {
		reply.put("force_login", force);
		return reply;
	}

	static Map<String, Object> retry(Map<String, Object> reply, boolean retry) {
		reply.put("retry", retry);
		return reply;
	}

	// ---- request bodies: url-encoded forms (also the JSON kind, data=<json>) and multipart

	static Map<String, String> parseBody(String contentType, byte[] body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			if (m.find()) {
				parseMultipart(new String(body, StandardCharsets.ISO_8859_1), "--" + m.group(1), form);
			}
			return form;
		}
		for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/* Parts are "--boundary CRLF headers CRLF CRLF value CRLF"; the body ends with "--boundary--". */
	static void parseMultipart(String body, String delimiter, Map<String, String> form) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || headerEnd < 0) {
				continue;
			}
			Matcher m = name.matcher(part.substring(0, headerEnd));
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			if (m.find()) {
				form.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	// ---- JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double

	static String toJson(Object v) {
		StringBuilder sb = new StringBuilder();
		writeJson(v, sb);
		return sb.toString();
	}

	static void writeJson(Object v, StringBuilder sb) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(comma);
				writeJson(String.valueOf(e.getKey()), sb);
				sb.append(':');
				writeJson(e.getValue(), sb);
				comma = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String comma = "";
			for (Object o : (List<?>) v) {
				sb.append(comma);
				writeJson(o, sb);
				comma = ",";
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	static Object parseJson(String text) {
		int[] at = { 0 };
		Object v = readJson(text, at);
		skipSpace(text, at);
		if (at[0] != text.length()) {
			throw new IllegalArgumentException("JSON text goes on at " + at[0]);
		}
		return v;
	}

	static Object readJson(String s, int[] at) {
		skipSpace(s, at);
		char c = s.charAt(at[0]);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			at[0]++;
			skipSpace(s, at);
			if (s.charAt(at[0]) == '}') {
				at[0]++;
				return map;
			}
			while (true) {
				skipSpace(s, at);
				String key = (String) readJson(s, at);
				skipSpace(s, at);
				expect(s, at, ':');
				map.put(key, readJson(s, at));
				skipSpace(s, at);
				if (s.charAt(at[0]++) == '}') {
					return map;
				}
			}
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			at[0]++;
			skipSpace(s, at);
			if (s.charAt(at[0]) == ']') {
				at[0]++;
				return list;
			}
			while (true) {
				list.add(readJson(s, at));
				skipSpace(s, at);
				if (s.charAt(at[0]++) == ']') {
					return list;
				}
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			at[0]++;
			while ((c = s.charAt(at[0]++)) != '"') {
				if (c == '\\') {
					c = s.charAt(at[0]++);
					if (c == 'u') {
						sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
						at[0] += 4;
					} else {
						sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
					}
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, at[0])) {
				at[0] += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = at[0];
		while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) {
			at[0]++;
		}
		String number = s.substring(start, at[0]);
		if (number.length() == 0) {
			throw new IllegalArgumentException("Bad JSON at " + start);
		}
		return number.matches("-?\\d{1,18}") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	static void skipSpace(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
	}

	static void expect(String s, int[] at, char c) {
		if (s.charAt(at[0]++) != c) {
			throw new IllegalArgumentException("Expected '" + c + "' at " + (at[0] - 1));
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		if (!(o instanceof Map)) {
			throw new IllegalArgumentException("Expected a JSON object");
		}
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> asList(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static int toInt(Object o) {
		try {
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
