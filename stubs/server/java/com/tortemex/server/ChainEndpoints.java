package com.tortemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortemex.server.StandInServer.Reply;
import com.tortemex.server.StandInServer.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's endpoints of the chain accounts ("eggs"), under /app/api/blockChain/ (the
 * paths the app's chain_base_url setting leads to). Accounts live by address, each with its public
 * key, name, password, egg balance and transfer records; a user sees the accounts bound to him
 * (created by him; binding a key file restores only an account he owns). A user's eggs earned in the app wait off the chain
 * until extracted into an account; only a test's own call gives them (creditEggs) or opens an
 * account holding some (openAccount). The data file adds one author's account to reward. Every endpoint
 * answers 152 for a guest. A reward checks the password and the signature the app's
 * BlockChainUtils.sign makes: lower-case hex HmacSHA256 of address+chain+pwd+timestmp under the
 * account's public key.
 */
public class ChainEndpoints {

    static final String PATH = "/app/api/blockChain/";
    /** Refused: bad input, wrong password or signature, too few eggs. */
    static final int FAILED = 142;
    static final int WRONG_CODE = 114;
    static final int NO_ACCOUNT = 203;
    /** The address is already bound to this user. */
    static final int ALREADY_BOUND = 211;

    private static final SecureRandom random = new SecureRandom();
    private static final Map<StandInServer, ChainEndpoints> parts = new ConcurrentHashMap<>();

    /** Address → {address, publicKey, accountName, owner, pwd, balance, records[]}. */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** User name → the addresses bound to the user. */
    private final Map<String, Set<String>> bound = new ConcurrentHashMap<>();
    /** User name → eggs not yet extracted. */
    private final Map<String, Long> eggs = new ConcurrentHashMap<>();
    private JsonObject states;
    private String extractName;

    static void register(StandInServer server) throws IOException {
        ChainEndpoints part = new ChainEndpoints();
        JsonObject chain = StandInServer.load("chain.json");
        for (JsonElement e : chain.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            account.add("records", new JsonArray());
            part.accounts.put(account.get("address").getAsString(), account);
            part.boundTo(account.get("owner").getAsString()).add(account.get("address").getAsString());
        }
        part.states = chain.getAsJsonObject("states");
        part.extractName = chain.get("extractName").getAsString();
        parts.put(server, part);
        part.route(server, "createAccount/", part::create);
        part.route(server, "account/", part::account);
        part.route(server, "bindAccount/", part::bind);
        part.route(server, "accountDetails/", part::details);
        part.route(server, "renameAccount/", part::rename);
        part.route(server, "exceptional/", part::reward);
        part.route(server, "getChain/", (user, request) -> {
            JsonObject data = new JsonObject();
            data.addProperty("chainNum", String.valueOf(part.eggs.getOrDefault(user, 0L)));
            return Reply.ok(data);
        });
        part.route(server, "msgAuthCode/", (user, request) -> {
            String phone = request.param("phoneNum");
            if (phone == null || !phone.matches("1\\d{10}")) return Reply.error(FAILED, "请输入正确的手机号");
            server.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return new Reply(StandInServer.OK, "验证码已发送", null);
        });
        part.route(server, "extractChain/", (user, request) -> part.extract(server, user, request));
    }

    /** Gives a user n eggs to extract; only a test's own call does this. */
    public static void creditEggs(StandInServer server, String user, long n) {
        parts.get(server).eggs.merge(user, n, Long::sum);
    }

    /** The egg balance of an account, as the server keeps it. */
    public static long balance(StandInServer server, String address) {
        return parts.get(server).accounts.get(address).get("balance").getAsLong();
    }

