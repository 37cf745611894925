/*
 * Class loader that searches its parent first and, only for names beginning with "junit", falls
 * back to a second loader when the parent finds nothing. Single-resource, stream and class lookups
 * all follow this rule, while multi-resource lookups merge both loaders' results for junit names.
 */
package org.seasar.kvasir.test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * JUnitまわりのリソースのみフィルタするClassLoaderです。
 * <p>親ClassLoaderで見つからなかったもののうち、名前が"junit"で始まるものだけを
 * もう一方のClassLoaderから探します。</p>
 */
public class JUnitFilteredClassLoader extends ClassLoader
{
    /**
     * Consulted only for names beginning with "junit", after the parent.
     */
    private ClassLoader classLoader_;


    /**
     * 親ClassLoaderを指定してインスタンスを構築します。
     * 
     * @param filteredClassLoader 名前が"junit"で始まるクラスやリソースを
     * 親で見つけられなかった時に探すClassLoader。
     * @param filterClassLoader 親ClassLoader。
     */
    public JUnitFilteredClassLoader(ClassLoader filteredClassLoader,
        ClassLoader filterClassLoader)
    {
        super(filterClassLoader);

        classLoader_ = filteredClassLoader;
    }


    // ===== ClassLoaderのオーバーライド =====

    public URL getResource(String name)
    {
        URL url = super.getResource(name);
        // The prefix test is case-sensitive: "junit/framework/TestCase.class" can fall back, but
        // "org/junit/Test.class" cannot.
        if (url == null && name.startsWith("junit")) {
            url = classLoader_.getResource(name);
        }
        return url;
    }


    public Enumeration<URL> getResources(String name) throws IOException
    {
        List<URL> urlList = new ArrayList<URL>();

        Enumeration<URL> urls = super.getResources(name);
        while (urls.hasMoreElements()) {
            urlList.add(urls.nextElement());
        }
        // For junit names the other loader's URLs are appended even when the parent found some, so
        // parent URLs come first.
        if (name.startsWith("junit")) {
            urls = classLoader_.getResources(name);
            while (urls.hasMoreElements()) {
                urlList.add(urls.nextElement());
            }
        }

        return Collections.enumeration(urlList);
    }


    public InputStream getResourceAsStream(String name)
    {
        InputStream is = super.getResourceAsStream(name);
        if (is == null && name.startsWith("junit")) {
            is = classLoader_.getResourceAsStream(name);
        }
        return is;
    }


    public Class<?> loadClass(String name) throws ClassNotFoundException
    {
        return loadClass(name, false);
    }


    protected synchronized Class<?> loadClass(String name, boolean resolve)
        throws ClassNotFoundException
    {
        Class<?> clazz;

        try {
            clazz = super.loadClass(name, resolve);
        }
        catch (ClassNotFoundException ex) {
            // Non-junit names get a new exception carrying only the name, without the original
            // cause.
            if (!name.startsWith("junit")) {
                throw new ClassNotFoundException(name);
            }
            // The public loadClass is used here, so resolution is done below.
            clazz = classLoader_.loadClass(name);
        }

        if (resolve) {
            // Resolves the class whichever loader supplied it.
            resolveClass(clazz);
        }
        return clazz;
    }
}
