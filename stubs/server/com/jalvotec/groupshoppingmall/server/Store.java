// Stand-in for the app's backend (not available here): the shop's state, in memory for the server's life — seed content, users, tokens, codes, groups, orders, addresses, flows, messages, relay stations.
package com.jalvotec.groupshoppingmall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Every handler runs while holding this object's monitor (MallServer does it), so the plain collections need no
 * further locking. Tests that touch a running server's store directly should do so in synchronized (store).
 */
public class Store {
    static final String SEED_FILE = "stubs/server/com/jalvotec/groupshoppingmall/server/seed.json";
    static final String REGIONS_FILE = "src/main/assets/citys.json";

    public static class User {
        public long id;
        public String phone;
        public String pwd = "";
        public String nickname;
        public String headimg;
        public String sex = "0";
        public String birthday = "";
        /** Shown in the invitation QR code; user/bind takes it to make this user the binder's parent. */
        public String inviteCode;
        public User parent;
        public BigDecimal balance = BigDecimal.ZERO;
        /** 通证 */
        public BigDecimal integral = BigDecimal.ZERO;
        /** 美豆 */
        public BigDecimal voucher = BigDecimal.ZERO;
        public BigDecimal fuliRed = BigDecimal.ZERO;
        public BigDecimal gongRed = BigDecimal.ZERO;
        /** 团购红包: total and frozen part (user/index `tuan`). */
        public BigDecimal tuanTotal = BigDecimal.ZERO;
        public BigDecimal tuanFreeze = BigDecimal.ZERO;
        /** Agent application: the cate_id applied for (null: none yet) and whether it is paid. */
        public String agentCateId;
        public String agentRegion;
        public boolean agentPaid;
        public final Set<Long> readMessages = new HashSet<>();
        public long createAt;
    }

    public static class Cate {
        public long id;
        /** Goods type of the zone: 1 group, 2 consumer, 3 integral (Tz), 4 relay. */
        public String type;
        public String name;
        public String supplierId = "";
    }

    public static class Goods {
        public long id;
        public String type;
        public Cate cate;
        public String title;
        public String content;
        public String logo;
        public List<String> images = new ArrayList<>();
        public BigDecimal price = BigDecimal.ZERO;
        public BigDecimal originalPrice = BigDecimal.ZERO;
        /** Consumer goods: 美豆 given; group goods: 美豆 a winner gets. */
        public BigDecimal voucher = BigDecimal.ZERO;
        /** Tz goods: 通证 returned. */
        public BigDecimal integral = BigDecimal.ZERO;
        /** Group goods: people needed, hours open, winners drawn, red packet each member gets. */
        public int groupNum = 2;
        public int hours = 24;
        public int winNum = 1;
        public BigDecimal redpack = BigDecimal.ZERO;
        public int sales;

        /** The list item every goods list shows (SearchResultBean GoodsBean). */
        public Map<String, Object> item(Request r) {
            return Reply.obj("id", String.valueOf(id), "type", type, "cate_id", String.valueOf(cate.id),
                    "logo", r.img(logo), "title", title, "price", Reply.money(price),
                    "original_price", Reply.money(originalPrice), "voucher", Reply.num(voucher),
                    "integral", Reply.num(integral), "sales", String.valueOf(sales));
        }
    }

    /** A group buy: opened by its creator's order, joined by others' orders, complete when residue is 0. */
    public static class GroupBuy {
        public long id;
        public Goods goods;
        public User creator;
        public final List<User> members = new ArrayList<>();
        public final List<User> winners = new ArrayList<>();
        public int need;
        public long startAt;
        /** Unix seconds. */
        public long endTime;
        /** 0 in progress, 1 complete (drawn), 2 failed (time ran out). */
        public int status;

        public int residue() {
            return Math.max(0, need - members.size());
        }
    }

    /** One member's outcome of a completed group buy; group/group_result shows each once. */
    public static class GroupResult {
        public User user;
        public GroupBuy group;
        public boolean won;
        public BigDecimal voucher = BigDecimal.ZERO;
        public BigDecimal redpack = BigDecimal.ZERO;
        public boolean seen;
    }

    public static class Address {
        public long id;
        public User user;
        public String name;
        public String phone;
        /** adcodes from citys.json */
        public String province = "";
        public String city = "";
        public String district = "";
        public String address;
        public boolean isDefault;
    }

