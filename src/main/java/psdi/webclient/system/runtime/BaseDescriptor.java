/*
 * Holds one descriptor parsed from an XML element: its name, the element itself, and Property
 * objects keyed by lowercased name, with a parallel list that keeps them in file order.
 * loadProperties fills both the map and the list from property-list/property children, reading
 * their flag, value, default-value and value-list tags. getInstance reflectively creates a
 * BaseInstance, either of the element's instance-class or of a default chosen by whether this is a
 * ComponentDescriptor, and binds it to this descriptor and the session. Because it is Cloneable
 * and relies on Object.clone, a clone starts out sharing this descriptor's map and list.
 */
package psdi.webclient.system.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.util.logging.annotations.TraceDisabled;
import psdi.util.logging.annotations.TraceMaskValue;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.Property;
import psdi.webclient.system.session.WebClientSession;

public class BaseDescriptor implements Cloneable {

	public static final String DESCRIPTORCLASS_CONTROLDESCRIPTOR = "psdi.webclient.system.runtime.ControlDescriptor";
	public static final String DESCRIPTORCLASS_COMPONENTDESCRIPTOR = "psdi.webclient.system.runtime.ComponentDescriptor";
	public static final String DESCRIPTORATTRIBUTE_CLASS = "class";
	/**
	 * getInstanceClass reads this attribute to choose the class that getInstance creates.
	 */
	public static final String DESCRIPTORATTRIBUTE_HANDLER = "instance-class";
	public static final String DESCRIPTORATTRIBUTE_NAME = "name";
	public static final String DESCRIPTORATTRIBUTE_DESCRIPTORCLASS = "descriptor-class";
	public static final String DESCRIPTORATTRIBUTE_DEFAULT = "default";
	public static final String DESCRIPTORATTRIBUTE_TYPE = "type";
	// descriptor tags
	public static final String DESCRIPTORTAG_CONTROLDESCRIPTOR = "control-descriptor";
	public static final String DESCRIPTORTAG_CONTAINER = "containers";
	public static final String DESCRIPTORTAG_COMPONENTDESCRIPTOR = "component-descriptor";
	public static final String DESCRIPTORTAG_COMPONENTLIST = "component-list";
	public static final String DESCRIPTORTAG_CHILDCONTROLS = "child-controls";
	public static final String DESCRIPTORTAG_COMPONENTS = "components";
	public static final String DESCRIPTORTAG_DEFAULTVALUE = "default-value";
	public static final String DESCRIPTORTAG_DESCRIPTION = "description";
	public static final String DESCRIPTORTAG_FLAG = "flag";
	public static final String DESCRIPTORTAG_PROPERTY = "property";
	public static final String DESCRIPTORTAG_PROPERTYLIST = "property-list";
	public static final String DESCRIPTORTAG_VALUE = "value";
	public static final String DESCRIPTORTAG_VALUELIST = "value-list";
	public static final String DESCRIPTORTAG_BINDLIST = "bindlist";
	public static final String DESCRIPTORTAG_ATTRIBUTE = "attribute";
	public static final String DESCRIPTORTAG_LABEL = "label";
	public static final String DESCRIPTORTAG_INPUTMODE = "inputmode";
	public static final String DESCRIPTORTAG_TEMPLATE = "template";
	public static final String DESCRIPTORTAG_USERAGENT = "user-agent";

	// Control Description
	public static final String DESCRIPTORTAG_RENDERCONTROLS = "rendercontrols";

	// Menu Item Description
	public static final String DESCRIPTORTYPE_MENU = "menu";

	// Control Description
	public static final String DESCRIPTORTYPE_TABLE = "table";

	// Data Types
	public static final String DATATYPE_BOOLEAN = "xsd:boolean";
	public static final String DATATYPE_STRING = "xsd:string";
	public static final String DATATYPE_INTEGER = "xsd:integer";
	public static final String DATATYPE_POSITVE_INTEGER = "xsd:positiveInteger";

