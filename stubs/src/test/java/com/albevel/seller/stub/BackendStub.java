package com.albevel.seller.stub;

import com.albevel.seller.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the app's backend (which also commands the vending machines, so it is not
 * rebuilt): a MockWebServer on this machine. A run or test sets the JSON that a path answers
 * with; every request is kept with its form parameters; a path nothing set answers 404. The app
 * reaches it through OkHttpUtils.initClient (an interceptor refuses a cleartext request, then
 * rewrites scheme, host and port and keeps path and body) and, for HttpURLConnection, through
 * http(s).proxyHost/proxyPort. HTTPS goes to a second server that opens the CONNECT tunnel with a
 * certificate made here for the app's update hosts alone (trusted for the run; a request inside it
 * is kept with "_https"), so any other HTTPS host fails its handshake and no request leaves this machine.
 */
public class BackendStub {

    private final MockWebServer server = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();
    private final Map<String, Function<Map<String, String>, String>> answers = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private OkHttpClient client;

    public void start() throws IOException {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // a request through the proxy names the whole URL in its request line (getPath() is "/")
                String path = request.getRequestLine().split(" ")[1];
                if (path.startsWith("http")) {
                    path = HttpUrl.get(path).encodedPath();
                }
                Map<String, String> params = params(request);
                params.put("_path", path.replaceFirst("\\?.*", ""));
                if (request.getHandshake() != null) {
                    params.put("_https", "true");
                }
                requests.add(params);
                Function<Map<String, String>, String> answer = answers.get(params.get("_path"));
                String body = answer == null ? null : answer.apply(params);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        };
        server.setDispatcher(dispatcher);
        server.start();
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("api.vendor.example").addSubjectAlternativeName("server.example").build();
        tls.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        tls.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return dispatcher.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        tls.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!request.isHttps()) {
                throw new IOException("cleartext request refused: " + request.url());
            }
            HttpUrl url = request.url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        OkHttpUtils.initClient(client);
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", tls.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
    }

    public void shutdown() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
        tls.shutdown();
    }

    public OkHttpClient client() {
        return client;
    }

    /** Answers a POST to /mobile/{name}.html, or a request for any other path that starts with "/"; null: 404. */
    public void answer(String name, String json) {
        answerWith(name, json == null ? null : params -> json);
    }

    /** Answers each request to the name with what the function makes of its form parameters; null: 404. */
    public void answerWith(String name, Function<Map<String, String>, String> answerer) {
        String path = path(name);
        if (answerer == null) {
            answers.remove(path);
        } else {
            answers.put(path, answerer);
        }
    }

    /** The form parameters of every request to the name, oldest first. */
    public List<Map<String, String>> requests(String name) {
        String path = path(name);
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("_path"))) {
                result.add(request);
            }
        }
        return result;
    }

    /** The form parameters of the newest request to the name, or null. */
    public Map<String, String> last(String name) {
        List<Map<String, String>> list = requests(name);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The path a name stands for: /mobile/{name}.html, or the name itself when it starts with "/". */
    private static String path(String name) {
        return name.startsWith("/") ? name : "/mobile/" + name + ".html";
    }

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = PART.matcher(body);
            while (m.find()) {
                params.put(m.group(1), m.group(2) != null ? m.group(2) : new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
