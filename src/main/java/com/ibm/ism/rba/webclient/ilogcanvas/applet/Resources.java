package com.ibm.ism.rba.webclient.ilogcanvas.applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.PropertyResourceBundle;

/**
 * This class manages all the resources used by the application (labels, fonts, colors, dimensions).
 */
public class Resources {

	/**
	 * The key doubles as the fallback, so a missing label shows its own key rather than null;
	 * callers never receive null from this method.
	 */
	public static String getLabelString(String key) {
		return getString(key, key);
	}

	/**
     * The constant that represents the "ok" string.
     */
    public static final String BUTTON_LABEL_OK = "button.ok";

    /**
     * The constant that represents the "cancel" string.
     */
    public static final String BUTTON_LABEL_CANCEL = "button.cancel";


    /**
     * Indicates whether the resources were initialized already.
     */
    protected static boolean initialized = false;

    /**
     * The table that defines the boolean constants.
     */
    protected static Hashtable<String, Boolean> booleans = new Hashtable<String, Boolean>();
    static {
	// Keys must be lower case because getBoolean lowercases the resource value before lookup; a
	// value not listed here falls back to the caller's default.
	booleans.put("y", true);
	booleans.put("yes", true);
	booleans.put("t", true);
	booleans.put("true", true);
	booleans.put("on", true);
	booleans.put("n", false);
	booleans.put("no", false);
	booleans.put("f", false);
	booleans.put("false", false);
	booleans.put("off", false);
    }

    /**
     * The table that defines the font styles.
     */
    protected static Hashtable<String, Integer> fontStyles = new Hashtable<String, Integer>();
    static {
	// Keys are matched against the lowercased style word of a font value, so "Bold" and "BOLD"
	// both resolve here; "bold+italic" adds the two flags, 1 + 2 = 3.
	fontStyles.put("plain", Font.PLAIN);
	fontStyles.put("bold", Font.BOLD);
	fontStyles.put("italic", Font.ITALIC);
	fontStyles.put("bold+italic", Font.BOLD + Font.ITALIC);
    }

    /**
     * The table that defines the basic AWT colors.
     */
    protected static Hashtable<String,Color> AWTColors = new Hashtable<String,Color>();
    static {
	// Lookup lowercases the value, so entries must stay lower case; "lightGray" in a file matches
	// "lightgray".
	AWTColors.put("black", Color.black);
	AWTColors.put("blue", Color.blue);
	AWTColors.put("cyan", Color.cyan);
	AWTColors.put("gray", Color.gray);
	AWTColors.put("green", Color.green);
	AWTColors.put("lightgray", Color.lightGray);
	AWTColors.put("magenta", Color.magenta);
	AWTColors.put("orange", Color.orange);
	AWTColors.put("pink", Color.pink);
	AWTColors.put("red", Color.red);
	AWTColors.put("white", Color.white);
	AWTColors.put("yellow", Color.yellow);
    }


    /**
     * The table of resources.
     */
    protected static PropertyResourceBundle resources;


    /**
     * The default file name containing the resources.
     */
    protected static final String DEFAULT_NAME = "properties/ilogcanvas.properties";

    static {
	// Loading runs at class load, so any static getter sees the default bundle unless setResources
	// replaces it later.
	initialize();
    }


    /**
     * Gets a string from the resources.
     * @param key  the name of the resource to return.
     */
    public static String getString(String key) {
	return getString(key, null);
    }


    /**
     * Gets a string from the resources.
     * @param key      the name of the resource to return.
     * @param default_ the default value returned if the resource is not found or if
     *                 the resource does not exist.
     */
    public static String getString(String key, String default_) {
    // Returns the default when no bundle is loaded, the key is absent or the value is not a
    // String; a failed lookup is printed and yields null, not the default.
    Object value = null;
   try
   {
       if(resources == null)
        return default_;
	// handleGetObject reads only this bundle, without a parent chain.
	value = resources.handleGetObject(key);
	if (value == null)
	    return default_;
	else if (!(value instanceof String))
	    return default_;
   }
   catch(Exception ex)
   {
	   ex.printStackTrace();
   }
	return (String)value;
    }


    /**
     * Gets an integer from the resources.
     * @param key  the name of the resource to return.
     */
    public static int getInt(String key) {
	return getInt(key, 0);
    }


