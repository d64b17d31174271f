// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): a platform's stored authorisation data,
// always empty here because no authorisation completes.
package cn.sharesdk.framework;

public class PlatformDb {
    /**
     * This stub returns a fixed empty JSON object; ShareSDK exports the platform's stored
     * authorisation data as JSON.
     */
    public String exportData() {
        return "{}";
    }
}