    public static class Order {
        public long id;
        public String orderNo;
        public User user;
        public Goods goods;
        /** The group buy the order opened or joined (group goods only). */
        public GroupBuy group;
        public int num = 1;
        public BigDecimal payPrice = BigDecimal.ZERO;
        public BigDecimal voucherPrice = BigDecimal.ZERO;
        public String payType = "";
        /** 0 cancelled, 1 to pay, 2 to ship, 3 to receive, 4 done (the tabs of the order list). */
        public int status = 1;
        public Address address;
        public long createAt;
        /** When it was paid, shipped and received (unix seconds; 0 not yet): the tracking steps of order/expressInfo. */
        public long paidAt, shipAt, doneAt;

        public boolean paid() {
            return status >= 2;
        }
    }

    /** A line of a wallet's history (user/flow). plus: "do" = "1". */
    public static class Flow {
        public long id;
        public User user;
        public String cate;
        public boolean plus;
        public BigDecimal num;
        public String remark;
        public String orderNo;
        public long createAt;
    }

    /** A consumer-zone voucher (代金券) bought with 美豆 (exchangeVoucher); user/voucherList lists them. */
    public static class Voucher {
        public long id;
        public User user;
        /** 美豆 paid for it; its value in yuan is the same. */
        public BigDecimal beans = BigDecimal.ZERO;
        public long createAt;
        public long endAt;
        public boolean used;
    }

    public static class Message {
        public long id;
        public String title;
        public String content;
        public String createAt;
    }

    public static class Relay {
        public long id;
        public String title;
        public String address;
        public String logo;
        public String regionCode;
        public String latitude;
        public String longitude;
        public String name;
        public String phone;
        public String idCard = "";
        /** The applicant; null for the seed's stations. */
        public User owner;
        /** 0 under review, 1 approved, 2 refused. */
        public int status = 1;
        public long createAt;
    }

    public final JsonObject seed;
    public final JsonObject settings;
    public final JsonObject home;
    public final JsonObject singles;
    /** citys.json's "data": {"region": [...]} */
    public final JsonObject regions;

    public final List<User> users = new ArrayList<>();
    public final Map<String, User> tokens = new HashMap<>();
    /** "type:phone" -> the code last sent */
    final Map<String, String> codes = new HashMap<>();
    public final List<Cate> cates = new ArrayList<>();
    public final Map<Long, Goods> goods = new LinkedHashMap<>();
    public final List<GroupBuy> groups = new ArrayList<>();
    public final List<GroupResult> results = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Flow> flows = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Voucher> vouchers = new ArrayList<>();
    public final List<Relay> relays = new ArrayList<>();
    /** Uploaded files by name, served at /img/<name>. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Called when a group buy completes (status 1) or fails (status 2), e.g. to settle its orders. */
    public final List<Consumer<GroupBuy>> onGroupEnd = new ArrayList<>();

    /** Seconds added to the clock; tests move time forward with it. */
    public long clockOffset;
    private long nextId = 1000;
    private final Random random = new Random();

