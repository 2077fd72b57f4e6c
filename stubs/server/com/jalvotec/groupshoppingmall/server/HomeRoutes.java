// Stand-in for the app's backend (not available here): start and home endpoints — launch image, agreement pages, home content, app version.
package com.jalvotec.groupshoppingmall.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jalvotec.groupshoppingmall.server.Reply.obj;

public class HomeRoutes implements MallServer.Routes {
    @Override
    public void register(MallServer server, Store store) {
        // LaunchActivity: data.screen_image
        server.route("index/screen", r -> obj("screen_image", r.img(store.setting("screen_image"))));

        // FWBDetailActivity: data.single (HTML); id 1 privacy policy, 2 user agreement
        server.route("index/single", r -> {
            JsonObject page = Store.obj(store.singles, r.str("id").trim());
            if (!page.has("content")) throw new Refused("内容不存在");
            return obj("title", Store.str(page, "title", ""), "single", Store.str(page, "content", ""));
        });

        // FragmentMain (IndexBean): banner[].image (the first is the main image), notice, index_adv[].image,
        // red_group_goods[], group_goods[] = the group zones of GroupActivity's tabs, in order, with up to 4 goods each
        server.route("index/index", r -> {
            List<Object> redGoods = new ArrayList<>();
            for (String id : Store.strings(store.home, "red_group_goods")) {
                Store.Goods g = store.goods(id);
                if (g != null) redGoods.add(g.item(r));
            }
            List<Object> blocks = new ArrayList<>();
            for (Store.Cate c : store.cates("1", "")) {
                List<Object> items = new ArrayList<>();
                for (Store.Goods g : store.goodsOf("1", String.valueOf(c.id))) {
                    if (items.size() < 4) items.add(g.item(r));
                }
                blocks.add(obj("id", String.valueOf(c.id), "name", c.name, "goods", items));
            }
            JsonObject notice = Store.obj(store.home, "notice");
            return obj("banner", images(r, Store.strings(store.home, "banner")),
                    "index_adv", images(r, Store.strings(store.home, "index_adv")),
                    "notice", notice.has("title") ? obj("title", Store.str(notice, "title", ""), "content", Store.str(notice, "content", "")) : null,
                    "red_group_goods", redGoods, "group_goods", blocks);
        });

        // MainActivity: data.version (compared with the app's versionCode) and data.url of the package
        server.route("tool/download", r -> obj("version", store.setting("app_version"),
                "url", r.base + "/download/" + store.setting("app_file")));
    }

    static List<Map<String, Object>> images(Request r, List<String> names) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String n : names) l.add(obj("image", r.img(n)));
        return l;
    }
}
