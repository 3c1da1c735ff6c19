/*
 * Describes a component within a control, linked to a parent component, a control descriptor and
 * child components. getInstanceTemplate clones this descriptor with an empty child list and its
 * own property copies, then overlays attribute values from a component XML element. getInstance
 * builds a ComponentInstance, possibly of a class resolved from a parameterized instance-class
 * property using the control's properties. It then binds the instance to the control and gives it
 * an id derived from the control id.
 */
package psdi.webclient.system.runtime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Property;
import psdi.webclient.system.session.WebClientSession;

public class ComponentDescriptor extends BaseDescriptor {

	private ComponentDescriptor parent;
	private ControlDescriptor controlDescriptor;
	private List<ComponentDescriptor> children = new ArrayList<ComponentDescriptor>();

	public ComponentDescriptor getInstanceTemplate(Element compElement) {
		ComponentDescriptor descClone;
		try {
			// Object.clone is shallow, so the clone shares parent and controlDescriptor, while its
			// children and properties are replaced next.
			descClone = (ComponentDescriptor) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}

		// Without this line the clone would share the original's child list and add its children
		// into it.
		descClone.children = new ArrayList<ComponentDescriptor>();

		// the clone gets its own copies of the properties
		descClone.copyProperties(getProperties());
		// Must run after copyProperties, so the attribute overrides land on the copies and not on
		// the original's Property objects.
		descClone.loadTmpltProperties(compElement);
		return descClone;
	}

	public BaseInstance getInstance(WebClientSession wcs, ControlInstance control) {
		// prevents Components from instantiating if they should only exist in design mode
		if (!wcs.getDesignmode() && getProperties().get("createindesignonly") != null) {
			return null;
		}

		String className = null;
		Property instanceClass = getProperties().get(BaseDescriptor.DESCRIPTORATTRIBUTE_HANDLER);

		// a parameterized instance class is resolved from the control's properties
		if (instanceClass != null) {
			Property tempProp = new Property(instanceClass);
			// Each parameter name is looked up on the control, and a missing value becomes ""
			// before the values fill the template.
			if (tempProp.isParameterized()) {
				List<String> paramValues = new ArrayList<String>();
				List<String> params = tempProp.getParameterList();
				Iterator<String> itr = params.iterator();
				while (itr.hasNext()) {
					String value = control.getProperty(itr.next());
					paramValues.add(value != null ? value : "");
				}
				className = tempProp.getValue(paramValues);
			} else {
				className = tempProp.getValue();
			}
		}

		ComponentInstance instance;
		if (!WebClientRuntime.isNull(className)) {
			instance = (ComponentInstance) super.getInstance(wcs, className);
		} else {
			instance = (ComponentInstance) super.getInstance(wcs);
		}
		if (instance != null) {
			// bind the control to the component so the component instance
			// can retrieve the control attributes from the control
			instance.setControl(control);
			instance.setProperty("id", createComponentId(control.getProperty("id")));
		}
		return instance;
	}

	/**
	 * If the component id contains a colon and ends with one, only the text after the first colon
	 * is kept. Otherwise the id is prefixed with the control id. For example, "a:b:" gives "b:",
	 * and "btn" with control "ctl1" gives "ctl1-btn". A missing id becomes "", which gives
	 * "ctl1-".
	 */
	protected String createComponentId(String controlId) {
		String id = getProperty("id");
		if (WebClientRuntime.isNull(id)) {
			System.out.println("ERROR: Component id is null for control: " + controlId + "  " + this.getName() + ".  Please check the control registry.");
			id = "";
		}
		int start = id.indexOf(":");
		int end = id.lastIndexOf(":");
		if (start >= 0 && end == id.length() - 1) {
			id = id.substring(start + 1);
		} else {
			id = controlId + "-" + id;
		}
		return id;
	}

	public void addChild(ComponentDescriptor child) {
		getChildren().add(child);
	}

	public List<ComponentDescriptor> getChildren() {
		if (children == null) {
			children = new ArrayList<ComponentDescriptor>();
		}
		return children;
	}

	public ComponentDescriptor getParent() {
		return parent;
	}

	public void setParent(ComponentDescriptor parent) {
		this.parent = parent;
	}

	public void setControlDescriptor(ControlDescriptor parent) {
		controlDescriptor = parent;
	}

	public ControlDescriptor getControlDescriptor() {
		return controlDescriptor;
	}

	void loadTmpltProperties(Element compElement) {
		synchronized (compElement.getOwnerDocument()) {
			Iterator<Property> tmpltProps = getProperties().values().iterator();
			while (tmpltProps.hasNext()) {
				Property tmpltProp = tmpltProps.next();
				// A template property keeps its value when the element's attribute of that name is
				// rejected by isNull.
				String xmlPropValue = compElement.getAttribute(tmpltProp.getName());
				if (!WebClientRuntime.isNull(xmlPropValue)) {
					tmpltProp.setValue(xmlPropValue);
				}
			}
		}
	}

	public String getJSPFileName() {
		return getProperty("jsp-filename");
	}

	public String getExtendedJSPFileName(WebClientSession wcs) {
		if (WebClientRuntime.is7504FPEnabled()) {
			// The key is the session's feature pack string prefixed to "jsp-filename-ex". A
			// missing or empty value falls back to the plain JSP file name.
			String jspFile = getProperty(wcs.getFeaturePack() + "jsp-filename-ex");
			if (jspFile != null && jspFile.length() > 0) {
				return jspFile;
			}
		}
		return getJSPFileName();
	}

}
