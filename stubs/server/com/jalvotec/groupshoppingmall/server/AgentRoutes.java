// Stand-in for the app's backend (not available here): agent and relay station endpoints — agent levels, application and payment, regions, integral needed, image upload, station applications, my stations, stations near a position.
package com.jalvotec.groupshoppingmall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.jalvotec.groupshoppingmall.server.Reply.money;
import static com.jalvotec.groupshoppingmall.server.Reply.num;
import static com.jalvotec.groupshoppingmall.server.Reply.obj;

/**
 * Agent levels are the seed's agent_cates: id 1 province, 2 city, 3 district agent (the levels of ApplyAgentActivity),
 * each with its fee (price), the integral given on payment (integral) and the integral an application needs
 * (need_integral). A relay station application needs settings.relay_integral for each approved station already in
 * its district, plus one. Applications take the needed integral from the user. Regions are citys.json's.
 */
public class AgentRoutes implements MallServer.Routes {
    static final int PAGE = 10;

    @Override
    public void register(MallServer server, Store store) {
        // AgentPayActivity (InfoBean): the level the user applied for
        server.route("agent/orderPage", r -> {
            JsonObject cate = appliedCate(store, r.user());
            return obj("agent", obj("title", Store.str(cate, "title", ""), "price", Store.str(cate, "price", "0"),
                    "integral", Store.str(cate, "integral", "0")));
        });

        // AgentPayActivity: pay_type 3 pays the fee from the balance; 2 answers the Alipay order string
        server.route("agent/createOrder", r -> {
            Store.User u = r.user();
            JsonObject cate = appliedCate(store, u);
            if (u.agentPaid) throw new Refused("您已经是代理商了");
            if (!u.agentCateId.equals(r.str("cate_id").trim())) throw new Refused("代理类型不正确");
            BigDecimal price = Store.dec(cate, "price");
            String payType = r.str("pay_type");
            if ("2".equals(payType)) {
                return "app_id=mall&method=alipay.trade.app.pay&out_trade_no=AG" + u.id + "_" + store.newId()
                        + "&subject=" + Store.str(cate, "title", "") + "&total_amount=" + money(price);
            }
            if (!"3".equals(payType)) throw new Refused("不支持的支付方式");
            if (u.balance.compareTo(price) < 0) throw new Refused("余额不足");
            u.balance = u.balance.subtract(price);
            store.addFlow(u, "1", false, price, "支付" + Store.str(cate, "title", ""), null);
            BigDecimal given = Store.dec(cate, "integral");
            if (given.signum() > 0) {
                u.integral = u.integral.add(given);
                store.addFlow(u, "2", true, given, "代理商赠送通证", null);
            }
            u.agentPaid = true;
            return Reply.ok("支付成功", null);
        });

        // ApplyAgentActivity: cate_id (level), region_code (an adcode of that level), name, phone
        server.route("agent/agentApply", r -> {
            Store.User u = r.user();
            if (u.agentPaid) throw new Refused("您已经是代理商了");
            if (u.agentCateId != null) throw new Refused("您已申请过代理商，请完成支付");
            String cateId = r.str("cate_id").trim();
            JsonObject cate = cate(store, cateId);
            String region = agentRegion(store, cateId, r.str("region_code"));
            r.need("name", "请输入姓名");
            if (!r.str("phone").trim().matches("1\\d{10}")) throw new Refused("请输入正确的联系电话");
            for (Store.User other : store.users) {
                if (other.agentPaid && region.equals(other.agentRegion)) throw new Refused("该区域已有代理商");
            }
            take(store, u, Store.dec(cate, "need_integral"), "申请" + Store.str(cate, "title", ""));
            u.agentCateId = cateId;
            u.agentRegion = region;
            return Reply.ok("提交成功", null);
        });

        // ApplyAgentActivity (CityListBean): citys.json's regions
        server.route("tool/region", r -> store.regions);

        // type 1: the agent level cate_id for region_code (ApplyAgentActivity); type 2: a relay station in region_code (ApplyHeaderActivity)
        server.route("relay/integral", r -> {
            if ("1".equals(r.str("type"))) {
                String cateId = r.str("cate_id").trim();
                JsonObject cate = cate(store, cateId);
                agentRegion(store, cateId, r.str("region_code"));
                return obj("integral", Store.str(cate, "need_integral", "0"));
            }
            return obj("integral", num(relayIntegral(store, r.str("region_code").trim())));
        });

        // ApplyHeaderActivity: multipart `file`; data.url where the server serves it
        server.route("file/upload", r -> {
            r.user();
            Request.Upload file = r.files.get("file");
            if (file == null || file.bytes.length == 0) throw new Refused("请选择图片");
            int dot = file.filename.lastIndexOf('.');
            String name = "upload" + store.newId() + (dot >= 0 ? file.filename.substring(dot) : ".jpg");
            store.uploads.put(name, file.bytes);
            return obj("url", r.img(name));
        });

        // ApplyHeaderActivity: a station application, under review (status 0) until approved
        server.route("relay/RelayApply", r -> {
            Store.User u = r.user();
            Store.Relay s = new Store.Relay();
            s.title = r.need("title", "请输入驿站名称");
            s.name = r.need("name", "请输入姓名");
            s.phone = r.str("phone").trim();
            if (!s.phone.matches("1\\d{10}")) throw new Refused("请输入正确的手机号码");
            s.idCard = r.need("id_card", "请输入身份证号码");
            s.logo = r.need("logo", "请上传图片");
            s.address = r.need("address", "请选择地址");
            s.regionCode = r.str("region_code").trim();
            s.latitude = r.str("latitude").trim();
            s.longitude = r.str("longitude").trim();
            try {
                Double.parseDouble(s.latitude);
                Double.parseDouble(s.longitude);
            } catch (NumberFormatException e) {
                throw new Refused("请选择地址");
            }
            take(store, u, relayIntegral(store, s.regionCode), "申请驿站站长");
            s.id = store.newId();
            s.owner = u;
            s.status = 0;
            s.createAt = store.now();
            store.relays.add(s);
            return Reply.ok("申请提交成功", null);
        });

        // RelayApplyListActivity: the user's applications, newest first
        server.route("relay/RelayApplyList", r -> {
            Store.User u = r.user();
            List<Store.Relay> mine = new ArrayList<>();
            for (Store.Relay s : store.relays) {
                if (s.owner == u) mine.add(0, s);
            }
            List<Object> l = new ArrayList<>();
            for (Store.Relay s : r.page(mine, PAGE)) {
                l.add(obj("title", s.title, "address", s.address, "logo", r.img(s.logo), "create_at", Store.text(s.createAt),
                        "status", s.status));
            }
            return obj("relayapply", l);
        });

        // MyRelayListActivity: the user's approved stations
        server.route("relay/RelayList", r -> {
            Store.User u = r.user();
            List<Store.Relay> mine = new ArrayList<>();
            for (Store.Relay s : store.relays) {
                if (s.owner == u && s.status == 1) mine.add(s);
            }
            List<Object> l = new ArrayList<>();
            for (Store.Relay s : r.page(mine, PAGE)) l.add(item(r, s, null));
            return obj("relay", l);
        });

        // PovertyHelpActivity: approved stations (title or address containing `content`), nearest to latitude/longitude first
        server.route("relay/searchrelay", r -> {
            final double lat, lng;
            try {
                lat = Double.parseDouble(r.str("latitude").trim());
                lng = Double.parseDouble(r.str("longitude").trim());
            } catch (NumberFormatException e) {
                throw new Refused("请先定位");
            }
            String content = r.str("content").trim();
            List<Store.Relay> found = new ArrayList<>();
            for (Store.Relay s : store.relays) {
                if (s.status == 1 && (s.title.contains(content) || s.address.contains(content))) found.add(s);
            }
            Collections.sort(found, Comparator.comparingDouble(s -> km(lat, lng, s)));
            List<Object> l = new ArrayList<>();
            for (Store.Relay s : r.page(found, Math.max(1, r.intParam("limit", PAGE)))) {
                l.add(item(r, s, BigDecimal.valueOf(km(lat, lng, s)).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            }
            return obj("relay", l);
        });
    }

    static Map<String, Object> item(Request r, Store.Relay s, String km) {
        return obj("id", String.valueOf(s.id), "title", s.title, "address", s.address, "logo", r.img(s.logo),
                "latitude", s.latitude, "longitude", s.longitude, "km", km);
    }

    /** Great-circle distance in km. */
    static double km(double lat, double lng, Store.Relay s) {
        double lat2 = Math.toRadians(Double.parseDouble(s.latitude));
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(s.longitude) - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static JsonObject cate(Store store, String id) {
        for (JsonElement e : Store.arr(store.seed, "agent_cates")) {
            if (Store.str(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
        }
        throw new Refused("代理类型不存在");
    }

    static JsonObject appliedCate(Store store, Store.User u) {
        if (u.agentCateId == null) throw new Refused(AccountRoutes.NOT_AGENT, "您还不是代理商，请先申请");
        return cate(store, u.agentCateId);
    }

    /** The adcode, if it names a region of the level (1 province, 2 city, 3 district); refused otherwise. */
    static String agentRegion(Store store, String level, String code) {
        String c = code == null ? "" : code.trim();
        if (c.isEmpty()) throw new Refused("请选择区域");
        if (depthOf(Store.arr(store.regions, "region"), c, 1) != Integer.parseInt(level)) throw new Refused("区域不正确");
        return c;
    }

    /** 1, 2 or 3 for a province, city or district adcode of citys.json; 0 when it is none. */
    static int depthOf(JsonArray regions, String code, int depth) {
        for (JsonElement e : regions) {
            JsonObject o = e.getAsJsonObject();
            if (code.equals(Store.str(o, "adcode", ""))) return depth;
            int d = depthOf(Store.arr(o, "sub"), code, depth + 1);
            if (d > 0) return d;
        }
        return 0;
    }

    static BigDecimal relayIntegral(Store store, String region) {
        if (depthOf(Store.arr(store.regions, "region"), region, 1) == 0) throw new Refused("该地区暂未开放驿站");
        int there = 0;
        for (Store.Relay s : store.relays) {
            if (s.status == 1 && region.equals(s.regionCode)) there++;
        }
        return new BigDecimal(store.setting("relay_integral")).multiply(BigDecimal.valueOf(there + 1));
    }

    /** Takes the integral an application needs from the user; refused when the user has less. */
    static void take(Store store, Store.User u, BigDecimal need, String remark) {
        if (u.integral.compareTo(need) < 0) throw new Refused("通证不足，需要" + num(need) + "通证");
        if (need.signum() > 0) {
            u.integral = u.integral.subtract(need);
            store.addFlow(u, "2", false, need, remark, null);
        }
    }
}
