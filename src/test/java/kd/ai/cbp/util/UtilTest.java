/*
 * Pins the behaviour of the utility calls: parsing a query, building a form-urlencoded post,
 * comparing lists as sets, joining, parsing a long and building error JSON. The tests share no
 * state. Only buildErr boots the host and logs in, because the error's traceId comes from the
 * thread's request context.
 */
package kd.ai.cbp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

import host.Host;
import kd.bos.context.RequestContext;

/**
 * The rules of the public utility calls that the plug-ins rest on.
 */
public class UtilTest {

    @Test
    public void parseParam() {
        Map<String, String> expected = new HashMap<>();
        expected.put("b", "1");
        // Only key=value pairs are kept: the bare "a" is dropped, leaving {b=1}.
        assertEquals(expected, HttpUtil.parseParam("a&b=1"));
        // The text up to '?' is skipped, so a full URL gives the same map, and the bare "c" is
        // dropped.
        assertEquals(expected, HttpUtil.parseParam("http://host/path?b=1&c"));
        // Only the first '=' splits a pair, so "y=2=3" gives key y and value "2=3".
        assertEquals(Collections.singletonMap("y", "2=3"), HttpUtil.parseParam("y=2=3"));
        expected.put("str", "123");
        // The order of pairs does not matter, and the bare "x" is dropped again.
        assertEquals(expected, HttpUtil.parseParam("str=123&x&b=1"));
        // Null input gives an empty map, not null.
        assertTrue(HttpUtil.parseParam(null).isEmpty());
    }

    @Test
    public void formUrlencodedPostAppendsParamsToTheUrl() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        assertEquals("http://h/p?a=1&b=2", HttpUtil.createPostWithFormUrlencoded("http://h/p", params).getURI().toString());
        // An existing query is kept, and the params follow it after '&' in the map's insertion
        // order; the LinkedHashMap keeps a before b.
        assertEquals("http://h/p?x=0&a=1&b=2", HttpUtil.createPostWithFormUrlencoded("http://h/p?x=0", params).getURI().toString());
    }

    @Test
    public void hasSameItemComparesAsSets() {
        // Duplicates and order are ignored: [a,a,b] and [b,a] hold the same set {a,b}.
        assertTrue(CbpInfoUtil.hasSameItem(Arrays.asList("a", "a", "b"), Arrays.asList("b", "a")));
        assertFalse(CbpInfoUtil.hasSameItem(Arrays.asList("a", "b"), Arrays.asList("a")));
        // Two nulls count as the same, but null and an empty list do not.
        assertTrue(CbpInfoUtil.hasSameItem(null, null));
        assertFalse(CbpInfoUtil.hasSameItem(null, Collections.emptyList()));
    }

    @Test
    public void joinPutsTheSeparatorBetweenItems() {
        assertEquals("ESC,knowledge", CbpInfoUtil.join(Arrays.asList("ESC", "knowledge"), ","));
        // An empty list gives the empty string, with no separator.
        assertEquals("", CbpInfoUtil.join(Collections.emptyList(), ","));
    }

    @Test
    public void isLongAnswersNullForWhatIsNoLong() {
        assertEquals(Long.valueOf(-12), NumberUtil.isLong("-12"));
        // A decimal such as "1.5" and null both give null rather than throwing.
        assertNull(NumberUtil.isLong("1.5"));
        assertNull(NumberUtil.isLong(null));
    }

    @Test
    public void buildErrCarriesTheTraceId() {
        // The traceId comes from the logged-in thread's context, so boot and login must come
        // before buildErr.
        Host.boot();
        RequestContext ctx = Host.login(1001L);
        JSONObject err = JSON.parseObject(CbpUtil.buildErr(7, "bad"));
        assertEquals(7, err.getIntValue("code"));
        assertEquals("bad", err.getString("msg"));
        assertEquals(ctx.getTraceId(), err.getString("traceId"));
    }
}
