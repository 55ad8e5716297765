/*
 * Runs HttpTask against a MockWebServer and reads the result from its callback as "status
 * message". The assertions show status 1 for a response, 2 for a failed connect, 3 for a read
 * timeout, 4 for a bad URL and 5 for a refused host. The run helper starts the task and waits for
 * exactly one result, so results is cleared between runs in the same test. Signing is checked by
 * rebuilding the expected sign from the sorted headers and parameters.
 */
package com.belrevex.open.fastaccess.channel.util;

import static org.junit.Assert.assertEquals;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.overseas.sdk.SdkRig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpTask's signed requests, retries, result codes and the approved-host check. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    /**
     * A new server for each test instance, shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String run(HttpTask task) throws Exception {
        task.executeOnHttpTaskExecutor();
        SdkRig.await(() -> results.size() == 1);
        return results.get(0);
    }

    private HttpTask task(String url) {
        // The progress dialog is turned off, so no screen is needed to show it.
        return new HttpTask(null, (status, msg) -> results.add(status + " " + msg)).setUrl(url).setShowProgressDialog(false);
    }

    @Test
    public void postIsSignedOverItsSortedHeadersAndParams() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        assertEquals("1 {\"code\":\"0\"}", run(task(server.url("/charge/getItemsList.hl").toString()).setPost(true)
                .setHeaders(Collections.singletonMap("a", "1")).setParams("c=3&b=x=")));
        // A TreeMap sorts the keys. Parameters are split at "&" and then at the first "=", so
        // "b=x=" gives b with value "x=". Example: a=1, b=x= and c=3 join as "a=1&b=x=&c=3" after
        // the default headers, and then "|12345" is appended before MD5.
        Map<String, String> signed = new TreeMap<>(AccessHttpService.getHeaders());
        signed.put("a", "1");
        signed.put("b", "x=");
        signed.put("c", "3");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet())
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
        okhttp3.mockwebserver.RecordedRequest request = server.takeRequest();
        assertEquals(MD5Util.toMD5(text + "|12345"), request.getHeader("sign"));
        // The body is sent as given, in its unsorted order; only the signature uses the sorted
        // form.
        assertEquals("POST c=3&b=x=", request.getMethod() + " " + request.getBody().readUtf8());
    }

    @Test
    public void readTimeoutsAreRetriedThenReported() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setBody("late"));
        // With these short timeouts, the first attempt gets no answer and the single retry
        // receives "late".
        assertEquals("1 late", run(task(server.url("/a").toString()).setTimeout(300, 1000).setRetiesTimes(1)));
        results.clear();
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        assertEquals("3 read timeout", run(task(server.url("/b").toString()).setTimeout(300, 1000)).substring(0, 14));
        // Without setRetiesTimes the second task makes one attempt only, so three requests arrive
        // in all: two from the first task and one from the second.
        assertEquals(3, server.getRequestCount());
        // the retry is signed as the first attempt was
        assertEquals(server.takeRequest().getHeader("sign"), server.takeRequest().getHeader("sign"));
    }

    @Test
    public void failedConnectAndBadUrlHaveTheirCodes() throws Exception {
        String closed = server.url("/x").toString();
        // The URL is kept but the server is shut down, so nothing listens and even the retry fails
        // to connect.
        server.shutdown();
        assertEquals("2 connect", run(task(closed).setRetiesTimes(1)).substring(0, 9));
        results.clear();
        // A string that is not a URL gets status 4.
        assertEquals("4 other", run(task("no url")).substring(0, 7));
    }

    /** The approved-host check refuses this machine on the login and order endpoints: nothing is sent. */
    @Test
    public void hostCheckRefusesUnapprovedHosts() throws Exception {
        // The refused request never reaches the server, so the count stays 0.
        assertEquals("5 host illegal", run(task(server.url("/charge/saveCallbackInfo.hl").toString())).substring(0, 14));
        assertEquals(0, server.getRequestCount());
    }
}
