/*
 * Wraps one shared Apache HttpClient for the module's outbound calls: JSON POSTs, GETs with query
 * parameters, and building form-urlencoded POST requests. It also holds URL encoding helpers and a
 * query-string parser. Every postByJson overload ends in doPostByJson, which adds User-Agent and
 * traceId headers, applies buildHttpConfig and returns the body as text, or null on I/O failure.
 * The get overloads share the same client and timeout handling. A null RequestConfig.Builder means
 * 5-second connection-request, connect and socket timeouts.
 */
package kd.ai.cbp.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.ai.cbp.exception.CbpCode;
import kd.ai.cbp.exception.CbpException;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Http请求
 */
public class HttpUtil {
    private final static Log log = LogFactory.getLog(HttpUtil.class);
    private static final String UTF8 = "UTF-8";

    public static String postByJson(String host, String api, Map<String, String> urlParam, String bodyJson, RequestConfig.Builder builder) {
        StringBuilder fullUrl = new StringBuilder(host).append(api);
        {
            boolean first = true;
            if (urlParam != null && !urlParam.isEmpty()) {
                for (Map.Entry<String, String> item : urlParam.entrySet()) {
                    if (first) {
                        first = false;
                        fullUrl.append('?');
                    } else {
                        fullUrl.append('&');
                    }
                    fullUrl.append(urlEncode(item.getKey())).append('=').append(urlEncode(item.getValue()));
                }
            }
        }
        return postByJson(fullUrl.toString(), bodyJson, builder);
    }

    public static String postByJson(String url, String bodyJson, RequestConfig.Builder builder) {
        return doPostByJson(url, null, bodyJson, builder);
    }

    public static String postByJson(String url, Map<String, Object> bodyMap, RequestConfig.Builder builder) {
        // The map is serialized with fastjson before sending.
        return doPostByJson(url, null, JSON.toJSONString(bodyMap), builder);
    }


    /**
     * A single client for the whole class, shared by every request. Each response is closed by the
     * try-with-resources that executes it.
     */
    private static final CloseableHttpClient httpclient = HttpClients.createDefault();


    /**
     * A caller's headerMap is changed in place: User-Agent and traceId are put into it, replacing
     * any values the caller stored under those keys.
     */
    public static String doPostByJson(String url, Map<String, Object> headerMap, String bodyJson, RequestConfig.Builder builder) {
        HttpPost httppost = new HttpPost(url);
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }
        headerMap.put("User-Agent", "cosmic/cbp");
        String traceId = RequestContext.get().getTraceId();
        headerMap.put("traceId", traceId);
        for (Map.Entry<String, Object> entry : headerMap.entrySet()) {
            // String.valueOf turns a null header value into the text "null". setHeader replaces an
            // earlier header of the same name.
            httppost.setHeader(entry.getKey(), String.valueOf(entry.getValue()));
        }

        // ContentType.APPLICATION_JSON sets the Content-Type header and encodes the body as UTF-8.
        StringEntity stringEntity = new StringEntity(bodyJson, ContentType.APPLICATION_JSON);
        httppost.setEntity(stringEntity);
        httppost.setConfig(buildHttpConfig(builder));

        //响应处理
        try (CloseableHttpResponse response = httpclient.execute(httppost)) {


            StatusLine statusLine = response.getStatusLine();
            int code = statusLine.getStatusCode();
            // Any status other than 200 throws CbpException before the body is read, so 201 or 204
            // also fail here.
            if (HttpStatus.SC_OK != code) {
                log.info("http请求失败,状态码：{}", code);
                throw new CbpException(CbpCode.ERR, "http请求失败，状态码：" + code);
            }

            //返回json格式
            HttpEntity entity = response.getEntity();
            // The body is decoded as UTF-8 unless the response's own Content-Type names a charset.
            return EntityUtils.toString(entity, UTF8);
        } catch (IOException e) {
            // The IOException is logged and not rethrown, so the caller gets null instead.
            log.error("IOException", e);
        }

