package com.tortemex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's endpoints of the recharge and wallet part: the recharge page (the user's
 * balance and the price list of data/recharge.json) and the orders of the Huawei pay step.
 */
class RechargeEndpoints {

    static void register(StandInServer server) throws IOException {
        JsonObject recharge = StandInServer.load("recharge.json");
        // Order id → the order: user, type, money, vipId, state. Orders stay unpaid here.
        Map<String, JsonObject> orders = new ConcurrentHashMap<>();
        AtomicLong nextOrder = new AtomicLong(1);

        server.route("/api/recharge/getRechargeInfo", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"activeDescv", "reminder", "bankCardUrl", "yeePayUrl",
                    "phoneBillUrl", "rechargeAgreemenUrlt", "priceList"}) {
                data.add(key, recharge.get(key).deepCopy());
            }
            data.addProperty("balance", server.users.get(user).get("balance").getAsString());
            return StandInServer.Reply.ok(data);
        });

        // An order for the HMS pay step: "pay" must be one of the listed prices, "vip" names its
        // VIP option. Nothing is credited here; the pay stand-in answers unpaid.
        server.route("/api/user/huaweiPayInfo", request -> {
            String user = server.userOf(request);
            if (user == null) return StandInServer.Reply.error(StandInServer.NOT_LOGGED_IN, "请先登录");
            String type = request.param("type");
            String money = request.param("money");
            String vipId = request.param("vipId");
            JsonObject price = null;
            if ("pay".equals(type)) {
                for (JsonElement item : recharge.getAsJsonArray("priceList")) {
                    if (item.getAsJsonObject().get("price").getAsString().equals(money)) {
                        price = item.getAsJsonObject();
                        break;
                    }
                }
                if (price == null) return StandInServer.Reply.error(101, "充值金额无效");
            } else if (!"vip".equals(type) || vipId == null || vipId.isEmpty()) {
                return StandInServer.Reply.error(101, "支付类型无效");
            }
            double amount;
            try {
                amount = Double.parseDouble(money);
            } catch (Exception e) {
                return StandInServer.Reply.error(101, "充值金额无效");
            }
            if (amount <= 0) return StandInServer.Reply.error(101, "充值金额无效");

            String orderId = "HW" + nextOrder.getAndIncrement();
            JsonObject order = new JsonObject();
            order.addProperty("user", user);
            order.addProperty("type", type);
            order.addProperty("money", money);
            order.addProperty("vipId", vipId);
            order.addProperty("state", "unpaid");
            orders.put(orderId, order);

            JsonObject merchant = recharge.getAsJsonObject("huaweiMerchant");
            JsonObject payInfo = merchant.deepCopy();
            payInfo.addProperty("productName", "pay".equals(type)
                    ? price.get("bookCurrency").getAsString() + "书币" : "VIP会员");
            payInfo.addProperty("productDesc", "pay".equals(type) ? "书币充值" : "VIP会员 " + vipId);
            payInfo.addProperty("amount", String.format("%.2f", amount));
            payInfo.addProperty("requestId", orderId);
            payInfo.addProperty("sign", sign(payInfo));
            JsonObject data = new JsonObject();
            data.add("payInfo", payInfo);
            return StandInServer.Reply.ok(data);
        });
    }

    /** A digest of the order's fields, standing in for the merchant's signature. */
    private static String sign(JsonObject payInfo) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(payInfo.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

}