    /**
     * Gets an integer from the resources. If the value is not an integer, returns 0.
     * @param key      the name of the resource to return.
     * @param default_ the default value returned if the resource is not found or if
     *                 the resource does not exist.
     */
    public static int getInt(String key, int default_) {
	// A missing key gives the default, but a present non-numeric value gives 0 rather than the
	// default.
	String value = getString(key);
	if (value == null) return default_;
	try {
	    return Integer.parseInt(value);
	} catch (NumberFormatException ex) {
	    return 0;
	}
    }


    /**
     * Gets a boolean from the resources. If the value is not a boolean, returns false.
     * @param key      the name of the resource to return.
     */
    public static boolean getBoolean(String key) {
	return getBoolean(key, false);
    }


    /**
     * Gets a boolean from the resources.
     * @param key      the name of the resource to return.
     * @param default_ the default value returned if the resource is not found, does
     *                 not exist or is not a boolean.
     */
    public static boolean getBoolean(String key, boolean default_) {
	String value = getString(key);
	if (value == null) return default_;

	// Matching ignores case: "YES" and "Off" are recognised, anything else yields the default.
	Boolean res = booleans.get(value.toLowerCase());
	if (res != null) return res;

	return default_;
    }


    /**
     * Gets a dimension from the resources.
     *
     * @param key  the name of the resource to return. The associated value is expected
     *             to be of the form <code><width>x<height></code> where <code><width></code>
     *             represents the width and <code><height></code> represents the
     *             height.
     *             Returns <code>null</code> if the resource does not exist or does
     *             not follow this format.
     */
    public static Dimension getDimension(String key) {
	return getDimension(key, null);
    }


    /**
     * Gets a dimension from the resources.
     *
     * @param key      the name of the resource to return. The associatd value is expected
     *                 to be of the form <code><width>x<height></code> where <code><width></code>
     *                 represents the width and <code><height></code> represents the
     *                 height.
     * @param default_ the default value returned if the resource is not found or if
     *                 the resource does not exist.
     */
    public static Dimension getDimension(String key, Dimension default_) {
	String value = getString(key);
	if (value == null) return default_;

	// The first 'x' splits the value, so "640x480" gives width 640 and height 480; spaces around
	// the numbers make parsing fail and return the default.
	int index = value.indexOf('x');
	if (index < 0) return default_;

	try {
	    return new Dimension
		(Integer.parseInt(value.substring(0, index)), 
		 Integer.parseInt(value.substring(index + 1, value.length())));
	} catch (NumberFormatException ex) {
	    return default_;
	}
    }


    /**
     * Gets a color from the resources.
     *
     * @param key  the name of the resource to return. The associated value is expected
     *             to be of the form
     *             <code>{#RRGGBB[qq] | basicawtcolorname}</code>. Returns <code>null</code>
     *             if the resource does not exist or is an unknown color name; a
     *             <code>#</code> value of another length gives black.
     */
    public static Color getColor(String key) {
	return getColor(key, null);
    }


    /**
     * Gets a color from the resources.
     *
     * @param key      the name of the resource to return. The associated value is expected
     *                 to be of the form
     *                 <code>{#RRGGBB[qq] | basicawtcolorname}</code>. A <code>#</code>
     *                 value of another length gives black.
     * @param default_ the default value returned if the resource is not found, does
     *                 not exist or is an unknown color name.
     */
    public static Color getColor(String key, Color default_) {
	String value = getString(key);
	if (value == null) return default_;

	// A '#' value never falls back to the default: a wrong length gives black, and non-hex digits
	// throw NumberFormatException to the caller.
	if (value.startsWith("#")) {
	    return rgbColor(value.substring(1, value.length()));
	} else {
	    Color color = AWTColors.get(value.toLowerCase());
	    if (color != null) return color;
	}

	return default_;
    }


    /**
     * Six digits give an opaque color; eight digits are read with alpha in the top byte, so
     * "80FF0000" is red at alpha 0x80. Eight digits are parsed as a long and narrowed to an int,
     * so any alpha up to FF is accepted.
     */
    private static Color rgbColor(String rgb) {
	if (rgb.length() == 6) {
	    return new Color(Integer.parseInt(rgb, 16));
	}
	else if (rgb.length() == 8) {
	    return new Color((int) Long.parseLong(rgb, 16), true);
	}
	return Color.black;
    }


    /**
     * Gets a font from the resources.
     *
     * @param key  the name of the resource to return. The associated value is expected
     *             to be of the form
     *             <code><font_family>,{plain | bold | italic | bold+italic},<size></code>.
     *             For example: <code>SansSerif,bold,15</code>.
     *             If the format is different, returns a plain 12 point SansSerif font.
     */
    public static Font getFont(String key) {
	// A size of -1 means the size is taken from the resource value.
	return getFont(key, -1);
    }


