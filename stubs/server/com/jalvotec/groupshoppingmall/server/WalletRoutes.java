// Stand-in for the app's backend (not available here): wallet endpoints — flows, red packet and 通证 exchanges, donations, withdrawals, vouchers, my group buys, messages, invitation and team.
package com.jalvotec.groupshoppingmall.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.jalvotec.groupshoppingmall.server.Reply.money;
import static com.jalvotec.groupshoppingmall.server.Reply.num;
import static com.jalvotec.groupshoppingmall.server.Reply.obj;

/**
 * Flow cates (user/flow, WallActivity's rows): 1 balance, 2 通证 (integral), 3 福利红包, 4 贡献值红包, 5 团购红包, 6 美豆.
 * integral_rate is the price of one 通证 in yuan; integral_to_ratio the donation fee in percent; withdraw_low and
 * withdraw_rate the smallest withdrawal and its fee in percent (seed settings).
 */
public class WalletRoutes implements MallServer.Routes {
    static final int PAGE = 10;

    @Override
    public void register(MallServer server, Store store) {
        // WallDetail (cate "" = all), WallNewDetail "1", WallIntegral "2", CouponDetail / FragmentCouponDetail "6"
        server.route("user/flow", r -> {
            Store.User u = r.user();
            String cate = r.str("cate").trim();
            List<Object> rows = new ArrayList<>();
            for (Store.Flow f : newestFirst(store.flows)) {
                if (f.user == u && (cate.isEmpty() || cate.equals(f.cate))) rows.add(flowRow(f));
            }
            return obj("list", r.page(rows, PAGE));
        });

        // WallActivity / WallRedPacketActivity: the whole red packet of type 1 福利, 2 贡献值, 3 团购 (less its frozen part) into the balance
        server.route("user/exchangeBalance", r -> {
            Store.User u = r.user();
            String type = r.str("type");
            BigDecimal amount = redPacket(u, type);
            if (amount.signum() <= 0) throw new Refused("没有可兑换的红包");
            takeRedPacket(u, type, amount);
            store.addFlow(u, redCate(type), false, amount, "兑换到余额", null);
            u.balance = u.balance.add(amount);
            store.addFlow(u, "1", true, amount, redName(type) + "兑换", null);
            return Reply.ok("兑换成功", null);
        });

        // WallActivity / WallRedPacketActivity: the whole 福利 (1) or 贡献值 (2) red packet into 通证 at integral_rate
        server.route("user/exchangeIntegral", r -> {
            Store.User u = r.user();
            String type = r.str("type");
            if (!"1".equals(type) && !"2".equals(type)) throw new Refused("该红包不能兑换通证");
            BigDecimal amount = redPacket(u, type);
            if (amount.signum() <= 0) throw new Refused("没有可兑换的红包");
            BigDecimal integral = amount.divide(rate(store), 4, RoundingMode.DOWN);
            takeRedPacket(u, type, amount);
            store.addFlow(u, redCate(type), false, amount, "兑换到通证", null);
            u.integral = u.integral.add(integral);
            store.addFlow(u, "2", true, integral, redName(type) + "兑换", null);
            return Reply.ok("兑换成功", null);
        });

        // 通证 into the balance at integral_rate: WallIntegralActivity sends num; WallActivity none (all of it)
        server.route("user/withdrawIntrgral", r -> {
            Store.User u = r.user();
            BigDecimal n = r.str("num").trim().isEmpty() ? u.integral : amount(r.str("num"));
            if (n.signum() <= 0) throw new Refused(u.integral.signum() <= 0 ? "没有可兑换的通证" : "请输入有效数量");
            if (n.compareTo(u.integral) > 0) throw new Refused("通证不足");
            BigDecimal yuan = n.multiply(rate(store)).setScale(2, RoundingMode.DOWN);
            if (yuan.signum() <= 0) throw new Refused("兑换数量太少");
            u.integral = u.integral.subtract(n);
            store.addFlow(u, "2", false, n, "兑换到余额", null);
            u.balance = u.balance.add(yuan);
            store.addFlow(u, "1", true, yuan, "通证兑换", null);
            return Reply.ok("兑换成功", null);
        });

        // IntegralActivity / WallActivity: num 通证 to the user with this phone; the giver also pays integral_to_ratio % of it
        server.route("user/IntegralDonate", r -> {
            Store.User u = r.user();
            Store.User to = store.userByPhone(r.str("phone").trim());
            if (to == null) throw new Refused("该用户不存在");
            if (to == u) throw new Refused("不能转赠给自己");
            BigDecimal n = amount(r.str("num"));
            if (n.signum() <= 0) throw new Refused("请输入有效数量");
            BigDecimal fee = n.multiply(new BigDecimal(store.setting("integral_to_ratio"))).divide(new BigDecimal(100), 4, RoundingMode.HALF_UP);
            BigDecimal total = n.add(fee);
            if (total.compareTo(u.integral) > 0) throw new Refused("通证不足");
            u.integral = u.integral.subtract(total);
            store.addFlow(u, "2", false, total, "转赠给" + to.phone + "（手续费" + num(fee) + "）", null);
            to.integral = to.integral.add(n);
            store.addFlow(to, "2", true, n, "来自" + u.phone + "的转赠", null);
            return Reply.ok("转赠成功", null);
        });

        // PostalActivity
        server.route("user/withdrawPage", r -> obj("balance", money(r.user().balance),
                "low", store.setting("withdraw_low"), "rate", store.setting("withdraw_rate")));

        // PostalActivity: money (at least withdraw_low, at most the balance) to an Alipay account, less withdraw_rate %
        server.route("user/withdrawBalnce", r -> {
            Store.User u = r.user();
            BigDecimal m = amount(r.str("money"));
            if (m.signum() <= 0) throw new Refused("请输入正确的金额");
            if (m.compareTo(new BigDecimal(store.setting("withdraw_low"))) < 0) throw new Refused("最低提现" + store.setting("withdraw_low") + "元");
            if (m.compareTo(u.balance) > 0) throw new Refused("余额不足");
            BigDecimal fee = m.multiply(new BigDecimal(store.setting("withdraw_rate"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            u.balance = u.balance.subtract(m);
            store.addFlow(u, "1", false, m, "提现到支付宝" + r.str("ali_username").trim() + "（手续费" + money(fee) + "）", null);
            return Reply.ok("提交成功", null);
        });

        // RedListActivity: the user's group buy red packets, is_prize 1 when that group was won
        server.route("user/tuanList", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Store.GroupResult g : newestFirst(store.results)) {
                if (g.user == u) list.add(obj("name", g.group.goods.title, "money", money(g.redpack), "is_prize", g.won ? 1 : 0));
            }
            return obj("list", list);
        });

        // FragmentCoupon: status "0" all, "1" unused, "2" used
        server.route("user/voucherList", r -> {
            Store.User u = r.user();
            String status = r.str("status");
            List<Object> list = new ArrayList<>();
            for (Store.Voucher v : newestFirst(store.vouchers)) {
                String s = v.used ? "2" : "1";
                if (v.user == u && (status.isEmpty() || "0".equals(status) || status.equals(s))) {
                    list.add(obj("start_time", Store.text(v.createAt).substring(0, 10), "end_time", Store.text(v.endAt).substring(0, 10),
                            "money", money(v.beans), "status", s));
                }
            }
            return obj("voucher", r.page(list, PAGE));
        });

        // FragmentCouponChange (兑换明细): the user's exchanges of 美豆 for vouchers
        server.route("coupon_user/midouExchangeList", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Store.Voucher v : newestFirst(store.vouchers)) {
                if (v.user == u) list.add(obj("cate", "6", "remark", "兑换" + money(v.beans) + "元代金券",
                        "create_at", Store.text(v.createAt), "do", "0", "num", num(v.beans)));
            }
            return obj("list", r.page(list, PAGE));
        });

