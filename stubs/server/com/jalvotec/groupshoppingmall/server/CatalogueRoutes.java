// Stand-in for the app's backend (not available here): catalogue endpoints — search, goods detail with its open group buys, zone tabs, goods lists, group buy checks.
package com.jalvotec.groupshoppingmall.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.jalvotec.groupshoppingmall.server.Reply.obj;

public class CatalogueRoutes implements MallServer.Routes {
    /** Goods lists answer 10 a page (the screens stop loading at fewer). */
    static final int PAGE = 10;

    @Override
    public void register(MallServer server, Store store) {
        // SearchActivity: every word of `keywords` in the title; data.goods[]
        server.route("goods/search", r -> {
            String[] words = r.need("keywords", "请输入搜索内容").toLowerCase(Locale.ROOT).split("\\s+");
            List<Store.Goods> found = new ArrayList<>();
            for (Store.Goods g : store.goods.values()) {
                boolean all = true;
                for (String w : words) all &= g.title.toLowerCase(Locale.ROOT).contains(w);
                if (all) found.add(g);
            }
            return goodsPage(r, found);
        });

        // GoodsDetailActivity, ConfirmOrderActivity, AllGroupActivity: data.goods, data.group[] (open group buys of it)
        server.route("goods/goodsDetail", r -> {
            Store.Goods g = store.goods(r.str("id"));
            if (g == null) throw new Refused("商品不存在");
            List<String> images = new ArrayList<>();
            for (String n : g.images) images.add(r.img(n));
            Map<String, Object> goods = g.item(r);
            goods.put("image", images);
            goods.put("content", g.content);
            goods.put("group_num", String.valueOf(g.groupNum));
            List<Object> groups = new ArrayList<>();
            for (Store.GroupBuy b : store.openGroups(g)) {
                groups.add(obj("id", String.valueOf(b.id), "goods_id", String.valueOf(g.id), "nickname", b.creator.nickname,
                        "headimg", r.img(b.creator.headimg), "residue", String.valueOf(b.residue()), "end_time", b.endTime));
            }
            return obj("goods", goods, "group", groups);
        });

        // zone tabs: data.cate[] {id, name}; group zones may be one supplier's (supplier_id)
        cateRoute(server, store, "group/cate", "1");
        cateRoute(server, store, "consume/cate", "2");
        cateRoute(server, store, "integral/cate", "3");
        cateRoute(server, store, "relay/cate", "4");

        // a zone's goods of category cate_id, page by page: data.goods[]
        listRoute(server, store, "goods/groupGoodsList", "1");
        listRoute(server, store, "goods/consumeGoodsList", "2");
        listRoute(server, store, "goods/integralGoodsList", "3");
        listRoute(server, store, "goods/relayGoodsList", "4");

        // GoodsDetailActivity: may this user start a group buy of goods_id
        server.route("group/is_create", r -> {
            store.mayCreate(r.user(), r.str("goods_id"));
            return Reply.ok("可以发起团购", null);
        });

        // GoodsDetailActivity, AllGroupActivity: may this user join the group buy main_id
        server.route("group/is_join", r -> {
            store.mayJoin(r.user(), r.str("main_id"));
            return Reply.ok("可以参与团购", null);
        });

        // GoodsDetailActivity: has the user bought before (in zone main_id when given); a refusal means a new buyer
        server.route("group/is_old", r -> {
            Store.User u = r.user();
            String zone = r.str("main_id").trim();
            for (Store.Order o : store.ordersOf(u)) {
                if (o.paid() && (zone.isEmpty() || String.valueOf(o.goods.cate.id).equals(zone))) return Reply.ok("老用户", null);
            }
            throw new Refused("您还没有购买过");
        });
    }

    static void cateRoute(MallServer server, Store store, String path, String type) {
        server.route(path, r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Cate c : store.cates(type, r.str("supplier_id").trim())) l.add(obj("id", String.valueOf(c.id), "name", c.name));
            return obj("cate", l);
        });
    }

    static void listRoute(MallServer server, Store store, String path, String type) {
        server.route(path, r -> goodsPage(r, store.goodsOf(type, r.str("cate_id").trim())));
    }

    static Map<String, Object> goodsPage(Request r, List<Store.Goods> all) {
        List<Object> l = new ArrayList<>();
        for (Store.Goods g : r.page(all, PAGE)) l.add(g.item(r));
        return obj("goods", l);
    }
}
