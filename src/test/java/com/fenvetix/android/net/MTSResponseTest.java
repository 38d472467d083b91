package com.fenvetix.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

/** How an MTS answer's code, message and data are read. */
public class MTSResponseTest {
    @Test
    public void readsCodeMessageAndData() throws Exception {
        MTSResponse r = new MTSResponse(new JSONObject(
                "{\"_ReturnCode\":\"TS0003\",\"_ReturnMsg\":\"timeout\",\"_ReturnData\":{\"sign\":\"0\"}}"));
        assertEquals("TS0003", r.code);
        assertEquals("timeout", r.message);
        assertEquals("0", r.data.optString("sign"));
        assertEquals(r.data, r.body);
    }

    @Test
    public void absentFieldsGiveEmptyCodeAndNoData() throws Exception {
        MTSResponse r = new MTSResponse(new JSONObject("{\"_ReturnData\":[1]}"));
        assertEquals("", r.code);
        assertEquals("", r.message);
        assertNull(r.data);
    }
}
