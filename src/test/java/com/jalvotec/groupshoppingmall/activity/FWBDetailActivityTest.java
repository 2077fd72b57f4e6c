package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;

import org.junit.Test;

public class FWBDetailActivityTest extends AppTestBase {
    @Test
    public void agreementPagesShowTheServersRichText() {
        for (String[] page : new String[][]{{"1", "隐私政策"}, {"2", "用户协议"}}) {
            FWBDetailActivity activity = start(FWBDetailActivity.class,
                    new Intent(app(), FWBDetailActivity.class).putExtra("id", page[0]));
            TextView content = activity.findViewById(R.id.tv_content);
            waitFor("agreement " + page[0], () -> content.getText().toString().startsWith(page[1]));
            assertTrue(content.getText().length() > page[1].length());
        }
    }
}
