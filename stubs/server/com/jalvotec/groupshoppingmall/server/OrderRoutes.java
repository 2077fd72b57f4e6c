// Stand-in for the app's backend (not available here): order endpoints — delivery addresses, placing and paying orders (Alipay order string, balance, 美豆), group buys joined by orders, order lists, receipt, tracking.
package com.jalvotec.groupshoppingmall.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.jalvotec.groupshoppingmall.server.Reply.money;
import static com.jalvotec.groupshoppingmall.server.Reply.num;
import static com.jalvotec.groupshoppingmall.server.Reply.obj;

public class OrderRoutes implements MallServer.Routes {
    /** Order lists answer 10 a page (the screens stop loading at fewer). */
    static final int PAGE = 10;

    @Override
    public void register(MallServer server, Store store) {
        // ---- delivery addresses (AddressActivity, EditActivity, ConfirmOrderActivity)

        // data = [ {id, name, phone, address, is_default, province, city, district} ], the default first, then newest
        server.route("user/addressList", r -> {
            List<Store.Address> mine = addressesOf(store, r.user());
            List<Object> l = new ArrayList<>();
            for (Store.Address a : r.page(mine, PAGE)) l.add(address(a));
            return l;
        });

        server.route("user/addressDetail", r -> obj("address", address(ownAddress(store, r))));

        // ConfirmOrderActivity: data.address = the default address; no address object when the user has none
        server.route("user/getDetaultAddress", r -> {
            for (Store.Address a : addressesOf(store, r.user())) {
                if (a.isDefault) return obj("address", address(a));
            }
            return obj();
        });

        // add (no id) or edit (id); the region is three adcodes of citys.json; the first address becomes the default
        server.route("user/saveAddress", r -> {
            Store.User u = r.user();
            Store.Address a = r.str("id").trim().isEmpty() ? null : ownAddress(store, r);
            String name = r.need("name", "请输入收货人");
            String phone = r.str("phone").trim();
            if (!phone.matches("1\\d{10}")) throw new Refused("请输入正确的联系电话");
            String text = r.need("address", "请输入详细地址");
            String province = r.str("province").trim(), city = r.str("city").trim(), district = r.str("district").trim();
            if (regionNames(store, province, city, district) == null) throw new Refused("请选择所在地区");
            if (a == null) {
                a = new Store.Address();
                a.id = store.newId();
                a.user = u;
                a.isDefault = addressesOf(store, u).isEmpty();
                store.addresses.add(a);
            }
            a.name = name;
            a.phone = phone;
            a.address = text;
            a.province = province;
            a.city = city;
            a.district = district;
            return Reply.ok("保存成功", obj("id", String.valueOf(a.id)));
        });

        // a removed default hands the default on to the user's newest remaining address
        server.route("user/removeAddress", r -> {
            Store.Address a = ownAddress(store, r);
            store.addresses.remove(a);
            List<Store.Address> rest = addressesOf(store, a.user);
            if (a.isDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
            return Reply.ok("删除成功", null);
        });

        server.route("user/defaultAddress", r -> {
            Store.Address a = ownAddress(store, r);
            for (Store.Address o : store.addresses) {
                if (o.user == a.user) o.isDefault = o == a;
            }
            return Reply.ok("设置成功", null);
        });

        // ---- orders

        // ConfirmOrderActivity: goods_id, type, num, pay_type (2 Alipay, 3 balance, 4 美豆), main_id (the group buy
        // to join; blank starts one for group goods), address_id. Alipay answers data = the order string for its SDK
        // and leaves the order unpaid; balance and 美豆 pay at once or refuse when short.
        server.route("order/createOrder", r -> {
            Store.User u = r.user();
            Store.Goods g = store.goods(r.str("goods_id"));
            if (g == null) throw new Refused("商品不存在");
            Store.Address address = null;
            for (Store.Address a : store.addresses) {
                if (a.user == u && String.valueOf(a.id).equals(r.str("address_id").trim())) address = a;
            }
            if (address == null) throw new Refused("请选择收货地址");
            String payType = payType(r);
            // group goods: the group buy to join (pay() checks that the user may join it, or start one when none)
            Store.GroupBuy join = null;
            if ("1".equals(g.type) && !r.str("main_id").trim().isEmpty()) {
                join = store.mayJoin(u, r.str("main_id").trim());
                if (join.goods != g) throw new Refused("团购与商品不符");
            }
            Store.Order o = new Store.Order();
            o.id = store.newId();
            o.user = u;
            o.goods = g;
            o.group = join;
            o.num = Math.max(1, r.intParam("num", 1));
            o.payPrice = g.price.multiply(BigDecimal.valueOf(o.num));
            o.voucherPrice = ("2".equals(g.type) ? g.voucher : "3".equals(g.type) ? g.integral : BigDecimal.ZERO)
                    .multiply(BigDecimal.valueOf(o.num));
            o.address = address;
            o.createAt = store.now();
            o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createAt * 1000)) + o.id;
            // listed before paying, so that a group buy it completes settles it too; a refused payment leaves no order
            store.orders.add(o);
            try {
                return pay(store, o, payType);
            } catch (Refused e) {
                store.orders.remove(o);
                throw e;
            }
        });

