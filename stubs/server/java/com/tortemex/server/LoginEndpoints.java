package com.tortemex.server;

import com.google.gson.JsonObject;
import com.tortemex.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

/** The stand-in server's endpoints of the login and account part: SMS codes, login by phone, password or third-party identity, binding, passwords. */
class LoginEndpoints {

    /** The SMS code was wrong or none was sent. */
    static final int WRONG_CODE = 114;
    /** Refused: wrong account or password, bad input. */
    static final int FAILED = 142;
    /** The phone is bound to another account; the app may ask again with rebind "1". */
    static final int PHONE_TAKEN = 181;

    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        server.route("/api/user/msgAuthCode", request -> {
            String phone = request.param("phoneNum");
            if (!isPhone(phone)) return Reply.error(FAILED, "请输入正确的手机号");
            server.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return new Reply(StandInServer.OK, "验证码已发送", null);
        });

        // The app parses the data of every login reply, so refusals carry an empty object too.
        server.route("/api/user/loginFy", request -> {
            String type = request.param("logintype");
            String user;
            if ("1".equals(type)) {
                user = request.param("username");
                String pwd = user == null ? null : server.passwords.get(user);
                if (pwd == null || !pwd.equals(password(request.param("pwd")))) {
                    return new Reply(FAILED, "账号或密码错误", new JsonObject());
                }
            } else if ("2".equals(type)) {
                String phone = request.param("username");
                if (!takeCode(server, phone, request.param("authcode"))) {
                    return new Reply(WRONG_CODE, "验证码错误", new JsonObject());
                }
                user = userOfPhone(server, phone);
                if (user == null) {
                    user = phone;
                    server.sessions.remove(server.login(user));
                    server.users.get(user).addProperty("phoneNum", phone);
                }
            } else if ("3".equals(type)) {
                String uid = request.param("uid");
                if (isEmpty(uid)) return new Reply(FAILED, "授权失败", new JsonObject());
                user = server.thirdParty.get("weixin:" + uid);
                if (user == null) {
                    user = "wx_" + uid;
                    server.sessions.remove(server.login(user));
                    JsonObject info = server.users.get(user);
                    info.addProperty("nickname", request.param("nickname"));
                    info.addProperty("avatarUrl", request.param("iconurl"));
                    info.addProperty("sex", request.param("sex"));
                    server.thirdParty.put("weixin:" + uid, user);
                }
            } else {
                return new Reply(FAILED, "不支持的登录方式", new JsonObject());
            }
            return Reply.ok(sidOf(server.login(user)));
        });

        server.route("/api/user/modifyPwd", request -> {
            String user = server.userOf(request);
            if (user == null) return Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            if (!server.passwords.getOrDefault(user, "").equals(password(request.param("oldPwd")))) {
                return Reply.error(FAILED, "原密码错误");
            }
            String newPwd = password(request.param("newPwd"));
            if (newPwd.isEmpty()) return Reply.error(FAILED, "请输入新密码");
            server.passwords.put(user, newPwd);
            return new Reply(StandInServer.OK, "密码修改成功", null);
        });

        // Logs in with a session another client holds: the sid must be the named user's.
        server.route("/api/user/thirdLogin", request -> {
            String user = request.param("username");
            String sid = request.param("sid");
            if (user == null || sid == null || !user.equals(server.sessions.get(sid))) {
                return Reply.error(WRONG_CODE, "登录信息已失效");
            }
            return Reply.ok(sidOf(sid));
        });

        server.route("/api/fread/user/bindPhoneNum", request -> {
            String user = server.userOf(request);
            if (user == null) return Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            String phone = request.param("phoneNum");
            if (!isPhone(phone)) return Reply.error(FAILED, "请输入正确的手机号");
            String code = request.param("msgAuthCode");
            if (code == null || !code.equals(server.smsCodes.get(phone))) return Reply.error(WRONG_CODE, "验证码错误");
            String owner = userOfPhone(server, phone);
            if (owner != null && !owner.equals(user)) {
                if (!"1".equals(request.param("rebind"))) {
                    return Reply.error(PHONE_TAKEN, "该号码已绑定其他账号，是否需要重新绑定？");
                }
                server.users.get(owner).addProperty("phoneNum", "");
            }
            server.smsCodes.remove(phone);
            server.users.get(user).addProperty("phoneNum", phone);
            return new Reply(StandInServer.OK, "绑定成功", null);
        });

        // A third-party identity (type 2 = Huawei ID): bound to the session's user, or else it
        // logs in as the identity's user, created on its first use.
        server.route("/api/user/bind", request -> {
            String openId = request.param("openId");
            if (isEmpty(openId) || isEmpty(request.param("authtoken"))) return Reply.error(FAILED, "授权失败");
            String key = "bind" + request.param("type") + ":" + openId;
            String user = server.userOf(request);
            String owner = server.thirdParty.get(key);
            if (user != null) {
                if (owner != null && !owner.equals(user)) return Reply.error(FAILED, "该帐号已绑定其他用户");
                server.thirdParty.put(key, user);
                return Reply.ok(sidOf(request.sessionId()));
            }
            if (owner == null) {
                owner = key.replace(':', '_');
                server.thirdParty.put(key, owner);
            }
            return Reply.ok(sidOf(server.login(owner)));
        });
    }

    private static JsonObject sidOf(String sid) {
        JsonObject data = new JsonObject();
        data.addProperty("sid", sid);
        return data;
    }

    /** The password as the app sends it: Base64 of the password followed by the fixed suffix "acme". */
    private static String password(String sent) {
        if (isEmpty(sent)) return "";
        String plain = new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
        return plain.endsWith("acme") ? plain.substring(0, plain.length() - 4) : plain;
    }

    /** True, and the code is used up, when code is the one waiting for phone. */
    private static boolean takeCode(StandInServer server, String phone, String code) {
        return phone != null && code != null && server.smsCodes.remove(phone, code);
    }

    private static String userOfPhone(StandInServer server, String phone) {
        for (Map.Entry<String, JsonObject> e : server.users.entrySet()) {
            JsonObject info = e.getValue();
            if (info.has("phoneNum") && phone.equals(info.get("phoneNum").getAsString())) return e.getKey();
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