	public static final String DESCRIPTORTYPE_DIALOG = "dialog";
	public static final String DESCRIPTORTYPE_ACTION = "action";
	public static final String DESCRIPTORTYPE_MODELESSDIALOG = "modelessdialog";
	public static final String DESCRIPTORTYPE_MOVABLEWINDOWDIALOG = "moveablewindow";
	public static final String DESCRIPTORTYPE_MESSAGEBOX = "messagebox";
	public static final String DESCRIPTORTYPE_PAGE = "page";
	public static final String DESCRIPTORTYPE_POPUP = "popup";
	public static final String DESCRIPTORTYPE_PRESENTATION = "presentation";
	public static final String DESCRIPTORTYPE_RECORDHOVER = "recordhover";

	// instance classes
	public static final String INSTANCECLASS_CONTROLINSTANCE = "psdi.webclient.system.controller.ControlInstance";
	public static final String INSTANCECLASS_COMPONENTINSTANCE = "psdi.webclient.system.controller.ComponentInstance";

	/**
	 * loadProperties fills this list alongside the map. A name that appears twice is added here
	 * twice, while the map keeps only the last one. copyProperties replaces only the map and
	 * leaves this list as it is.
	 */
	public List<Property> orderedProperties = new ArrayList<Property>(); // Holds properties in order they appear in the
	// descriptor file

	private String name = null;
	private Element element = null;
	/**
	 * loadProperties stores keys in lowercase, so getProperty and hasProperty must be called with
	 * lowercase keys to find them.
	 */
	private HashMap<String, Property> properties = new HashMap<String, Property>();

	/**
	 * The constructor is package-private, so descriptors can be created only within this package
	 * or by subclasses.
	 */
	BaseDescriptor() {
	}

	public Element getElement() {
		return element;
	}

