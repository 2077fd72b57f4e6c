// Stand-in for the app's backend (not available here): account endpoints — codes, login, register, password, user centre, profile, invitation binding, group results, agent check.
package com.jalvotec.groupshoppingmall.server;

import static com.jalvotec.groupshoppingmall.server.Reply.money;
import static com.jalvotec.groupshoppingmall.server.Reply.num;
import static com.jalvotec.groupshoppingmall.server.Reply.obj;

public class AccountRoutes implements MallServer.Routes {
    /** agent/is_agent: the user has not applied to be an agent yet (the screens offer to apply). */
    public static final int NOT_AGENT = 30001;

    @Override
    public void register(MallServer server, Store store) {
        // Login, Register, SetPsd: type 1 login, 2 register, 3 reset password; the code goes by SMS only (Store.sentCode)
        server.route("tool/sendCode", r -> {
            String phone = phone(r);
            String type = r.need("type", "缺少验证码类型");
            Store.User u = store.userByPhone(phone);
            if ("2".equals(type) && u != null) throw new Refused("该手机号已注册");
            if ("3".equals(type) && u == null) throw new Refused("该手机号未注册");
            store.sendCode(type, phone);
            return Reply.ok("验证码已发送", null);
        });

        server.route("login/login_pwd", r -> {
            Store.User u = store.userByPhone(phone(r));
            if (u == null) throw new Refused("该手机号未注册");
            if (u.pwd.isEmpty() || !u.pwd.equals(r.str("pwd"))) throw new Refused("账号或密码错误");
            return obj("token", store.login(u));
        });

        // code login: a phone seen for the first time becomes a new user
        server.route("login/index", r -> {
            String phone = phone(r);
            store.checkCode("1", phone, r.str("code"));
            Store.User u = store.userByPhone(phone);
            return obj("token", store.login(u != null ? u : store.createUser(phone, "")));
        });

        server.route("login/register", r -> {
            String phone = phone(r);
            if (store.userByPhone(phone) != null) throw new Refused("该手机号已注册");
            String pwd = pwd(r);
            store.checkCode("2", phone, r.str("code"));
            return Reply.ok("注册成功", obj("token", store.login(store.createUser(phone, pwd))));
        });

        // sets the password and ends the user's sessions (the screen clears its login)
        server.route("login/resetpwd", r -> {
            Store.User u = store.userByPhone(phone(r));
            if (u == null) throw new Refused("该手机号未注册");
            String pwd = pwd(r);
            store.checkCode("3", u.phone, r.str("code"));
            u.pwd = pwd;
            store.logout(u);
            return Reply.ok("密码修改成功", null);
        });

        // UserInfoBean: user fields and balances, order badges (to pay / to ship / to receive), group red packets
        server.route("user/index", r -> {
            Store.User u = r.user();
            int wait = 0, ship = 0, receipt = 0;
            for (Store.Order o : store.ordersOf(u)) {
                if (o.status == 1) wait++;
                if (o.status == 2) ship++;
                if (o.status == 3) receipt++;
            }
            return obj("user", obj("id", String.valueOf(u.id), "phone", u.phone, "nickname", u.nickname,
                            "headimg", r.img(u.headimg), "sex", u.sex, "birthday", u.birthday, "my_code", u.inviteCode,
                            "balance", money(u.balance), "integral", num(u.integral), "voucher", num(u.voucher),
                            "fuli_red", money(u.fuliRed), "gong_red", money(u.gongRed),
                            "integral_donate", num(WalletRoutes.donatable(u, store)), "integral_to_ratio", store.setting("integral_to_ratio")),
                    "order", obj("wait", wait, "ship", ship, "receipt", receipt),
                    "tuan", obj("total", money(u.tuanTotal), "freeze", money(u.tuanFreeze)),
                    "integral_rate", store.setting("integral_rate"));
        });

        // SettingActivity: field nickname | sex (1 male, 2 female) | birthday (y-m-d)
        server.route("user/update_field", r -> {
            Store.User u = r.user();
            String field = r.str("field");
            String value = r.str("value").trim();
            if ("nickname".equals(field)) {
                if (value.isEmpty()) throw new Refused("昵称不能为空");
                u.nickname = value;
            } else if ("sex".equals(field)) {
                if (!value.equals("1") && !value.equals("2")) throw new Refused("性别不正确");
                u.sex = value;
            } else if ("birthday".equals(field)) {
                if (!value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Refused("日期格式不正确");
                u.birthday = value;
            } else {
                throw new Refused("不能修改该信息");
            }
            return Reply.ok("修改成功", null);
        });

        // FragmentMain scan: code = an inviter's invitation code; the inviter becomes this user's parent
        server.route("user/bind", r -> {
            Store.User u = r.user();
            Store.User inviter = store.userByInviteCode(r.need("code", "邀请码不能为空"));
            if (inviter == null) throw new Refused("邀请码无效");
            if (inviter == u) throw new Refused("不能绑定自己");
            if (u.parent != null) throw new Refused("您已绑定过邀请人");
            u.parent = inviter;
            return Reply.ok("绑定成功", null);
        });

        // MainActivity: data.result = the oldest group outcome not shown yet (result "1" won), or no result
        server.route("group/group_result", r -> {
            Store.GroupResult g = store.nextResult(r.user());
            return g == null ? obj() : obj("result", obj("result", g.won ? "1" : "0", "goods_title", g.group.goods.title,
                    "voucher", num(g.voucher), "redpack", money(g.redpack)));
        });

        // FragmentUser / FragmentMain: 30001 no application yet; applied and unpaid -> data.cate_id for AgentPayActivity
        server.route("agent/is_agent", r -> {
            Store.User u = r.user();
            if (u.agentCateId == null) throw new Refused(NOT_AGENT, "您还不是代理商，是否申请成为代理商？");
            if (u.agentPaid) throw new Refused("您已经是代理商了");
            return obj("cate_id", u.agentCateId);
        });
    }

    static String phone(Request r) {
        String phone = r.str("phone").trim();
        if (!phone.matches("1\\d{10}")) throw new Refused("请输入正确的手机号");
        return phone;
    }

    static String pwd(Request r) {
        String pwd = r.str("pwd");
        if (pwd.length() < 6) throw new Refused("密码长度不能少于6位");
        if (!pwd.equals(r.str("re_pwd"))) throw new Refused("两次密码不一致");
        return pwd;
    }
}
