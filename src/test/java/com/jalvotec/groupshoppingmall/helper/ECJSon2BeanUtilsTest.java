/*
 * Tests how ECJSon2BeanUtils parses the response envelope with code, msg, time and data. A full
 * envelope maps code to getResult as a string, msg to getInfo, time to getTime and data to a bean.
 * The array and list variants take a TypeToken and read data as an array or data.list. An envelope
 * without code, or a blank body, gives null, while a code without data gives a result whose data
 * is null.
 */
package com.jalvotec.groupshoppingmall.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECJSon2BeanUtilsTest {

    /**
     * The field names match the JSON keys inside data.
     */
    public static class Item {
        String name;
        int num;
    }

    @Test
    public void fullEnvelopeIntoBean() {
        BaseJSonResult<Item> r = ECJSon2BeanUtils.tojsonBaseJSonResult(Item.class,
                "{\"code\":1,\"msg\":\"成功\",\"time\":1700000000,\"data\":{\"name\":\"苹果\",\"num\":3}}");
        // The numeric code 1 comes back as the string "1".
        assertEquals("1", r.getResult());
        assertEquals("成功", r.getInfo());
        assertEquals(Long.valueOf(1700000000L), r.getTime());
        Item item = (Item) r.getData();
        assertEquals("苹果", item.name);
        assertEquals(3, item.num);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsFromDataAndFromDataList() {
        // The same collection type serves both parse methods.
        TypeToken<Collection<Item>> type = new TypeToken<Collection<Item>>() {};
        BaseJSonResult<Item> array = ECJSon2BeanUtils.tojsonArrayBaseJSonResult(type,
                "{\"code\":1,\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}");
        assertEquals("b", ((List<Item>) array.getData()).get(1).name);
        BaseJSonResult<Item> list = ECJSon2BeanUtils.tojsonListBaseJSonResult(type,
                "{\"code\":1,\"data\":{\"list\":[{\"name\":\"c\"}]}}");
        assertEquals("c", ((List<Item>) list.getData()).get(0).name);
    }

    @Test
    public void brokenEnvelopes() {
        assertNull(ECJSon2BeanUtils.tojsonBaseJSonResult(Item.class, "{\"msg\":\"no code\"}"));
        assertNull(ECJSon2BeanUtils.tojsonBaseJSonResult(Item.class, " "));
        BaseJSonResult<Item> noData = ECJSon2BeanUtils.tojsonBaseJSonResult(Item.class, "{\"code\":0,\"msg\":\"错误\"}");
        assertEquals("0", noData.getResult());
        assertNull(noData.getData());
    }
}
