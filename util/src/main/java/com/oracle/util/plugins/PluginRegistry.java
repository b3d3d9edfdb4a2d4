package com.oracle.util.plugins;

import com.oracle.util.reflection.ClassWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

/**
 * Holds plugin factories in the order they were first registered, with at most one per canonical
 * class name. instantiatePlugins asks each matching factory for an instance.
 */
public final class PluginRegistry {

    private static final String FACTORY_METHOD = "getInstance";
    private static final String LIB_EXT = ".jar";
    /**
     * factoryRegistry keeps registration order for iteration. factoryMap, keyed by canonical name,
     * only serves the duplicate check. Both are updated together in registerFactory(Plugin).
     */
    private ArrayList factoryRegistry = new ArrayList();
    private HashMap factoryMap = new HashMap();
    private static Logger log = Logger.getLogger(PluginRegistry.class);

    public void addPlugins(String[] classNames) {
        for(int i = 0; i < classNames.length; i++) {
            addPlugins(classNames[i]);
        }
    }

    public void addPlugins(String className) {
        //Load the class.
        try {
            // Loading goes through this class's own loader, so the named class must be visible to
            // it. A class that loads but is not a usable Plugin is only logged, not rejected.
            Class c = getClass().getClassLoader().loadClass(className);
            registerFactory(c);
        } catch (ClassNotFoundException ex) {
            // A missing class is reported to the caller, unlike classes met while scanning a jar,
            // which are only logged.
            throw new IllegalArgumentException(
                 "Class '" + className + "' could not be loaded: "
                 + ex.getMessage());
        }
    }

    public void addPlugins(Plugin[] pluginFactories) {
        for(int i = 0; i < pluginFactories.length; i++) {
            addPlugins(pluginFactories[i]);
        }
    }

    public void addPlugins(Plugin factoryInstance) {
        registerFactory(factoryInstance);
    }