        // FragmentMyGroup: the group buys the user is in; status "0" all, "1" complete, "2" failed; item status as the group's
        server.route("user/myGroup", r -> {
            Store.User u = r.user();
            String status = r.str("status");
            List<Object> list = new ArrayList<>();
            for (Store.GroupBuy g : newestFirst(store.groups)) {
                String s = String.valueOf(g.status);
                if (g.members.contains(u) && (status.isEmpty() || "0".equals(status) || status.equals(s))) {
                    Map<String, Object> item = g.goods.item(r);
                    item.put("status", s);
                    list.add(item);
                }
            }
            return obj("goods", r.page(list, PAGE));
        });

        // MsgActivity: every message newest first, `limit` a page; is_read from the user's read marks
        server.route("user/messageList", r -> {
            Store.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Store.Message m : newestFirst(store.messages)) {
                list.add(obj("id", String.valueOf(m.id), "title", m.title, "content", m.content.replaceAll("<[^>]*>", ""),
                        "create_at", m.createAt, "is_read", u.readMessages.contains(m.id) ? "1" : "0"));
            }
            return obj("total", store.messages.size(), "message", r.page(list, Math.max(1, r.intParam("limit", PAGE))));
        });

        // MsgDetailActivity: data.message; the user has read it from now on
        server.route("user/messageDetail", r -> {
            Store.User u = r.user();
            long id = Store.id(r.str("id"));
            for (Store.Message m : store.messages) {
                if (m.id == id) {
                    u.readMessages.add(m.id);
                    return obj("message", obj("id", String.valueOf(m.id), "title", m.title, "content", m.content, "create_at", m.createAt));
                }
            }
            throw new Refused("消息不存在");
        });

        // MyInvActivity: the seed's invitation banners and the URL of the QR code; FragmentMain's scan takes the code after "code="
        server.route("index/invitePage", r -> {
            Store.User u = r.user();
            List<String> banner = new ArrayList<>();
            for (String n : Store.strings(Store.obj(store.seed, "invite"), "banner")) banner.add(r.img(n));
            return obj("banner", banner, "url", r.base + "/invite?code=" + u.inviteCode);
        });

        // MyTeamNewActivity / MyTeamActivity: the users bound to this user's code, with what each has paid for orders
        server.route("user/myTeam", r -> {
            Store.User u = r.user();
            List<Object> team = new ArrayList<>();
            for (Store.User m : store.users) {
                if (m.parent != u) continue;
                BigDecimal consume = BigDecimal.ZERO;
                for (Store.Order o : store.ordersOf(m)) {
                    if (o.paid()) consume = consume.add(o.payPrice);
                }
                team.add(obj("nickname", m.nickname, "phone", m.phone, "consume", money(consume)));
            }
            return obj("num", String.valueOf(team.size()), "team", r.page(team, PAGE));
        });
    }

    /** The most 通证 the user can give with the fee on top (user/index integral_donate, IntegralActivity's "全部"). */
    static BigDecimal donatable(Store.User u, Store store) {
        BigDecimal hundred = new BigDecimal(100);
        return u.integral.multiply(hundred).divide(hundred.add(new BigDecimal(store.setting("integral_to_ratio"))), 4, RoundingMode.DOWN);
    }

    static Map<String, Object> flowRow(Store.Flow f) {
        boolean count = "2".equals(f.cate) || "6".equals(f.cate);
        return obj("cate", f.cate, "remark", f.remark, "create_at", Store.text(f.createAt), "order_no", f.orderNo,
                "do", f.plus ? "1" : "0", "num", count ? num(f.num) : money(f.num));
    }

    static <T> List<T> newestFirst(List<T> l) {
        List<T> copy = new ArrayList<>(l);
        Collections.reverse(copy);
        return copy;
    }

    /** A decimal amount the user typed; 0 when it is not a number. */
    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static BigDecimal rate(Store store) {
        return new BigDecimal(store.setting("integral_rate"));
    }

    /** What the red packet of this type holds for exchange (the 团购 one less its frozen part). */
    static BigDecimal redPacket(Store.User u, String type) {
        if ("1".equals(type)) return u.fuliRed;
        if ("2".equals(type)) return u.gongRed;
        if ("3".equals(type)) return u.tuanTotal.subtract(u.tuanFreeze);
        throw new Refused("兑换类型不正确");
    }

    static void takeRedPacket(Store.User u, String type, BigDecimal amount) {
        if ("1".equals(type)) u.fuliRed = u.fuliRed.subtract(amount);
        if ("2".equals(type)) u.gongRed = u.gongRed.subtract(amount);
        if ("3".equals(type)) u.tuanTotal = u.tuanTotal.subtract(amount);
    }

    static String redCate(String type) {
        return String.valueOf(Integer.parseInt(type) + 2);
    }

    static String redName(String type) {
        return "1".equals(type) ? "福利红包" : "2".equals(type) ? "贡献值红包" : "团购红包";
    }
}
