package com.jalvora.quiz;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** One MockWebServer in place of the config server (/api_urls.json) and the API (/api/). */
class FakeServers extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    volatile String config;
    volatile long configDelaySeconds;
    volatile int settingsCode = 200;
    volatile String settingsBody = "{}";

    /** Starts serving, and points the app's config URL here; by default the config names this API. */
    FakeServers start() throws IOException {
        server.setDispatcher(this);
        server.start();
        config = "{\"backupApiUrlMain\": \"" + apiUrl() + "\"}";
        System.setProperty("easyplex.config.url", server.url("/api_urls.json").toString());
        return this;
    }

    /** Points the app's config URL at a port that refuses connections. */
    static void unreachableConfig() throws IOException {
        MockWebServer closed = new MockWebServer();
        closed.start();
        System.setProperty("easyplex.config.url", closed.url("/api_urls.json").toString());
        closed.shutdown();
    }

    String apiUrl() {
        return server.url("/api/").toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().equals("/api_urls.json")) return new MockResponse().setBody(config).setHeadersDelay(configDelaySeconds, TimeUnit.SECONDS);
        return new MockResponse().setResponseCode(settingsCode).setBody(settingsBody);
    }
}