        // FragmentOrder tabs: status 0 all, else 1 to pay, 2 to ship, 3 to receive, 4 done; order_type 0 all, else
        // the goods type (1 group orders); newest first, 10 a page
        server.route("order/orderList", r -> {
            String status = r.str("status").trim(), type = r.str("order_type").trim();
            List<Store.Order> mine = store.ordersOf(r.user());
            Collections.reverse(mine);
            List<Store.Order> shown = new ArrayList<>();
            for (Store.Order o : mine) {
                if ((status.isEmpty() || status.equals("0") || status.equals(String.valueOf(o.status)))
                        && (type.isEmpty() || type.equals("0") || type.equals(o.goods.type))) shown.add(o);
            }
            List<Object> l = new ArrayList<>();
            for (Store.Order o : r.page(shown, PAGE)) l.add(item(r, o));
            return obj("order", l);
        });

        server.route("order/orderDetail", r -> {
            Store.Order o = ownOrder(store, r);
            Map<String, Object> m = item(r, o);
            Store.Address a = o.address;
            m.put("express_name", a.name);
            m.put("express_phone", a.phone);
            m.put("express_address", fullAddress(store, a));
            m.put("order_no", o.orderNo);
            m.put("create_at", Store.text(o.createAt));
            m.put("pay_type", o.payType);
            m.put("voucher_price", num(o.voucherPrice));
            return obj("order", m);
        });

        // an unpaid order paid again: the same ways as createOrder
        server.route("order/goPay", r -> {
            Store.Order o = ownOrder(store, r);
            if (o.status != 1) throw new Refused(o.status == 0 ? "订单已取消" : "订单已支付");
            return pay(store, o, payType(r));
        });

        server.route("order/confirm", r -> {
            Store.Order o = ownOrder(store, r);
            if (o.status != 3) throw new Refused("该订单不是待收货状态");
            o.status = 4;
            o.doneAt = store.now();
            return Reply.ok("收货成功", null);
        });

        // WlActivity: data.express[] {context, time}, newest first, from the order's payment, shipping and receipt
        server.route("order/expressInfo", r -> {
            Store.Order o = ownOrder(store, r);
            List<Object> steps = new ArrayList<>();
            if (o.status >= 2) {
                long paid = o.paidAt > 0 ? o.paidAt : o.createAt;
                steps.add(0, obj("context", "订单已支付，等待商家发货", "time", Store.text(paid)));
                if (o.status >= 3) {
                    long shipped = o.shipAt > 0 ? o.shipAt : paid;
                    steps.add(0, obj("context", "商家已发货，正在配送至：" + fullAddress(store, o.address), "time", Store.text(shipped)));
                    if (o.status == 4) {
                        steps.add(0, obj("context", "已签收，签收人：" + o.address.name, "time",
                                Store.text(o.doneAt > 0 ? o.doneAt : shipped)));
                    }
                }
            }
            return obj("express", steps);
        });