    /**
     * Gets a font from the resources.
     *
     * @param key      the name of the resource to return. The associated value is expected
     *                 to be of the form * <code><font_family>,{plain | bold | italic | bold+italic},<size></code>.
     *                 For example: <code>SansSerif,bold,15</code>.
     *                 If the format is different, returns a plain 12 point SansSerif font.
     * @param size     the size of the font.
     */
    public static Font getFont(String key, int size) {
	// This fallback is only used when the key is missing or malformed; an unknown style word still
	// yields a font, in plain style.
	return getFont(key, size, new Font("SansSerif", Font.PLAIN, 12));
    }


    /**
     * Gets a font from the resources.
     *
     * @param key      the name of the resource to return. The associated value is expected
     *                 to be of the form * <code><font_family>,{plain | bold | italic | bold+italic},<size></code>.
     *                 For example: <code>SansSerif,bold,15</code>.
     *                 If the format is different, returns the default value.
     * @param size     the size of the font.
     * @param default_ the default value returned if the resource is not found or if
     *                 the resource does not exist.
     */
    public static Font getFont(String key, int size, Font default_) {
	String value = getString(key);
	if (value == null) return default_;

	// The value is cut at the first two commas, so the family name itself cannot contain a comma;
	// "SansSerif,bold,15" gives family "SansSerif", style "bold", size "15".
	int index = value.indexOf(',');
	if (index < 0) return default_;
	String fontFace = value.substring(0, index);
	value = value.substring(index + 1, value.length());

	index = value.indexOf(',');
	if (index < 0) return default_;
	String typeStr = value.substring(0, index);
	String sizeStr = value.substring(index + 1, value.length());

	Integer fontStyle = fontStyles.get(typeStr.toLowerCase());
	if (fontStyle == null) fontStyle = Font.PLAIN;

	try {
	    // A non-negative size argument overrides the size in the value, which is then not parsed
	    // at all.
	    if (size < 0) size = Integer.parseInt(sizeStr);
	    return new Font(fontFace, fontStyle, size);
	} catch (NumberFormatException ex) {
	    return default_;
	}
    }


    /**
     * Gets an input stream from the resources.
     *
     * @param key  the name of the resource to return. The associated value is expected
     *             to be the name of the resource containing the stream. The resource is then
     *             open using getResourceAsStream().
     */
    public static InputStream getInputStream(String key) {
	String name = getString(key);
	if (name == null) return null;

	// A name without a leading '/' is resolved relative to this class's package.
	return Resources.class.getResourceAsStream(name);
    }


    /**
     * Set the resources.
     * @param resources   the table of resources.
     */
    public static void setResources(PropertyResourceBundle resources) {
        Resources.resources = resources;
    }

    /**
     * Factory method for getting a formated message 
     * @param messageKey the key of the message pattern
     * @param arg        the value inserted into the pattern
     * @return the formatted message
     */
    public static String formatSingleValue(String messageKey, Object arg)
    {
       		// arg must not be null because toString is called before any lookup.
       		Object[]argFormat = new Object[1];
		argFormat[0] = arg.toString(); 
		
		// getLabelString falls back to the key, so this null check never returns; a missing key
		// formats the key text itself.
		String valueForKey = Resources.getLabelString(messageKey);
		if(valueForKey == null)
			return null;
		
		return MessageFormat.format(Resources.getLabelString(messageKey), argFormat);
	   
    }
        

    /**
     * Initialize the resources. uses the default file name.
     */
    public static void initialize() {
	initialize(DEFAULT_NAME);
    }


    /**
     * Initialize the resources from the named class path resource.
     * @param name the resource file name.
     */
    public static void initialize(String name) {
	// Only the first call takes effect, and the static block already calls it, so later calls with
	// another name are ignored; use setResources to swap bundles.
	if (initialized) return;
	initialized = true;

	// initialize the data resources.
	try {


		 // A missing resource is turned into an IOException so both failures share one message and
		 // leave the bundle null.
		 InputStream resourceStream = Resources.class.getResourceAsStream(name);
		 if (resourceStream == null) {
			 throw new IOException();
		   }
	     try {
	         setResources(new PropertyResourceBundle(resourceStream));
	     } finally {
	         resourceStream.close();
	     }
	}
	catch (IOException ex) {
	    System.out.println("ERROR: Unable to read the property file : " + name);
	}
    }
}
