/*
 * Plain JUnit checks for the library helpers: LibraryVersion's value semantics and report text,
 * TaggedCallback's consent string format and code mapping, and ProxyHandler's forwarding through a
 * java.lang.reflect.Proxy. Each test builds its own objects, so the tests share no state and can
 * run in any order.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Arrays;

import org.junit.Test;

import app.proxy.ProxyHandler;
import measurement.ConsentType;
import measurement.ConsentValue;

/** The library pieces that touch no Android class: plain JUnit. */
public class LibraryVersionTest {

    @Test
    public void versionsCompareHashAndPrintByBothFields() {
        LibraryVersion a = new LibraryVersion("a", "1");
        // Equal name and version give equal objects and equal hash codes, which hash-based sets
        // and map keys need.
        assertEquals(new LibraryVersion("a", "1"), a);
        assertEquals(new LibraryVersion("a", "1").hashCode(), a.hashCode());
        assertNotEquals(new LibraryVersion("a", "2"), a);
        assertNotEquals(new LibraryVersion("b", "1"), a);
        // A String with the same "a/1" text is still unequal, so equals does not match on the
        // printed form.
        assertNotEquals("a/1", a);
        assertEquals("LibraryVersion{libraryName=a, version=1}", a.toString());
        // A null version is refused when the object is built, not later when it is used.
        assertThrows(NullPointerException.class, () -> new LibraryVersion("a", null));
    }

    @Test
    public void reportDescribesEachVersionAsNameSlashVersion() {
        // LinkedHashSet keeps insertion order, which fixes the order of the joined description: a,
        // then b.
        LinkedHashSet<LibraryVersion> versions = new LinkedHashSet<>(Arrays.asList(
                new LibraryVersion("a", "1"), new LibraryVersion("b", "2")));
        assertEquals("a/1 b/2", new LibraryVersionReport(versions, null).description);
        // An empty set gives an empty string, with no separator left over.
        assertEquals("", LibraryVersionReport.buildDescription(Collections.emptySet()));
    }

    @Test
    public void consentStringRoundTripsAndRefusesShortOrForeignStrings() {
        TaggedCallback consent = new TaggedCallback(3);
        consent.setConsent(ConsentType.AD_STORAGE, ConsentValue.TCF);
        consent.setConsentFromCode(ConsentType.ANALYTICS_STORAGE, -10);
        String text = consent.toString();
        // The string is a leading 1 followed by one slot per consent type, with "-" for an unset
        // type; "1x---" below shows that AD_STORAGE holds the first slot, so TCF writes 2 there
        // and MANIFEST writes 3 in the next.
        assertEquals("123--", text);
        assertEquals(text, TaggedCallback.fromConsentString(text).toString());

        // Each of these strings gives an empty map rather than an exception: a short one, an empty
        // one, one with a leading 2, and a lone 1.
        for (String other : new String[]{"1---", "", "2----", "1"})
            assertTrue(((EnumMap<?, ?>) TaggedCallback.fromConsentString(other).payload).isEmpty());
        // An unknown code reads as UNSET.
        assertEquals(ConsentValue.UNSET, ((EnumMap<?, ?>) TaggedCallback.fromConsentString("1x---").payload).get(ConsentType.AD_STORAGE));
    }

    @Test
    public void consentCodesMapToTheirSources() {
        // One object is reused; each call overwrites the same AD_USER_DATA entry, so each
        // assertion sees only the latest code.
        TaggedCallback consent = new TaggedCallback(3);
        // Codes -30, -20 and -10 pick TCF, API and MANIFEST; 0 also reads as API, 30 as
        // INITIALIZATION, and an unlisted code such as 7 as UNSET.
        int[] codes = {-30, -20, -10, 0, 30, 7};
        ConsentValue[] values = {ConsentValue.TCF, ConsentValue.API, ConsentValue.MANIFEST, ConsentValue.API,
                ConsentValue.INITIALIZATION, ConsentValue.UNSET};
        for (int i = 0; i < codes.length; i++) {
            consent.setConsentFromCode(ConsentType.AD_USER_DATA, codes[i]);
            assertEquals(values[i], ((EnumMap<?, ?>) consent.payload).get(ConsentType.AD_USER_DATA));
        }
    }

    /**
     * greet declares IOException, so the proxy can pass it to the caller as is instead of wrapping
     * it as an undeclared checked exception.
     */
    public interface Greeter {
        String greet(String name) throws IOException;
    }

    @Test
    public void proxyForwardsCallsAndRethrowsTheTargetsOwnException() {
        Greeter target = name -> {
            if (name.isEmpty()) throw new IOException("no name");
            return "hello " + name;
        };
        // Every greet call on the proxy goes to ProxyHandler's invoke, which forwards it to
        // target.
        Greeter proxy = (Greeter) Proxy.newProxyInstance(Greeter.class.getClassLoader(),
                new Class<?>[]{Greeter.class}, new ProxyHandler(target));
        // The declared IOException must be caught even on the success path; turning it into an
        // AssertionError fails the test if it is ever thrown.
        try {
            assertEquals("hello lux", proxy.greet("lux"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // A reflective call wraps the target's exception in InvocationTargetException; receiving
        // the original IOException with its message shows that ProxyHandler unwraps it.
        IOException thrown = assertThrows(IOException.class, () -> proxy.greet(""));
        assertEquals("no name", thrown.getMessage());
    }
}