        // a group buy that ends settles its orders: winners' orders ship; the others are refunded the way they were
        // paid and closed; unpaid orders waiting to join it are cancelled
        store.onGroupEnd.add(g -> settle(store, g));
    }

    static void settle(Store store, Store.GroupBuy g) {
        for (Store.Order o : store.orders) {
            if (o.group != g) continue;
            if (o.status == 1) {
                o.status = 0;
            } else if (o.status == 2 && !(g.status == 1 && g.winners.contains(o.user))) {
                refund(store, o, g.status == 1 ? "团购未中奖退款" : "拼团失败退款");
                o.status = 0;
            }
        }
    }

    static String payType(Request r) {
        String t = r.str("pay_type").trim();
        if (!t.equals("2") && !t.equals("3") && !t.equals("4")) throw new Refused("请选择支付方式");
        return t;
    }

    /**
     * Pays the order the chosen way: Alipay answers the order string and leaves it unpaid; balance and 美豆 are
     * taken (refused when short) and a group order then opens or joins its group buy.
     */
    static Object pay(Store store, Store.Order o, String payType) {
        Store.User u = o.user;
        if ("1".equals(o.goods.type)) {
            if (o.group == null) store.mayCreate(u, String.valueOf(o.goods.id));
            else store.mayJoin(u, String.valueOf(o.group.id));
        }
        o.payType = payType;
        if (payType.equals("2")) {
            return Reply.ok("下单成功", "app_id=groupshoppingmall&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                    + "&total_amount=" + money(o.payPrice) + "&subject=" + o.goods.title);
        }
        if (payType.equals("3")) {
            if (u.balance.compareTo(o.payPrice) < 0) throw new Refused("余额不足");
            u.balance = u.balance.subtract(o.payPrice);
            store.addFlow(u, "1", false, o.payPrice, "购买商品：" + o.goods.title, o.orderNo);
        } else {
            if (u.voucher.compareTo(o.payPrice) < 0) throw new Refused("美豆不足");
            u.voucher = u.voucher.subtract(o.payPrice);
            store.addFlow(u, "6", false, o.payPrice, "购买商品：" + o.goods.title, o.orderNo);
        }
        o.status = 2;
        o.paidAt = store.now();
        // Tz goods return their 通证 (the order's voucher_price, shown as 获得通证)
        if ("3".equals(o.goods.type) && o.voucherPrice.signum() > 0) {
            u.integral = u.integral.add(o.voucherPrice);
            store.addFlow(u, "2", true, o.voucherPrice, "购物返通证", o.orderNo);
        }
        if ("1".equals(o.goods.type)) {
            if (o.group == null) {
                // the group is made inside openGroup: settle here should it complete at once
                o.group = store.openGroup(u, o.goods);
                if (o.group.status != 0) settle(store, o.group);
            } else {
                store.joinGroup(u, o.group);
            }
        }
        return Reply.ok("支付成功", obj("id", String.valueOf(o.id), "order_no", o.orderNo));
    }

    static void refund(Store store, Store.Order o, String remark) {
        if (o.payType.equals("3")) {
            o.user.balance = o.user.balance.add(o.payPrice);
            store.addFlow(o.user, "1", true, o.payPrice, remark, o.orderNo);
        } else if (o.payType.equals("4")) {
            o.user.voucher = o.user.voucher.add(o.payPrice);
            store.addFlow(o.user, "6", true, o.payPrice, remark, o.orderNo);
        }
    }

    /** A list row (OrderListBean); orderDetail adds the rest. */
    static Map<String, Object> item(Request r, Store.Order o) {
        Store.GroupBuy g = o.group;
        String result = g == null || g.status == 0 ? "0" : g.status == 1 ? "1" : "2";
        String status = g == null || g.status == 0 ? "0" : g.status == 1 && g.winners.contains(o.user) ? "1" : "2";
        return obj("id", String.valueOf(o.id), "goods_logo", r.img(o.goods.logo), "goods_title", o.goods.title,
                "pay_price", money(o.payPrice), "order_type", o.goods.type, "group_result", result, "group_status", status,
                "status", String.valueOf(o.status), "residue", String.valueOf(g == null ? o.goods.groupNum : g.residue()),
                "end_time", g == null ? 0L : g.endTime);
    }

    static Store.Order ownOrder(Store store, Request r) {
        Store.User u = r.user();
        long id = Store.id(r.str("id"));
        for (Store.Order o : store.orders) {
            if (o.id == id && o.user == u) return o;
        }
        throw new Refused("订单不存在");
    }

    /** The user's addresses, the default first, then the newest. */
    static List<Store.Address> addressesOf(Store store, Store.User u) {
        List<Store.Address> l = new ArrayList<>();
        for (Store.Address a : store.addresses) {
            if (a.user == u) l.add(0, a);
        }
        for (Store.Address a : new ArrayList<>(l)) {
            if (a.isDefault) {
                l.remove(a);
                l.add(0, a);
            }
        }
        return l;
    }

    static Store.Address ownAddress(Store store, Request r) {
        Store.User u = r.user();
        long id = Store.id(r.str("id"));
        for (Store.Address a : store.addresses) {
            if (a.id == id && a.user == u) return a;
        }
        throw new Refused("地址不存在");
    }

    static Map<String, Object> address(Store.Address a) {
        return obj("id", String.valueOf(a.id), "name", a.name, "phone", a.phone, "address", a.address,
                "is_default", a.isDefault ? "1" : "0", "province", a.province, "city", a.city, "district", a.district);
    }

    /** The region names and the typed address, as a parcel is labelled. */
    static String fullAddress(Store store, Store.Address a) {
        String region = regionNames(store, a.province, a.city, a.district);
        return (region == null ? "" : region) + a.address;
    }

    /**
     * "广东省广州市天河区" for adcodes of citys.json; null unless province and city name a city of that province
     * and district one of its districts (blank when the city has none).
     */
    static String regionNames(Store store, String province, String city, String district) {
        for (JsonElement p : Store.arr(store.regions, "region")) {
            JsonObject po = p.getAsJsonObject();
            if (!province.equals(Store.str(po, "adcode", ""))) continue;
            for (JsonElement c : Store.arr(po, "sub")) {
                JsonObject co = c.getAsJsonObject();
                if (!city.equals(Store.str(co, "adcode", ""))) continue;
                String names = Store.str(po, "name", "") + Store.str(co, "name", "");
                if (Store.arr(co, "sub").size() == 0) return district.isEmpty() ? names : null;
                for (JsonElement d : Store.arr(co, "sub")) {
                    if (district.equals(Store.str(d.getAsJsonObject(), "adcode", ""))) return names + Store.str(d.getAsJsonObject(), "name", "");
                }
            }
        }
        return null;
    }
}