        return null;
    }

    public static String get(String url, Map<String, String> params) {
        // Adds User-Agent and a JSON Content-Type header, then uses the default timeouts.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "cosmic/cbp");
        headers.put("Content-Type", "application/json; charset=utf-8");
        return get(url, params, headers);
    }

    public static String get(String url, Map<String, String> params, Map<String, String> headers) {
        return get(url, params, headers, null);
    }

    public static String get(String url, Map<String, String> params, Map<String, String> headers, RequestConfig.Builder builder) {
        //GET请求
        final HttpGet get;
        //参数处理
        try {
            // A malformed url is logged and rethrown as a RuntimeException. Unlike doPostByJson,
            // every status code is accepted and its body returned; I/O failures give null.
            URIBuilder uriBuilder = new URIBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // URIBuilder encodes the parameters; postByJson and
                    // createPostWithFormUrlencoded encode them with urlEncode.
                    uriBuilder.addParameter(key, value);
                }
            }
            get = new HttpGet(uriBuilder.build());
        } catch (URISyntaxException e) {
            log.error("URISyntaxException,url {} params {} headers {}", url, params, headers);
            throw new RuntimeException(e);
        }
        //header 设置
        if (headers != null) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                // addHeader keeps earlier headers of the same name rather than replacing them.
                get.addHeader(item.getKey(), item.getValue());
            }
        }

        //设置超时等时间
        get.setConfig(buildHttpConfig(builder));

        //响应处理
        try (CloseableHttpResponse response = httpclient.execute(get)) {
            HttpEntity entity = response.getEntity();
            return EntityUtils.toString(entity, UTF8);
        } catch (IOException e) {
            log.error("IOException", e);
        }

        return null;
    }

    /**
     * A builder from the caller is used as given; only a null builder gets the 5000 ms defaults.
     */
    public static RequestConfig buildHttpConfig(RequestConfig.Builder builder) {

        //设置超时等时间
        if (builder == null) {
            builder = RequestConfig.custom()
                    .setConnectionRequestTimeout(5000)
                    .setConnectTimeout(5000)
                    .setSocketTimeout(5000);
        }
        return builder.build();
    }


    public static HttpUriRequest createPostWithFormUrlencoded(String url, Map<String, String> params) {
        {
            //参数追加到url上
            if (params != null && !params.isEmpty()) {
                StringBuilder text = new StringBuilder();
                text.append(url);
                //url?key=value&key2=value2
                if (!url.contains("?")) {
                    text.append('?');
                } else {
                    text.append('&');
                }
                for (Map.Entry<String, String> e : params.entrySet()) {
                    text.append(urlEncode(e.getKey()));
                    text.append('=');
                    text.append(urlEncode(e.getValue()));
                    text.append('&');
                }
                // Drops the '&' that follows the last pair; the map is non-empty here, so there is
                // always one to drop.
                text.setLength(text.length() - 1);
                url = text.toString();
            }
        }

        RequestBuilder rb = RequestBuilder.post(url);
        rb.setHeader("Content-type", "application/x-www-form-urlencoded");
        return rb.build();

    }

    /**
     * Encodes the pairs as a UTF-8 form body; any exception is logged and the method returns null.
     */
    public static HttpEntity urlEncodedFormEntity(ArrayList<NameValuePair> pairList) {
        try {
            return new UrlEncodedFormEntity(pairList, UTF8);
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return null;
    }


    /**
     * Form-style encoding, where a space becomes '+': "a b&c" gives "a+b%26c". Any exception is
     * logged and the method returns null.
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, UTF8);
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return null;
    }

    /**
     * Reverses urlEncode, so "a+b%26c" gives "a b&c"; any exception is logged and the method
     * returns null.
     */
    public static String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, UTF8);
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return null;
    }

    public static void urlDecoder(Map<String, String> paramMap) {
        if (paramMap == null) {
            return;
        }
        try {
            // Replaces each value in place through its entry; keys are not decoded.
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String value = URLDecoder.decode(entry.getValue(), UTF8);
                entry.setValue(value);
            }
        } catch (UnsupportedEncodingException e) {
            log.error("UnsupportedEncodingException", e);
        }
    }

    /**
     * 解析参数
     */
    public static Map<String, String> parseParam(String queryParam) {
        // Parses only the part after the first '?', when there is one, and does no decoding. Each
        // key ends at its first '=', so "a=b=c" gives {a="b=c"}. A repeated key keeps its last
        // value, and "a=" gives an empty value.
        Map<String, String> map = new HashMap<>();
        if (queryParam == null || queryParam.isEmpty()) {
            return map;
        }
        String[] values = queryParam.split("\\?", 2);
        if (values.length > 1) {
            queryParam = values[1];
        }
        int c;
        int currentIndex = 0, lastIndex = 0;
        String key = null, value = null;
        final int len = queryParam.length();
        for (; currentIndex < len; currentIndex++) {

            switch (c = queryParam.charAt(currentIndex)) {
                case '&':
                    // On '&', the text since the previous separator becomes the value of the
                    // pending key.
                    value = queryParam.substring(lastIndex, currentIndex);
                    // A segment without '=' is dropped, so "a&b=1" gives {b=1}.
                    if (key != null) {
                        map.put(key, value);
                        key = null;
                    }
                    lastIndex = currentIndex + 1;
                    break;
                case '=':
                    // A later '=' in the same segment is ignored and stays part of the value.
                    if (key == null) {
                        key = queryParam.substring(lastIndex, currentIndex);
                        lastIndex = currentIndex + 1;
                    }
                    break;
                default:
                    break;
            }
        }
        // The last pair has no trailing '&', so it is stored after the loop. A final segment
        // without '=' is dropped, as in the loop.
        if (key != null) {
            value = queryParam.substring(lastIndex, currentIndex);
            map.put(key, value);
        }
        return map;
    }


}