    /** The lower-case hex HmacSHA256 of content under key. */
    public static String sign(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    private interface UserHandler {
        Reply handle(String user, Request request) throws Exception;
    }

    private void route(StandInServer server, String name, UserHandler handler) {
        server.route(PATH + name, request -> {
            String user = server.userOf(request);
            if (user == null) return Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            return handler.handle(user, request);
        });
    }

    private Set<String> boundTo(String user) {
        return bound.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
    }

    /** The user's account at the request's "address", or null. */
    private JsonObject own(String user, String address) {
        return address != null && boundTo(user).contains(address) ? accounts.get(address) : null;
    }

    private static JsonObject info(JsonObject account, boolean withKey) {
        JsonObject info = new JsonObject();
        info.add("address", account.get("address"));
        if (withKey) info.add("publicKey", account.get("publicKey"));
        info.add("accountName", account.get("accountName"));
        info.addProperty("balance", String.valueOf(account.get("balance").getAsLong()));
        return info;
    }

    private Reply create(String user, Request request) throws Exception {
        String pwd = request.param("pwd");
        if (pwd == null || pwd.length() < 8) return Reply.error(FAILED, "密码至少需要 8 位");
        return Reply.ok(info(newAccount(user, pwd, 0), true));
    }

    /** For tests: creates an account of user's with password pwd holding n eggs; returns its address. */
    public static String openAccount(StandInServer server, String user, String pwd, long n) throws Exception {
        return parts.get(server).newAccount(user, pwd, n).get("address").getAsString();
    }

    private JsonObject newAccount(String user, String pwd, long n) throws Exception {
        byte[] seed = new byte[32];
        random.nextBytes(seed);
        String address = "0x" + hex(MessageDigest.getInstance("SHA-256").digest(seed)).substring(0, 40);
        random.nextBytes(seed);
        JsonObject account = new JsonObject();
        account.addProperty("address", address);
        account.addProperty("publicKey", hex(MessageDigest.getInstance("SHA-256").digest(seed)));
        account.addProperty("accountName", "账户" + (boundTo(user).size() + 1));
        account.addProperty("owner", user);
        account.addProperty("pwd", pwd);
        account.addProperty("balance", n);
        account.add("records", new JsonArray());
        accounts.put(address, account);
        boundTo(user).add(address);
        return account;
    }

    private Reply account(String user, Request request) {
        JsonObject account = own(user, request.param("address"));
        return account == null ? Reply.error(NO_ACCOUNT, "账户不存在") : Reply.ok(info(account, true));
    }

    private Reply bind(String user, Request request) {
        String address = request.param("address");
        JsonObject account = address == null ? null : accounts.get(address);
        if (account == null || !user.equals(account.get("owner").getAsString())) return Reply.error(NO_ACCOUNT, "账户不存在");
        if (!boundTo(user).add(address)) return new Reply(ALREADY_BOUND, "该账户已绑定", info(account, true));
        return Reply.ok(info(account, true));
    }

    private Reply details(String user, Request request) {
        JsonObject account = own(user, request.param("address"));
        if (account == null) return Reply.error(NO_ACCOUNT, "账户不存在");
        JsonArray list = new JsonArray();
        JsonArray records = account.getAsJsonArray("records");
        for (int i = records.size() - 1; i >= 0; i--) list.add(records.get(i).deepCopy());
        JsonObject data = new JsonObject();
        data.add("account", info(account, false));
        data.add("detailList", list);
        return Reply.ok(data);
    }

    private Reply rename(String user, Request request) {
        JsonObject account = own(user, request.param("address"));
        if (account == null) return Reply.error(NO_ACCOUNT, "账户不存在");
        String name = request.param("accountName") == null ? "" : request.param("accountName").trim();
        if (name.isEmpty()) return Reply.error(FAILED, "账户名不能为空");
        account.addProperty("accountName", name);
        return Reply.ok(info(account, false));
    }

    private Reply reward(String user, Request request) throws Exception {
        String address = request.param("address");
        JsonObject from = own(user, address);
        if (from == null) return Reply.error(NO_ACCOUNT, "账户不存在");
        String toAddress = request.param("toAddress");
        JsonObject to = toAddress == null || toAddress.equals(address) ? null : accounts.get(toAddress);
        if (to == null) return Reply.error(NO_ACCOUNT, "收款账户不存在");
        long n = count(request.param("chain"));
        if (n <= 0) return Reply.error(FAILED, "打赏数量有误");
        String pwd = request.param("pwd");
        if (!from.get("pwd").getAsString().equals(pwd)) return Reply.error(FAILED, "密码错误");
        String content = address + request.param("chain") + pwd + request.param("timestmp");
        if (!sign(content, from.get("publicKey").getAsString()).equals(request.param("sign"))) {
            return Reply.error(FAILED, "签名错误");
        }
        if (from.get("balance").getAsLong() < n) return Reply.error(FAILED, "鸡蛋余额不足");
        synchronized (this) {
            from.addProperty("balance", from.get("balance").getAsLong() - n);
            to.addProperty("balance", to.get("balance").getAsLong() + n);
        }
        String tx = hex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
        record(from, to.get("accountName").getAsString(), "-" + n, tx, states.get("done").getAsString());
        record(to, from.get("accountName").getAsString(), "+" + n, tx, states.get("done").getAsString());
        return Reply.ok(info(from, false));
    }

    private Reply extract(StandInServer server, String user, Request request) throws Exception {
        JsonObject account = own(user, request.param("address"));
        if (account == null) return Reply.error(NO_ACCOUNT, "账户不存在");
        String phone = request.param("phoneNum");
        String code = request.param("msgAuthCode");
        if (phone == null || code == null || !server.smsCodes.remove(phone, code)) return Reply.error(WRONG_CODE, "验证码错误");
        long n = count(request.param("chainNum"));
        long have = eggs.getOrDefault(user, 0L);
        if (have <= 0) return Reply.error(FAILED, "没有可提取的鸡蛋");
        if (n <= 0 || n > have) return Reply.error(FAILED, "提取数量有误");
        synchronized (this) {
            eggs.put(user, have - n);
            account.addProperty("balance", account.get("balance").getAsLong() + n);
        }
        String tx = hex(MessageDigest.getInstance("SHA-256")
                .digest((account.get("address").getAsString() + n + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
        record(account, extractName, "+" + n, tx, states.get("arrived").getAsString());
        return Reply.ok(info(account, false));
    }

    private static long count(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void record(JsonObject account, String toName, String loss, String tx, String state) {
        JsonObject r = new JsonObject();
        r.addProperty("toName", toName);
        r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        r.addProperty("loss", loss);
        r.addProperty("chain", "0x" + tx);
        r.addProperty("state", state);
        account.getAsJsonArray("records").add(r);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
