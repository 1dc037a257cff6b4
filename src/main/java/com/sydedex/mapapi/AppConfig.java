package com.sydedex.mapapi;

/**
 * The location correction service and the key and client name sent to it; none is configured, so
 * LocationTracker keeps the fixes as the device gives them.
 */
final class AppConfig {
    static AppConfig current = new AppConfig(null, null, null);
    private final String serverUrl;
    private final String apiKey;
    private final String clientName;

    AppConfig(String serverUrl, String apiKey, String clientName) {
        this.serverUrl = serverUrl;
        this.apiKey = apiKey;
        this.clientName = clientName;
    }

    String getServerUrl() {
        return serverUrl;
    }

    String getApiKey() {
        return apiKey;
    }

    String getClientName() {
        return clientName;
    }
}
