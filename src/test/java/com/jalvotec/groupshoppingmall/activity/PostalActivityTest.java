/*
 * Fills PostalActivity's amount, account and name fields and taps OK to walk through its checks,
 * then makes one valid withdrawal and checks the balance and the recorded flow. `lastToast` is
 * used for rejections that appear at once, and `waitForToast` for answers that arrive
 * asynchronously.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;

import java.math.BigDecimal;

public class PostalActivityTest extends AppTestBase {
    private void fill(PostalActivity a, String money, String account, String name) {
        ((EditText) a.findViewById(R.id.et_money)).setText(money);
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        // All three fields are set before the tap, so each call tests one whole submission.
        a.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void withdrawsWithinTheLimitsAndRecordsTheFlow() {
        Store.User me = loginAs("13900000021");
        synchronized (store) {
            me.balance = new BigDecimal("50");
        }
        PostalActivity a = start(PostalActivity.class, null);
        View root = a.getWindow().getDecorView();
        // The page loads the balance asynchronously, and 50 shows as 50.00.
        waitFor("withdraw page", () -> text(root, R.id.tv_yue).equals("50.00"));
        assertEquals("10元起可提现", text(root, R.id.tv_start));
        assertEquals("提现平台扣除5%的手续费", text(root, R.id.tv_syf));

        fill(a, "0.00", "alipay@example.com", "张三");
        assertEquals("请输入金额", lastToast());
        // "12345" is rejected as an account even though the amount is valid.
        fill(a, "20", "12345", "张三");
        assertEquals("请输入支付宝账号", lastToast());
        fill(a, "0.0", "alipay@example.com", "张三");
        assertEquals("请输入金额", lastToast());
        // 9.99 is under the 10 minimum and 50.01 is over the 50 balance.
        fill(a, "9.99", "alipay@example.com", "张三");
        waitForToast("最低提现10元");
        fill(a, "50.01", "alipay@example.com", "张三");
        waitForToast("余额不足");

        fill(a, "20", "alipay@example.com", "张三");
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // The balance is compared with compareTo so that scale doesn't matter: 50 minus 20 leaves
        // 30.
        assertEquals(0, new BigDecimal("30").compareTo(me.balance));
        Store.Flow flow = store.flows.get(store.flows.size() - 1);
        assertEquals("1", flow.cate);
        // The fee is 5% of 20, which is 1.00, and it is written into the remark.
        assertEquals("提现到支付宝alipay@example.com（手续费1.00）", flow.remark);
    }
}
