package app.webview;

import static app.webview.AdBlocker.isAdUrl;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdBlockerTest {

    @Test
    public void rules() {
        // exact and parent host, not a host that only ends in the same letters
        assertTrue(isAdUrl("https://popads.net/"));
        assertTrue(isAdUrl("https://x.popads.net/a"));
        assertFalse(isAdUrl("https://notpopads.net/a"));
        // substring pattern in a path, matched case-insensitively
        assertTrue(isAdUrl("https://cdn.example.com/js/ADS.js"));
        // cheap domain only with an ad word
        assertTrue(isAdUrl("https://cheap.top/track"));
        // The cheap domain alone is not enough; the path needs an ad word too.
        assertFalse(isAdUrl("https://cheap.top/video"));
        // null, empty, blank
        assertFalse(isAdUrl(null));
        assertFalse(isAdUrl(""));
        // The no-break space counts as blank as well, though it is not ASCII whitespace.
        assertFalse(isAdUrl(" \t\u00a0"));
        // a URL that does not parse: host rules skip it, patterns still apply
        assertTrue(isAdUrl("http://bad host/popunder"));
        // The space stops this parsing, so the popads host rule never sees it and "/a" matches no
        // pattern.
        assertFalse(isAdUrl("http://x.popads.net /a"));
    }
}