	void setElement(Element element) {
		this.element = element;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	@TraceMaskValue
	public HashMap<String, Property> getProperties() {
		// The map is recreated lazily if it is null, so callers never receive null.
		if (properties == null) {
			properties = new HashMap<String, Property>();
		}
		return properties;
	}

	/**
	 * A null input leaves the current map in place. Otherwise the map is replaced by a new one
	 * holding a new Property built from each entry and keyed by that entry's name, so the Property
	 * objects are no longer shared with the source map.
	 */
	void copyProperties(@TraceMaskValue HashMap<String, Property> props) {
		if (props == null) {
			return;
		}
		properties = new HashMap<String, Property>();
		for (Property prop : props.values()) {
			properties.put(prop.getName(), new Property(prop));
		}
	}

	/**
	 * Load properties defined in the xml definition of the Control
	 *
	 * Property names and the descriptor name are lowercased.
	 *
	 * @param element
	 *            The xml element of the control item
	 */
	void loadProperties(Element element) {
		// The lowercased descriptor name is the key under which translatable property names are
		// registered.
		String descriptorName = element.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_NAME).toLowerCase();
		// Locks the owning document, so DOM reads here are serialized with other code that locks
		// the same document, such as loadTmpltProperties in ComponentDescriptor.
		synchronized (element.getOwnerDocument()) {
			NodeList propList = element.getElementsByTagName(BaseDescriptor.DESCRIPTORTAG_PROPERTYLIST);
			for (int k = 0; k < propList.getLength(); k++) {
				// getElementsByTagName returns all descendants, so property tags nested at any
				// depth under a property-list are included.
				NodeList props = ((Element) propList.item(k)).getElementsByTagName(BaseDescriptor.DESCRIPTORTAG_PROPERTY);
				for (int i = 0; i < props.getLength(); i++) {
					Element prop = (Element) props.item(i);
					String propertyName = prop.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_NAME).toLowerCase();
					Property property = new Property(propertyName);
					NodeList children = prop.getChildNodes();
					for (int j = 0; j < children.getLength(); j++) {
						// Only element children are examined; text and comment nodes between them
						// are skipped.
						if (children.item(j) instanceof Element) {
							Element propData = (Element) children.item(j);
							String dataTag = propData.getTagName();
							if (dataTag.equals(BaseDescriptor.DESCRIPTORTAG_FLAG)) {
								String flagName = propData.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_NAME);
								// keep track of the translatable labels
								if (flagName.equalsIgnoreCase("translatable")) {
									WebClientRuntime.addToTranslatableLabels(descriptorName, propertyName);
								}
								property.setFlagFromString(flagName);
							} else if (dataTag.equals(BaseDescriptor.DESCRIPTORTAG_VALUE)) {
								// A value tag overrides any earlier value, including one set by an
								// earlier default-value tag.
								property.setValue(propData.getTextContent());
							} else if (dataTag.equals(BaseDescriptor.DESCRIPTORTAG_DEFAULTVALUE)) {
								// only set the value of the default-value tag if a value has not already been set
								if (WebClientRuntime.isNull(property.getValue())) {
									// With <value>a</value> followed by
									// <default-value>b</default-value>, the value stays a and no
									// default is recorded. In the reverse order, the value becomes
									// b and then a, and b is kept as the default.
									String value = propData.getTextContent();
									property.setValue(value);
									property.setDetaultValue(value);
								}
							} else if (dataTag.equals(BaseDescriptor.DESCRIPTORTAG_VALUELIST)) {
								// Scans the descendant value elements. When several of them carry
								// default="true", the last one wins. The property's current value
								// is left unchanged.
								NodeList valueNodes = propData.getElementsByTagName(BaseDescriptor.DESCRIPTORTAG_VALUE);
								String defaultValue = null;
								for (int x = 0; x < valueNodes.getLength(); x++) {
									Element value = (Element) valueNodes.item(x);
									boolean isDefault = Boolean
											.parseBoolean(value.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_DEFAULT));
									if (isDefault) {
										defaultValue = value.getTextContent();
									}
								}
								if (defaultValue != null) {
									property.setDetaultValue(defaultValue);
								}
							}
						}
					}
					// A later property with the same name replaces the earlier one in the map.
					properties.put(propertyName, property);
					orderedProperties.add(property);
				}
			}
		}
	}

	/**
	 * Factory method that creates the instance described by this descriptor, using its instance class.
	 */
	public BaseInstance getInstance(WebClientSession wcs) {
		return getInstance(wcs, getInstanceClass());
	}

	BaseInstance getInstance(WebClientSession wcs, String className) {
		// Instance classes are resolved through the loader that loaded this descriptor class.
		ClassLoader classLoader = getClass().getClassLoader();
		try {
			@SuppressWarnings("unchecked")
			Class<BaseInstance> instanceClass = (Class<BaseInstance>) Class.forName(className, true, classLoader);
			BaseInstance instance = instanceClass.newInstance();
			instance.setDescriptor(this);
			instance.setWebClientSession(wcs);
			return instance;
		} catch (NoClassDefFoundError e) {
			System.err.println("Could not find class: " + e.getMessage() + " when loading " + className);
			System.err.println("\tUsing classloader: " + classLoader);
			// The stack trace is printed only when the session is in debug mode; the other caught
			// failures always print theirs.
			if (wcs.getDebug()) e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.err.println("Could not find class: " + className);
			System.err.println("\tUsing classloader: " + classLoader);
			if (wcs.getDebug()) e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// This line is reached only after one of the caught failures, so callers receive null
		// instead of an exception.
		return null;
	}

	String getInstanceClass() {
		String handlerClass = null;
		if (element != null) {
			String temp = element.getAttribute(BaseDescriptor.DESCRIPTORATTRIBUTE_HANDLER);
			// getAttribute returns "" for a missing attribute. Any value that isNull rejects falls
			// through to the defaults below.
			if (!WebClientRuntime.isNull(temp)) {
				handlerClass = temp;
				return handlerClass;
			}
		}
		// Component descriptors default to the component instance class, and every other
		// descriptor defaults to the control instance class.
		handlerClass = BaseDescriptor.INSTANCECLASS_CONTROLINSTANCE;
		if (this instanceof ComponentDescriptor) {
			handlerClass = BaseDescriptor.INSTANCECLASS_COMPONENTINSTANCE;
		}
		return handlerClass;
	}

	@TraceDisabled
	public String getProperty(Object key) {
		// Returns the Property's value, or null for a missing key.
		Object o = properties.get(key);
		if (o == null) {
			return null;
		} else if (o instanceof Property) {
			return ((Property) o).getValue();
		} else if (o instanceof String) {
			return (String) o;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing here; subclasses can override it to derive properties from others.
	 */
	public void initialize(Element controlElement) {
		// set any properties here that are based on other properties
	}

	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	@Override
	public String toString() {
		// Returns null if setName was never called.
		return name;
	}

}
