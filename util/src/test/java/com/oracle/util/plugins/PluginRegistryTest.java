/*
 * Tests PluginRegistry: registering factories by class name, class or instance, then creating
 * plugins for one plugin interface through each factory's getInstance. It also checks that invalid
 * input is refused and that factories are found in jar files under a classpath folder.
 */
package com.oracle.util.plugins;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

import com.oracle.util.StreamUtils;

public class PluginRegistryTest {

    public interface Greeter extends Plugin {
        String greet();
    }

    public interface Other extends Plugin { }

    public static class Hello implements Greeter {
        /**
         * "factory" names the registered factory object. getInstance returns a new Hello named
         * from String.valueOf(args), so ANN gives "hello Ann" and null gives "hello null".
         */
        private String name = "factory";

        public Greeter getInstance(RegisterArgs args) {
            Hello hello = new Hello();
            hello.name = String.valueOf(args);
            return hello;
        }

        public String greet() { return "hello " + name; }
    }

    /**
     * Hi inherits getInstance, so its factory also yields a Hello.
     */
    public static class Hi extends Hello { }

    public static class Unrelated implements Other {
        public Other getInstance(RegisterArgs args) { return this; }
    }

    private static final RegisterArgs ANN = new RegisterArgs() {
        public String toString() { return "Ann"; }
    };

    @Test
    public void instantiatesPluginsOfTheInterfaceFromEachFactory() {
        PluginRegistry registry = new PluginRegistry();
        // Hello and Hi both implement Greeter, and Unrelated implements only Other. That gives two
        // Greeters and one Other, with Hello's plugin expected first.
        registry.addPlugins(new String[] { Hello.class.getName() });
        registry.addPlugins(new Class[] { Hi.class });
        registry.addPlugins(new Plugin[] { new Unrelated() });

        List plugins = registry.instantiatePlugins(Greeter.class, ANN);
        assertEquals(2, plugins.size());
        assertEquals("hello Ann", ((Greeter) plugins.get(0)).greet());
        assertEquals(1, registry.instantiatePlugins(Other.class, null).size());
    }

    @Test
    public void refusesWrongInput() {
        PluginRegistry registry = new PluginRegistry();
        // Hello is a class, not an interface, and Runnable does not extend Plugin. Both must be
        // rejected with IllegalArgumentException.
        Object[] wrong = new Object[] { Hello.class, Runnable.class };
        for (int i = 0; i < wrong.length; i++) {
            try {
                registry.instantiatePlugins((Class) wrong[i], null);
                fail(wrong[i] + " accepted as plugin interface");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // String does not implement Plugin, and the name on the next call matches no class;
            // both are refused.
            registry.addPlugins(String.class);
            fail("non-plugin class accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            registry.addPlugins("no.such.Plugin");
            fail("missing class accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void findsFactoriesInJarsOfAClasspathFolder() throws Exception {
        // Writes a jar into a "jars" folder beside this compiled test class, so it sits on the
        // classpath under the package path. The jar holds copies of the Greeter, Hello and
        // RegisterArgs class files.
        File dir = new File(new File(getClass().getResource("PluginRegistryTest.class").toURI()).getParentFile(), "jars");
        dir.mkdirs();
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "plugins.jar")));
        String[] classes = new String[] { "PluginRegistryTest$Greeter", "PluginRegistryTest$Hello", "RegisterArgs" };
        for (int i = 0; i < classes.length; i++) {
            jar.putNextEntry(new JarEntry("com/oracle/util/plugins/" + classes[i] + ".class"));
            jar.write(StreamUtils.readAll(getClass().getResourceAsStream(classes[i] + ".class")));
        }
        jar.close();

        PluginRegistry registry = new PluginRegistry();
        // The folder is named relative to the classpath root. Hi is not in the jar, so exactly one
        // Greeter is found; with null args it greets "hello null".
        registry.addPluginsFromDir("com/oracle/util/plugins/jars");
        List plugins = registry.instantiatePlugins(Greeter.class, null);
        assertEquals(1, plugins.size());
        assertEquals("hello null", ((Greeter) plugins.get(0)).greet());
        try {
            // A folder that does not exist raises IllegalArgumentException.
            registry.addPluginsFromDir("com/oracle/util/plugins/nowhere");
            fail("missing folder accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
