/*
 * Runs OkHttp 3's internal connection path against a local MockWebServer. send builds the Address
 * and StreamAllocation itself, then runs a two-interceptor chain: ConnectInterceptor opens the
 * connection and CallServerInterceptor writes the request and reads the response. The first test
 * checks that a GET and a POST each get their own queued response, in order, and reach the server
 * with the expected request lines. The second checks that RouteException reports the newest
 * connect exception and attaches the older one as suppressed.
 */
package okhttp3.internal.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ConnectInterceptor opens the connection in a real OkHttp 3 chain; RouteException keeps the newest exception. */
public class ConnectInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void start() throws IOException {
        // Binds to the loopback address on port 0, so the system picks a free port; server.url()
        // then carries that port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    private Response send(Request request) throws IOException {
        HttpUrl url = request.url();
        Address address = new Address(url.host(), url.port(), client.dns(), client.socketFactory(),
                null, null, null, client.proxyAuthenticator(), client.proxy(), client.protocols(),
                client.connectionSpecs(), client.proxySelector());
        Call call = client.newCall(request);
        StreamAllocation allocation = new StreamAllocation(client.connectionPool(), address, call,
                EventListener.NONE, null);
        // ConnectInterceptor must come first, since it obtains the connection and stream that
        // CallServerInterceptor then uses; false marks the call as not a web socket.
        List<Interceptor> interceptors = Arrays.<Interceptor>asList(new ConnectInterceptor(client), new CallServerInterceptor(false));
        // Starts at index 0 with no codec or connection yet; the three 5000 values are the
        // connect, read and write timeouts in milliseconds.
        return new RealInterceptorChain(interceptors, allocation, null, null, 0, request, call,
                EventListener.NONE, 5000, 5000, 5000).proceed(request);
    }

    @Test
    public void getAndPostGetTheirResponses() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        // Responses are served in queue order, so the GET gets "hello" and the POST gets 201
        // "made".
        server.enqueue(new MockResponse().setResponseCode(201).setBody("made"));

        Response get = send(new Request.Builder().url(server.url("/a")).build());
        assertEquals(200, get.code());
        assertEquals("hello", get.body().string());

        Response post = send(new Request.Builder().url(server.url("/b"))
                .post(RequestBody.create(MediaType.parse("text/plain"), "body")).build());
        assertEquals(201, post.code());
        assertEquals("made", post.body().string());

        // takeRequest returns the recorded requests in arrival order.
        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        assertEquals("GET /a HTTP/1.1", first.getRequestLine());
        assertEquals("POST /b HTTP/1.1", second.getRequestLine());
    }

    @Test
    public void routeExceptionKeepsNewestWithOlderSuppressed() {
        IOException first = new IOException("first");
        IOException second = new IOException("second");
        RouteException e = new RouteException(first);
        // addConnectException makes the new exception the last one and adds the previous one to
        // its suppressed list.
        e.addConnectException(second);
        assertSame(second, e.getLastConnectException());
        assertSame(first, second.getSuppressed()[0]);
    }
}
