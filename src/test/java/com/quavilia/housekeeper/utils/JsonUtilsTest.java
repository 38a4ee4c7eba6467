/*
 * Robolectric tests that pin JsonUtils' fallbacks. jsonToString gives nested objects and arrays
 * back as JSON text, and an empty string for empty input, a missing key or a null value. jsonToInt
 * gives -1 for a missing or null key. jsonToList returns an empty list, not null, on malformed
 * input.
 */
package com.quavilia.housekeeper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavilia.housekeeper.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void jsonToStringGivesNestedJsonTextAndEmptyForNothing() {
        assertEquals("{\"a\":1}", JsonUtils.jsonToString("{\"x\":{\"a\":1}}", "x"));
        assertEquals("[1,2]", JsonUtils.jsonToString("{\"x\":[1,2]}", "x"));
        assertEquals("", JsonUtils.jsonToString("", "x"));
        assertEquals("", JsonUtils.jsonToString("{\"y\":\"1\"}", "x"));
        assertEquals("", JsonUtils.jsonToString("{\"x\":null}", "x"));
        // The same null rule holds when the input is an already parsed object.
        assertEquals("", JsonUtils.jsonToString(JsonUtils.jsonToJsonObject("{\"x\":null}"), "x"));
    }

    @Test
    public void jsonToIntMarksAbsentKeyWithMinusOne() {
        assertEquals(-1, JsonUtils.jsonToInt("{\"y\":3}", "x"));
        assertEquals(3, JsonUtils.jsonToInt("{\"x\":3}", "x"));
        assertEquals(-1, JsonUtils.jsonToInt("{\"x\":null}", "x"));
    }

    @Test
    public void jsonToListIsNeverNullOnBrokenInput() {
        List<UserInfo> list = JsonUtils.jsonToList("[{\"userName\":", UserInfo.class);
        assertTrue(list.isEmpty());
        assertEquals("a", JsonUtils.jsonToList("[{\"userName\":\"a\"}]", UserInfo.class).get(0).getUserName());
    }
}
