/*
 * Decides whether a URL should be blocked as an ad or tracker, using three checks in order: the
 * parsed host against a fixed host list, the lowercased full URL against substring patterns, and a
 * rule for cheap top-level domains. Both lists are filled once in the static initializer. The
 * first check that matches returns true, and a URL that passes all three returns false.
 */
package app.webview;

import kotlin.collections.MapsKt;

import java.net.URI;
import java.util.HashSet;
import java.util.Locale;

public abstract class AdBlocker {

    /**
     * Domain names matched against the request host either exactly or as a parent domain, never as
     * plain substrings.
     */
    public static final HashSet<String> adHosts;
    /**
     * Fragments searched anywhere in the lowercased URL, including path and query, so they also
     * catch hosts the set does not list.
     */
    public static final String[] adUrlPatterns;

    static {
        String[] hosts = new String[]{
            "popads.net", "popcash.net", "adsterra.com", "propellerads.com",
            "monetag.com", "exoclick.com", "trafficjunky.net", "trafficstars.com",
            "hilltopads.com", "clickadu.com", "richads.com", "evadav.com",
            "adcash.com", "admaven.com", "yeesshh.com", "onclickprediction.com",
            "highperformancegate.com", "deliveredby-holder.com", "profitablegatecpm.com",
            "alwingulla.com", "deloton.com", "propu.sh", "bidgear.com", "tsyndicate.com",
            "juicyads.com", "doubleclick.net", "google-analytics.com", "googlesyndication.com",
            "googleadservices.com", "adnxs.com", "criteo.com", "outbrain.com",
            "taboola.com", "mgid.com", "revcontent.com", "rubiconproject.com",
            "pubmatic.com", "openx.net", "smartadserver.com", "bidswitch.net",
            "yieldmo.com", "triplelift.com", "sharethrough.com", "teads.tv",
            "connatix.com", "aniview.com", "playwire.com", "targetspot.com",
            "adform.net", "zedo.com", "adkernel.com", "scorecardresearch.com",
            "moatads.com", "doubleverify.com", "yandex.ru/ads", "an.yandex.ru",
            "mc.yandex.ru", "begun.ru", "marketgid.com", "kadam.net",
            "bodyclick.net", "visitweb.com", "teasernet.com", "directadvert.ru",
            "medianet.com", "infolinks.com", "chitika.com", "viglink.com",
            "skimlinks.com", "yieldkit.com", "tradedoubler.com", "awin.com",
            "commissionjunction.com", "cj.com", "clickbank.net", "shareasale.com",
            "appsflyer.com", "adjust.com", "branch.io", "hotjar.com",
            "crazyegg.com", "1xbet.com", "1x-bet.com", "bet365.com",
            "melbet.com", "parimatch.com", "mostbet.com", "dafabet.com",
            "stake.com", "bcgame.com", "betway.com", "22bet.com",
            "chaturbate.com", "bongacams.com", "stripchat.com", "livejasmin.com",
            "camsoda.com", "cam4.com", "jerkmate.com", "adultfriendfinder.com",
            "benaughty.com"
        };
        // Kotlin's mapCapacity turns the element count into an initial capacity large enough that
        // adding every host does not force a rehash.
        HashSet<String> set = new HashSet<>(MapsKt.mapCapacity(hosts.length));
        for (int i = 0; i < hosts.length; i++) {
            set.add(hosts[i]);
        }
        adHosts = set;
        
        adUrlPatterns = new String[]{
            "/ads.js", "/popunder", "/popover", "/direct-link",
            "onclickpredict", "serving-sys.com", "adservice",
            "smartbanner", "adsterra", "highperformancegate",
            "profitablegatecpm", "monetag", "propu.sh",
            "deliverby-holder", "/ad-banner", "/adbanner",
            "banner_ad", "google_ads", "doubleclick",
            "advertisement", "banner.gif", "ad_script",
        };
    }

    public static boolean isAdUrl(String url) {
        if (url == null || url.length() == 0) return false;
        
        // Example: "  \t " has no such character and is rejected here, before any parsing.
        boolean hasValidChar = false;
        for (int i = 0; i < url.length(); i++) {
            if (!Character.isWhitespace(url.charAt(i)) && !Character.isSpaceChar(url.charAt(i))) {
                hasValidChar = true;
                break;
            }
        }
        if (!hasValidChar) return false;

        // Locale.ROOT keeps case folding independent of the device language, so patterns match the
        // same way on every device.
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        
        // Stays empty when the URI is malformed or has no host, as with "about:blank". An empty
        // host matches no host rule below, so only the pattern check can still block it.
        String host = "";
        try {
            URI uri = new URI(url);
            String h = uri.getHost();
            if (h != null) host = h.toLowerCase(Locale.ROOT);
        } catch (Exception ignored) {}

        for (String adHost : adHosts) {
            // The leading dot anchors the suffix to a label boundary: "cdn.popads.net" matches
            // "popads.net", but "notpopads.net" does not.
            if (host.equals(adHost) || host.endsWith("." + adHost)) {
                return true;
            }
        }

        for (String pattern : adUrlPatterns) {
            if (lowerUrl.contains(pattern)) return true;
        }

        // Cheap top-level domains combined with ad-like words in the URL
        if (host.endsWith(".click") || host.endsWith(".top") || host.endsWith(".cam") || host.endsWith(".work")) {
            if (lowerUrl.contains("ad") || lowerUrl.contains("pop") || lowerUrl.contains("click") || lowerUrl.contains("track")) {
                return true;
            }
        }

        return false;
    }
}