    public void addPluginsFromDir(String dir) {
        // parse the path specified for details of plugins directory
        File pluginsDirectory = null;
        // dir is a classpath resource name resolved by this class's loader, not a file-system
        // path.
        URL directoryURL = getClass().getClassLoader().getResource(dir);
        if(directoryURL == null) {
            throw new IllegalArgumentException(
                    "Can not locate plugin directory '" + dir
                   + "'. On the classpath");
        }
        // Only a file: URL becomes a directory. Any other protocol, such as a directory inside a
        // jar, leaves pluginsDirectory null and fails the check below.
        if(directoryURL.getProtocol().equals("file")) {
            // create a file object based on the resource url
            // decode the URL to allow all files to be opened successfully
        	String decodedURLPath;
            try {
            	// URL paths escape characters, e.g. a space as %20. Decoding restores the real
            	// file name so File can find it.
            	decodedURLPath = URLDecoder.decode(directoryURL.getPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            	throw new IllegalArgumentException(
                   "UTF-8 encoding is unsupported");
            }
            pluginsDirectory = new File(decodedURLPath);
        }

        // check directory detected as a plugins directory and use to load
        // plugins
        if(pluginsDirectory == null || !pluginsDirectory.exists()
                || !pluginsDirectory.isDirectory()) {
            throw new IllegalArgumentException(
                    "can not resolve path: " + dir);
        }
        // Only jar files directly inside this directory are scanned; subdirectories are not
        // entered.
        registerFactories(pluginsDirectory);
    }

    public void addPlugins(Class[] pluginClasses) {
        for(int i = 0; i < pluginClasses.length; i++) {
            addPlugins(pluginClasses[i]);
        }
    }

    public void addPlugins(Class pluginClass) {
        // Checked here so a wrong class is rejected with an exception, whereas
        // registerFactory(Class) would just log and skip it.
        if(Plugin.class.isAssignableFrom(pluginClass) == false) {
            throw new IllegalArgumentException(
                    "class does not implement the plugin interface.");
        }
        registerFactory(pluginClass);
    }

    /**
     * Get all the plugins that have been added to the registry that are
     * assignable from the interface specified.
     * @param pluginInterface  plugin interface implemented by plugin to
     *         instantiate.
     * @param args arguments passed to each factory's instance method.
     * @return List List of object instances associated with the plugins
     *         that have been registered with this registry.
     */
    public List instantiatePlugins(
            Class pluginInterface, RegisterArgs args) {
        //Local declarations.
        List instances;     //List of object instances weve actually created.
        Object plugin;      //Plugin.

        //Check we actually have interface, descendant of plugin.
        if(!pluginInterface.isInterface()) {
            //Invalid object.
            throw new IllegalArgumentException(
                    pluginInterface.toString()
                    + " is not an Interface.");
        }
        // Must extend Plugin, because only Plugin factories are held in the registry.
        if(!Plugin.class.isAssignableFrom(pluginInterface)) {
            //Invalid object.
            throw new IllegalArgumentException(
                    pluginInterface.toString()
                    + " is not a descendant of "
                    + Plugin.class.toString() + ".");
        }

        //Initialize instances.
        instances = new ArrayList();
        ClassWrapper wrapper;
        //Iterate through objects referenced in plugin registry.
        Iterator objIter = this.factoryRegistry.iterator();
        while(objIter.hasNext()) {
            Object obj = objIter.next();
            //Currently registered class.
            wrapper = new ClassWrapper(obj);
            //Find all registered plugins from the given factory that
            //are descendants of, or implement, the appropriate interface.
            if(pluginInterface.isAssignableFrom(obj.getClass())) {
                //Attempt to create an instance of the plugin.
                try {
                // Not an exact match: any public getInstance with one parameter whose return type
                // is assignable to pluginInterface is called. A null result is skipped silently.
                // Any failure is logged and the next factory is still tried, so the list can be
                // shorter than the number of matching factories.
                plugin = wrapper.invokeMethod(obj,
                        FACTORY_METHOD, pluginInterface, new Object[]{args},
                        false);
                //Add the new plugin to the instance list.
                if(plugin != null) {
                    instances.add(plugin);
                    log.info("Successfully created instance of plugin: "
                            + wrapper.getCanonicalName());
                }
            } catch (Exception ex) {
                //If there was an error, just log the issue.
                log.error(
                  "Failed to instantiate a plugin from factory instance "
                  + "for class '" + wrapper.getCanonicalName() + "'. "
                  + "Reason:" + ex.getMessage(), ex);
            }
            }

        }

        //Return the instance list.
        return instances;
    }

    /** Scan through all the jars in the directory specified. */
    private void registerFactories(File dir) {
        // The platform does not define the order of listFiles. Which jar registers first, and so
        // which of two same-named factories is kept, depends on the file system.
        File[] files = dir.listFiles();
        //Read from each file in the directory.
        for(int i = 0; i < files.length; i++) {
            File f = files[i];
            if(f.isFile()) {
                //Process any jars we find.
                if (f.getName().toLowerCase().endsWith(LIB_EXT)) {
                    processLib(f);
                }
            }
        }
    }

    private void processLib(File libFile) {
        InputStream libStream = null;
        try {
            //Set up a class loader & stream for processing.
                URL fileUrl = libFile.toURL();
            // The parent is this class's loader so plugin classes resolve Plugin and shared types
            // from it.
            URLClassLoader loader = new URLClassLoader(new URL[] {fileUrl},
                                getClass().getClassLoader());
            libStream = fileUrl.openStream();
            JarInputStream jarStream = new JarInputStream(libStream);

        log.info("Searching '" + libFile.getAbsolutePath()
                + "' for plugins to load.");
            //Read through each entry.
            for(JarEntry entry = jarStream.getNextJarEntry(); entry != null;
                entry = jarStream.getNextJarEntry()) {
                //Skip over directories.
                if(entry.isDirectory()) continue;
                //Check to see, if this is a class file.
                if(entry.getName().toLowerCase().endsWith(".class")) {
                    //Extract the class from the jar.
                    String classname
                    = entry.getName().substring(0,
                         entry.getName().length() - 6).replace('/', '.');
                    // The name above drops the 6-character ".class" suffix and turns path
                    // separators into dots, e.g. "com/x/Foo.class" becomes "com.x.Foo".
                    try {
                            //Load class, possibly create plugin instance.
                            Class cls = loader.loadClass(classname);
                        // Every class in the jar is loaded and inspected, not only plugins. One
                        // that fails is logged and skipped so the rest of the jar is still
                        // scanned.
                        registerFactory(cls);
                    } catch (ClassNotFoundException ex) {
                        log.warn("Class '" + classname
                                + "' was found but could not be loaded.", ex);
                    } catch (Exception ex) {
                        log.warn("Could not load class '"
                                + classname + "'. " + "Reason: "
                                + ex.toString(), ex);
                    }
                }
            }
            jarStream.close();
        } catch (IOException ex) {
        log.warn("Error reading file or resource '"
                + libFile.getAbsolutePath() + "'.", ex);
        } finally {
            try {
                // Also runs when reading failed before jarStream.close; errors on close are
                // ignored.
                if (libStream != null) libStream.close();
            } catch (IOException ex) {
            }
        }
    }

    /** Check this class is a valid factory by reflection, then register it. */
    private void registerFactory(Class cls) {
    ClassWrapper wrapper = new ClassWrapper(cls);
    try {
        //If it implements Plugin, add it to list.
        if(Plugin.class.isAssignableFrom(cls)) {
            //If the class has a no-argument constructor we can use.
            if(wrapper.isNullaryConstructable()) {
                // A failing constructor is logged, and registration of other classes continues.
                try {
                    //Attempt to construct the factory.
                    Plugin factory = (Plugin) wrapper.createInstance();
                    //Valid factory!
    			    registerFactory(factory);
                } catch (Exception ex) {
                    log.error("Plugin Factory '"
                            + wrapper.getCanonicalName()
                            + "' can not be instantiated. Reason: "
                            + ex.getMessage(), ex);
                }
            } else {
                log.info("Assuming class '"
                        + wrapper.getCanonicalName() + "' is not a plugin "
                        + "because it does not implement a public constructor "
                        + "that takes no parameters");
            }
        } else {
            log.info("Assuming class '" + wrapper.getCanonicalName()
                    + "' is not a plugin because it does does not implement "
                    + "the Plugin interface.");
        }
    } catch (Exception ex) {
            // Any exception from inspecting the class is logged rather than thrown, so one bad
            // class does not stop the caller's loop.
            log.warn("Error inspecting class '"
                    + wrapper.getCanonicalName() + ": " + ex.getMessage(), ex);
        }
    }

    private void registerFactory(Plugin factory) {
        //We have a factory - add to the registry.
        ClassWrapper wrapper = new ClassWrapper(factory);
        // Duplicates are detected by canonical class name, so a second factory of the same class,
        // even from another jar, is ignored with a warning and the first one stays.
        if(!this.factoryMap.containsKey(wrapper.getCanonicalName())) {
            this.factoryRegistry.add(factory);
            this.factoryMap.put(wrapper.getCanonicalName(), factory);
            log.info("Successfully created plugin factory: "
                    + wrapper.getCanonicalName());
        } else {
            log.warn("Factory registry already contains '"
                    + wrapper.getCanonicalName() + "'");
        }
    }

    /**
     * Package-private; returns the live list, so changes made through it change the registry.
     */
    List getFactoryRegistry() {
       return factoryRegistry;
    }

}
