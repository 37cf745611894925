/*
 * Checks how a JUnitFilteredClassLoader built from a second loader and a parent answers class and
 * resource lookups. junit.framework names that the parent lacks are forwarded to the second
 * loader, other names that the parent lacks are not, and a copy held by the parent wins over the
 * second loader's copy. Each test builds its own loader. The bare parent sees only platform
 * classes, so any junit answer in the first two tests must come through forwarding.
 */
package org.seasar.kvasir.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class JUnitFilteredClassLoaderTest {
    /**
     * Location of the jar or directory that holds junit.framework.TestCase, so that two
     * independent loaders can each be given their own copy of it.
     */
    private static final URL JUNIT_JAR =
        junit.framework.TestCase.class.getProtectionDomain().getCodeSource().getLocation();

    /**
     * Passed as the second loader; it can see both junit.framework and org.junit classes.
     */
    private final ClassLoader testLoader_ = getClass().getClassLoader();

    /** A parent that has nothing but the platform classes. */
    private final ClassLoader bareParent_ = new URLClassLoader(new URL[0], null);

    @Test
    public void junitNamesTheParentLacksComeFromTheSecondLoader() throws Exception {
        ClassLoader loader = new JUnitFilteredClassLoader(testLoader_, bareParent_);

        // assertSame proves the class is the very object the test loader defined, not a second
        // definition of it.
        assertSame(junit.framework.TestCase.class, loader.loadClass("junit.framework.TestCase"));
        assertNotNull(loader.getResource("junit/framework/TestCase.class"));
        assertNotNull(loader.getResourceAsStream("junit/framework/TestCase.class"));
        // The bare parent contributes no URLs, so the forwarded enumeration must equal the second
        // loader's, element for element.
        assertEquals(Collections.list(testLoader_.getResources("junit/framework/TestCase.class")),
            Collections.list(loader.getResources("junit/framework/TestCase.class")));
    }

    @Test
    public void otherNamesAreNotForwarded() throws Exception {
        ClassLoader loader = new JUnitFilteredClassLoader(testLoader_, bareParent_);

        // The second loader can load org.junit.Test, so this failure shows that only
        // junit.framework names are forwarded.
        try {
            loader.loadClass("org.junit.Test");
            fail();
        } catch (ClassNotFoundException expected) {
        }
        assertNull(loader.getResource("org/junit/Test.class"));
        assertNull(loader.getResourceAsStream("org/junit/Test.class"));
        assertEquals(0, Collections.list(loader.getResources("org/junit/Test.class")).size());
        // Platform classes still resolve through the parent.
        assertSame(String.class, loader.loadClass("java.lang.String"));
    }

    @Test
    public void theParentsCopyWins() throws Exception {
        // Both loaders have a null parent and read the same location, so each defines its own
        // TestCase class.
        ClassLoader parent = new URLClassLoader(new URL[] { JUNIT_JAR }, null);
        ClassLoader second = new URLClassLoader(new URL[] { JUNIT_JAR }, null);
        ClassLoader loader = new JUnitFilteredClassLoader(second, parent);

        // The class must come from the parent, not from the second loader.
        assertSame(parent, loader.loadClass("junit.framework.TestCase").getClassLoader());
        List urls = Collections.list(loader.getResources("junit/framework/TestCase.class"));
        // One URL from each loader, with the parent's listed first.
        assertEquals(2, urls.size());
        assertEquals(parent.getResource("junit/framework/TestCase.class"), urls.get(0));
    }
}
