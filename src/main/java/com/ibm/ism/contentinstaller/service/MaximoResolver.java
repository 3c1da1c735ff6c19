/*
 * Builds one class loader over a Maximo install tree, from its root URI plus caller-supplied URLs,
 * and uses it to load classes and schema resources by name. The constructor stores the root and
 * builds the loader at once, so a bad layout shows up as a MaximoResolverException from
 * construction. resolvePath and getMaximoPropertiesDirectory resolve relative paths against the
 * same root.
 */
package com.ibm.ism.contentinstaller.service;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class MaximoResolver {

	/**
	 * The trailing slash makes URLClassLoader treat each entry as a directory of classes rather
	 * than a JAR.
	 */
	protected static String[] MAXIMO_CLASS_DIRS_TO_LOAD = { 
		"applications/maximo/businessobjects/classes/",
		"applications/maximo/commonweb/classes/",
		"tools/maximo/classes/"
	};

	private static final String MAXIMO_JARS_DIR = "applications/maximo/lib/";

	private ClassLoader maximoClassLoader = null;
	
	private URI maximoRoot = null;
	
	private List<URL> additionalJarfiles = null;
	
	public MaximoResolver(URI maximoRoot, List<URL> additionalJarfiles) throws MaximoResolverException {
		this.maximoRoot = maximoRoot;
		this.additionalJarfiles = additionalJarfiles;
		loadMaximoClassLoader();
	}

	private URI getMaximoRoot() {
		return maximoRoot;
	}

	public URI getMaximoPropertiesDirectory() {
		String path = "applications/maximo/properties";
		return getMaximoRoot().resolve(path);
	}
	
	/**
	 * Resolve a path relative to the Maximo root directory.
	 * @param path the path to resolve
	 * @return the URI referencing the path
	 */
	public URI resolvePath(String path) {
		// Standard URI resolution: the root file:/opt/max/ plus tools/maximo/classes/ gives
		// file:/opt/max/tools/maximo/classes/, but a root without its trailing slash,
		// file:/opt/max, would give file:/opt/tools/maximo/classes/.
		return getMaximoRoot().resolve(path);
	}

	/**
	 * Loads a Maximo class.
	 * @param classname The fully qualified name of the requested Maximo class
	 */
	public Class loadClass(String classname) throws MaximoResolverException {
		try {
			// The parent loader is asked first, then the URLs in list order, so caller-supplied
			// URLs win over the install-tree ones.
			return maximoClassLoader.loadClass(classname);
		} catch (Exception e) {
			System.out.println("Failed to load a Maximo class: " + classname);
			e.printStackTrace(System.out);
			throw new MaximoResolverException("Can not load the Maximo class: " + classname, e);
		}
	}

	/**
	 * Initialize the Maximo class loader by searching the Maximo runtime
	 * directories for all class files and JAR files.
	 */
	private void loadMaximoClassLoader() throws MaximoResolverException {
		try {
			if (maximoClassLoader == null) {
				List<URL> urls = new ArrayList<URL>();
				
				// Caller-supplied URLs come first
				if (additionalJarfiles != null) {
					urls.addAll(additionalJarfiles);
				}
				
				// Traditional Maximo layout
				for (int i = 0; i < MAXIMO_CLASS_DIRS_TO_LOAD.length; i++) {
					URI toLoad = resolvePath(MAXIMO_CLASS_DIRS_TO_LOAD[i]);
					System.out.println("Loading Maximo Java classes directory: " + toLoad);
					urls.add(toLoad.toURL());
				}
	
				// If the lib directory is missing, listFiles returns null and the loop below
				// throws; the catch turns that into a MaximoResolverException.
				File jarsDir = new File(resolvePath(MAXIMO_JARS_DIR));
				System.out.println("Maximo JAR files location: " + jarsDir.getAbsolutePath());
	
				File[] jarFiles = jarsDir.listFiles(new FileFilter(){
					@Override
					public boolean accept(File pathname) {
						return pathname.getName().endsWith(".jar");
					}});
	
				for (int i = 0; i < jarFiles.length; i++) {
					System.out.println("Loading Maximo JAR file: " + jarFiles[i].getAbsolutePath());
					urls.add(jarFiles[i].toURL());
				}
	
				maximoClassLoader = new URLClassLoader(urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
			}
		}
		
		catch (Exception e) {
			System.out.println("Failed to initialze MaximoResolver");
			e.printStackTrace(System.out);
			throw new MaximoResolverException("Failed to initialze MaximoResolver", e);
		}
		
	}

	public InputStream resolveSchemaPath(String schemaPath) {
		// Yields null when no loader path holds the resource.
		return maximoClassLoader.getResourceAsStream(schemaPath);
	}
}
