// Stand-in for Facebook's Graph API (a social sign-in service, not served): an HTTPS server on this
// machine's loopback at a port that the system picks, with its users, friends and posts in memory.
// start() points the Facebook SDK at it (https://graph.localhost:<port>/v2.5/...) and makes the
// https connections trust its certificate, which the build makes into target/ (graph.keystore).
package com.facebook.graphapi;

import android.net.Uri;

import com.facebook.FacebookSdk;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphApiServer {
    private static final char[] KEYSTORE_PASSWORD = "graph-stand-in".toCharArray();
    private static GraphApiServer instance;

    private final Map<String, String> usersByToken = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> friends = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<Map<String, String>>> feeds = new HashMap<String, List<Map<String, String>>>();

    /** Starts the server once and points the SDK and the https connections at it. */
    public static synchronized GraphApiServer start() throws Exception {
        if (instance == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("graph.keystore"))) {
                keys.load(in, KEYSTORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            serverContext.init(keyManagers.getKeyManagers(), null, null);

            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            String alias = keys.aliases().nextElement();
            trusted.setCertificateEntry(alias, keys.getCertificate(alias));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

            final GraphApiServer graphApi = new GraphApiServer();
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            server.createContext("/", exchange -> graphApi.handle(exchange));
            server.start();
            FacebookSdk.setFacebookDomain("localhost:" + server.getAddress().getPort());
            instance = graphApi;
        }
        return instance;
    }

    /** Signs the user in and gives the access token that the Graph API then knows them by. */
    public synchronized String signIn(String userId) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, userId);
        return token;
    }

    public synchronized void addFriend(String userId, String id, String name, boolean installed) throws JSONException {
        JSONObject friend = new JSONObject().put("id", id).put("name", name).put("installed", installed);
        friendsOf(userId).add(friend);
    }

    /** The posts on the user's feed, oldest first, each with its id and the fields that it was posted with. */
    public synchronized List<Map<String, String>> feed(String userId) {
        return feeds.computeIfAbsent(userId, user -> new ArrayList<Map<String, String>>());
    }

    private List<JSONObject> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, user -> new ArrayList<JSONObject>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Uri request = Uri.parse(exchange.getRequestURI().toString());
        // The path after the API version, such as "me/friends" in "/v2.5/me/friends".
        String node = request.getPath().substring(request.getPath().indexOf('/', 1) + 1);
        Map<String, String> parameters = new HashMap<String, String>();
        for (String name : request.getQueryParameterNames()) {
            parameters.put(name, request.getQueryParameter(name));
        }
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), node, parameters).toString();
            }
        } catch (GraphError error) {
            status = 400;
            answer = error.toJson();
        } catch (JSONException e) {
            status = 500;
            answer = "{}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String method, String node, Map<String, String> parameters) throws GraphError, JSONException {
        if (node.equals(FacebookSdk.getApplicationId()) && method.equals("GET")) {
            // The app's settings, which the SDK asks for by itself: none beyond the defaults.
            return new JSONObject().put("id", node);
        }
        String token = parameters.get("access_token");
        if (token == null) {
            throw new GraphError("An active access token must be used to query information about the current user.", 2500);
        }
        String userId = usersByToken.get(token);
        if (userId == null) {
            throw new GraphError("Invalid OAuth access token.", 190);
        }
        if (node.equals("me") && method.equals("GET")) {
            // Answers with the id alone, whereas the Graph API gives id and name by default for
            // me.
            return new JSONObject().put("id", userId);
        }
        if (node.equals("me/friends") && method.equals("GET")) {
            String fields = parameters.containsKey("fields") ? parameters.get("fields") : "id,name";
            JSONArray data = new JSONArray();
            // Every stored friend is listed, whatever its installed flag, whereas the Graph API
            // lists only friends who have also granted the app access.
            for (JSONObject friend : friendsOf(userId)) {
                data.put(new JSONObject(friend, fields.split(",")));
            }
            return new JSONObject().put("data", data);
        }
        if (node.equals("me/feed") && method.equals("POST")) {
            List<Map<String, String>> posts = feed(userId);
            Map<String, String> post = new HashMap<String, String>();
            post.put("id", userId + "_" + (posts.size() + 1));
            for (String field : Arrays.asList("link", "picture", "name", "caption", "description")) {
                if (parameters.containsKey(field)) {
                    post.put(field, parameters.get(field));
                }
            }
            posts.add(post);
            return new JSONObject().put("id", post.get("id"));
        }
        throw new GraphError("Unknown path components: /" + node, 2500);
    }

    private static class GraphError extends Exception {
        private final int code;

        GraphError(String message, int code) {
            super(message);
            this.code = code;
        }

        String toJson() {
            try {
                JSONObject error = new JSONObject().put("message", getMessage()).put("type", "OAuthException").put("code", code);
                return new JSONObject().put("error", error).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