    public Store(JsonObject seed, JsonObject regions) {
        this.seed = seed;
        this.settings = obj(seed, "settings");
        this.home = obj(seed, "home");
        this.singles = obj(seed, "singles");
        this.regions = regions != null ? regions : new JsonObject();
        if (!this.regions.has("region")) this.regions.add("region", new JsonArray());
        Map<Long, Cate> byId = new HashMap<>();
        for (JsonElement e : arr(seed, "cates")) {
            JsonObject o = e.getAsJsonObject();
            Cate c = new Cate();
            c.id = o.get("id").getAsLong();
            c.type = str(o, "type", "1");
            c.name = str(o, "name", "");
            c.supplierId = str(o, "supplier_id", "");
            cates.add(c);
            byId.put(c.id, c);
        }
        for (JsonElement e : arr(seed, "goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = o.get("id").getAsLong();
            g.cate = byId.get(o.get("cate_id").getAsLong());
            g.type = g.cate.type;
            g.title = str(o, "title", "");
            g.content = str(o, "content", "<p>" + g.title + "</p>");
            g.logo = "goods" + g.id;
            g.images.add(g.logo);
            g.images.add(g.logo + "_2");
            g.images.add(g.logo + "_3");
            g.price = dec(o, "price");
            g.originalPrice = dec(o, "original_price");
            g.voucher = dec(o, "voucher");
            g.integral = dec(o, "integral");
            g.redpack = dec(o, "redpack");
            g.groupNum = o.has("group_num") ? o.get("group_num").getAsInt() : g.groupNum;
            g.hours = o.has("hours") ? o.get("hours").getAsInt() : g.hours;
            g.winNum = o.has("win_num") ? o.get("win_num").getAsInt() : g.winNum;
            g.sales = o.has("sales") ? o.get("sales").getAsInt() : 0;
            goods.put(g.id, g);
        }
        for (JsonElement e : arr(seed, "relays")) {
            JsonObject o = e.getAsJsonObject();
            Relay r = new Relay();
            r.id = o.get("id").getAsLong();
            r.title = str(o, "title", "");
            r.address = str(o, "address", "");
            r.logo = "relay" + r.id;
            r.regionCode = str(o, "region_code", "");
            r.latitude = str(o, "latitude", "0");
            r.longitude = str(o, "longitude", "0");
            r.name = str(o, "name", "");
            r.phone = str(o, "phone", "");
            relays.add(r);
        }
        for (JsonElement e : arr(seed, "messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message();
            m.id = o.get("id").getAsLong();
            m.title = str(o, "title", "");
            m.content = str(o, "content", "");
            m.createAt = str(o, "create_at", "");
            messages.add(m);
        }
    }

    /** The seed and regions read from the class path or, from the project root, the files named above. */
    public static Store load() {
        Path root = projectRoot();
        JsonObject seed = read(Store.class.getResourceAsStream("seed.json"), root == null ? null : root.resolve(SEED_FILE));
        if (seed == null) throw new IllegalStateException("seed.json not found (run from the project root)");
        JsonObject citys = read(null, root == null ? null : root.resolve(REGIONS_FILE));
        return new Store(seed, citys == null ? null : obj(citys, "data"));
    }

    static Path projectRoot() {
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve(REGIONS_FILE)) || Files.exists(p.resolve(SEED_FILE))) return p;
        }
        return null;
    }

    private static JsonObject read(InputStream resource, Path file) {
        try {
            InputStream in = resource != null ? resource : file != null && Files.exists(file) ? Files.newInputStream(file) : null;
            if (in == null) return null;
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- clock and ids

    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    public static String text(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    public long newId() {
        return nextId++;
    }

    public static long id(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String setting(String key) {
        return str(settings, key, "");
    }

    // ---- users, tokens and codes

    public User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    public User userByInviteCode(String code) {
        for (User u : users) {
            if (u.inviteCode.equals(code)) return u;
        }
        return null;
    }

    public User createUser(String phone, String pwd) {
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.pwd = pwd == null ? "" : pwd;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.headimg = "head" + u.id;
        u.inviteCode = String.valueOf(100000 + u.id);
        u.createAt = now();
        users.add(u);
        return u;
    }

    /** A new token naming the user on later calls. */
    public String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    public void logout(User u) {
        tokens.values().removeIf(x -> x == u);
    }

    /** Sends (here: keeps) a new 6-digit code for phone and purpose type (1 login, 2 register, 3 reset). */
    public void sendCode(String type, String phone) {
        codes.put(type + ":" + phone, String.format("%06d", random.nextInt(1000000)));
    }

    /** The SMS the phone received: the code last sent for type and phone, or null. */
    public String sentCode(String type, String phone) {
        return codes.get(type + ":" + phone);
    }

    /** Refused unless code is the last one sent for type and phone; a matching code is used up. */
    public void checkCode(String type, String phone, String code) {
        String sent = codes.get(type + ":" + phone);
        if (sent == null || !sent.equals(code == null ? "" : code.trim())) throw new Refused("验证码错误");
        codes.remove(type + ":" + phone);
    }

    // ---- catalogue

    public Goods goods(String id) {
        return goods.get(id(id));
    }

    public List<Cate> cates(String type, String supplierId) {
        List<Cate> l = new ArrayList<>();
        for (Cate c : cates) {
            if (c.type.equals(type) && c.supplierId.equals(supplierId == null ? "" : supplierId)) l.add(c);
        }
        return l;
    }

    /** Goods of a type, of one category unless cateId is blank. */
    public List<Goods> goodsOf(String type, String cateId) {
        List<Goods> l = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.type.equals(type) && (cateId == null || cateId.isEmpty() || String.valueOf(g.cate.id).equals(cateId))) l.add(g);
        }
        return l;
    }

    // ---- group buys. order/createOrder checks with mayCreate / mayJoin, and once the order is paid
    // calls openGroup / joinGroup; the group completes (winners drawn, red packets given) at residue 0.

    public GroupBuy group(String id) {
        long gid = id(id);
        for (GroupBuy g : groups) {
            if (g.id == gid) return g;
        }
        return null;
    }

    /** Groups of the goods still open for joining, oldest first. */
    public List<GroupBuy> openGroups(Goods goods) {
        List<GroupBuy> l = new ArrayList<>();
        for (GroupBuy g : groups) {
            if (g.goods == goods && g.status == 0 && g.endTime > now()) l.add(g);
        }
        return l;
    }

    /** The goods, if this user may start a group buy of it; refused otherwise. */
    public Goods mayCreate(User u, String goodsId) {
        Goods g = goods(goodsId);
        if (g == null) throw new Refused("商品不存在");
        if (!"1".equals(g.type)) throw new Refused("该商品不支持拼团");
        for (GroupBuy b : groups) {
            if (b.creator == u && b.status == 0) throw new Refused("必须要满团后才能发起第二个团购哦~");
        }
        return g;
    }

    /** The group, if this user may join it; refused otherwise. */
    public GroupBuy mayJoin(User u, String groupId) {
        tick();
        GroupBuy g = group(groupId);
        if (g == null) throw new Refused("团购不存在");
        if (g.status != 0) throw new Refused("该团购已结束");
        if (g.members.contains(u)) throw new Refused("您已参与该团购");
        return g;
    }

    public GroupBuy openGroup(User u, Goods goods) {
        GroupBuy g = new GroupBuy();
        g.id = newId();
        g.goods = goods;
        g.creator = u;
        g.need = Math.max(1, goods.groupNum);
        g.startAt = now();
        g.endTime = g.startAt + goods.hours * 3600L;
        groups.add(g);
        return joinGroup(u, g);
    }

    public GroupBuy joinGroup(User u, GroupBuy g) {
        if (g.status != 0 || g.members.contains(u)) throw new Refused("该团购已结束");
        g.members.add(u);
        if (g.residue() == 0) complete(g);
        return g;
    }

    /** Draws the winners, gives each member the outcome (美豆 to winners, a red packet to all) and ends the group. */
    void complete(GroupBuy g) {
        g.status = 1;
        List<User> pool = new ArrayList<>(g.members);
        Collections.shuffle(pool, new Random(g.id * 31 + g.goods.id));
        g.winners.addAll(pool.subList(0, Math.min(Math.max(g.goods.winNum, 0), pool.size())));
        for (User u : g.members) {
            GroupResult r = new GroupResult();
            r.user = u;
            r.group = g;
            r.won = g.winners.contains(u);
            r.voucher = r.won ? g.goods.voucher : BigDecimal.ZERO;
            r.redpack = g.goods.redpack;
            results.add(r);
            if (r.voucher.signum() > 0) {
                u.voucher = u.voucher.add(r.voucher);
                addFlow(u, "6", true, r.voucher, "团购中奖赠送美豆", null);
            }
            if (r.redpack.signum() > 0) {
                u.tuanTotal = u.tuanTotal.add(r.redpack);
                addFlow(u, "5", true, r.redpack, "团购红包", null);
            }
        }
        for (Consumer<GroupBuy> c : onGroupEnd) c.accept(g);
    }

    /** Ends the groups whose time ran out before they were full. MallServer calls it before every request. */
    public void tick() {
        for (GroupBuy g : groups) {
            if (g.status == 0 && g.endTime <= now()) {
                g.status = 2;
                for (Consumer<GroupBuy> c : onGroupEnd) c.accept(g);
            }
        }
    }

    /** The user's oldest group outcome not shown yet, marked shown; null when none. */
    public GroupResult nextResult(User u) {
        for (GroupResult r : results) {
            if (r.user == u && !r.seen) {
                r.seen = true;
                return r;
            }
        }
        return null;
    }

    // ---- orders and flows

    public List<Order> ordersOf(User u) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders) {
            if (o.user == u) l.add(o);
        }
        return l;
    }

    /** cate as user/flow filters it (6 is 美豆, 5 group red packets; the wallet endpoints name the rest). */
    public Flow addFlow(User u, String cate, boolean plus, BigDecimal num, String remark, String orderNo) {
        Flow f = new Flow();
        f.id = newId();
        f.user = u;
        f.cate = cate;
        f.plus = plus;
        f.num = num;
        f.remark = remark;
        f.orderNo = orderNo;
        f.createAt = now();
        flows.add(f);
        return f;
    }

    /** The user exchanges 美豆 for a voucher of the same value, valid for `days` days; refused when short. */
    public Voucher exchangeVoucher(User u, BigDecimal beans, int days) {
        if (beans.signum() <= 0) throw new Refused("请输入有效数量");
        if (u.voucher.compareTo(beans) < 0) throw new Refused("美豆不足");
        u.voucher = u.voucher.subtract(beans);
        addFlow(u, "6", false, beans, "兑换代金券", null);
        Voucher v = new Voucher();
        v.id = newId();
        v.user = u;
        v.beans = beans;
        v.createAt = now();
        v.endAt = v.createAt + days * 86400L;
        vouchers.add(v);
        return v;
    }

    // ---- seed helpers

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    static BigDecimal dec(JsonObject o, String key) {
        return new BigDecimal(str(o, key, "0"));
    }

    /** The seed's list of strings under key (e.g. image names). */
    static List<String> strings(JsonObject o, String key) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : arr(o, key)) l.add(e.getAsString());
        return l;
    }
}
