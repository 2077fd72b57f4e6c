/*
 * Checks that the agreement page for id "1" fills tv_content with the server's rich text.
 * Rendering is asynchronous, so the test waits for the heading first; the length check then shows
 * body text follows it.
 */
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
        FWBDetailActivity activity = start(FWBDetailActivity.class,
                new Intent(app(), FWBDetailActivity.class).putExtra("id", "1"));
        TextView content = activity.findViewById(R.id.tv_content);
        waitFor("agreement 1", () -> content.getText().toString().startsWith("隐私政策"));
        assertTrue(content.getText().length() > "隐私政策".length());
    }
}
