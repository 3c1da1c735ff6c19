/*
 * Base node of the web client's instance tree. Each instance holds a parent link, a lazily created
 * child list, a string property map, and the descriptor that defines which property keys are
 * legal. Property writes go through setProperty, which can vet keys against the descriptor and,
 * outside loadapp events, records changed keys that hasPropertyChanged and hasAnyPropertyChanged
 * later report. Events are dispatched by reflection to a no-argument method named after the event
 * type. Page lookup, refresh listeners and the dynamic-container flag work by walking parent
 * links, and cleanup tears a subtree down depth first.
 */
package psdi.webclient.system.controller;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.util.logging.annotations.TraceDisabled;
import psdi.webclient.system.runtime.BaseDescriptor;
import psdi.webclient.system.runtime.ComponentDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class BaseInstance implements Cloneable{
    /**
     * Distinct int codes for exception kinds: EXCEPTION_NONE is -1 and the others run from 0 to 5,
     * followed by three warning-handling modes from 0 to 2.
     */
    public static final int EXCEPTION_NONE = -1;
    public static final int EXCEPTION_WARNING = 0;
    public static final int EXCEPTION_REQUIREDFIELD = 1;
    public static final int EXCEPTION_YESNOCANCEL = 2;
    public static final int EXCEPTION_ERROR = 3;
    public static final int EXCEPTION_SMARTFILL = 4;
    public static final int EXCEPTION_INFO = 5;
    public static final int NO_PROMPT_WITH_WARNING = 0;
    public static final int PROMPT_WHEN_WARNING_EXIST = 1;
    public static final int FORCE_WARNING_HANDLING = 2;

    /**
     * Read directly by setProperty and handleEvent, so it must be set before either one runs.
     */
    WebClientSession webClientSession;
    private BaseInstance parent;
    /**
     * Null until the first getChildren or addChild call; getChildCount and clearChildren treat
     * null as empty.
     */
    private List<BaseInstance> children;
    /**
     * Null until initProperty, setProperty or clearProperties creates it. getProperty and
     * hasLocalProperty treat null as "no value", but getPropertyNames needs the map to exist.
     */
    protected Map<String, String> properties;
    /**
     * Filled from the descriptor's name by setDescriptor; setType can override it afterward.
     */
    protected String type;
    private BaseDescriptor descriptor;
    boolean onTableRow;
    private boolean considerInDesigner;
    /**
     * Keys changed since the last clearPropChangeList, with no duplicates; null until the first
     * recorded change.
     */
    protected ArrayList<String> changedProperties;
    private PageInstance myPage;
    /**
     * Once getRenderId copies a non-null id into this field, it stays fixed; a later id change
     * does not affect it unless setRenderId is called.
     */
    private String renderID;
    public HashMap presentationTags = new HashMap();
    /**
     * Only when this is true does this instance store refresh listener ids itself and emit them
     * from getRefreshListeners.
     */
    boolean dynamicContainer = false;
    // NOTE: potential perf optimization would be to initialize this list in render, only if 
    // a dynamic container.
    private JSONArray refreshListeners = new JSONArray();

    public BaseInstance() {
    }

    public String getId() {
        return getProperty("id");
    }

    public String getSafeId() {
        // Example: the id "my-table-1" becomes "my_table_1".
        return getId().replace('-', '_');
    }
    
    public void setRenderId(String id) {
    	renderID = id;
    }
    
    public String getRenderId()
    {
      if( renderID == null )
      {
        renderID = getId();
      }
      return renderID;
    }

    /**
     * Associate the specified web client session object with this instance.
     * All instances of BaseInstance must all point to the same web client session
     * instance.
     */
    public void setWebClientSession(WebClientSession wcs) {
        webClientSession = wcs;
    }

    public WebClientSession getWebClientSession() {
        return webClientSession;
    }

    /**
     * A null child is ignored, and the child's parent link is left untouched.
     */
    public void addChild(BaseInstance child) {
        if (child == null) {
            return;
        }
        getChildren().add(child);
    }

    public void addChild(BaseInstance child, int index) {
        if (child == null) {
            return;
        }
        // A negative index appends the child. Any other index goes to List.add(index, child),
        // which throws IndexOutOfBoundsException when the index is past the current size.
        if (index < 0) {
          getChildren().add(child);
        } else {
          getChildren().add(index, child);
        }
    }

    public List<BaseInstance> getChildren() {
        if (children == null) {
            children = new ArrayList<BaseInstance>();
        }
        return children;
    }

    public void clearChildren() {
        if (children != null) {
            children.clear();
        }
    }

    public BaseInstance getParentInstance() {
        return parent;
    }

    public void setParent(BaseInstance parent) {
        this.parent = parent;
    }


    /**
     * Checks to see if a property has been explicitly set.
     *
     * @param key
     * @return boolean
     */
    public boolean hasLocalProperty(String key) {
        if (properties != null) {
            if (properties.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnTableRow() {
        return onTableRow;
    }

      /**
       * Returns the row as text, or "-1" when none is known. On a table row, an explicit rownum
       * property wins, for example "3". Without one, the current event's row is used if it is 0 or
       * more, so event row 5 gives "5" and event row -1 gives "-1". Off a table row, only the
       * rownum property counts.
       */
      public String getRowNum() {
          String value = null;
          String key = "rownum";

          if (isOnTableRow())
          {
              int eventRow = getWebClientSession().getCurrentEvent().getRow();
              String row = getProperty(key);

              if (!WebClientRuntime.isNull(row))
                  value = row;
              else if (eventRow >=0)
              {
                  value = eventRow+"";
              }
          }
          else
              value = getProperty(key);

          if (value == null)
              value = "-1";

          return(value);
      }

    public final String[] getPropertyNames() {
        // Returns a snapshot array of the keys, so later property changes do not affect it.
        return properties.keySet().toArray(new String[0]);
    }

    @TraceDisabled
	public String getProperty(String key) {
        // A null key or a map that was never created yields null instead of throwing.
        if (key == null || properties == null) {
            return null;
        }
        return properties.get(key);
    }

    /**
     * Creates the map only when none exists; an existing map is kept.
     */
    public void initProperty() {
        if (properties == null) {
            properties = new HashMap<String, String>();
        }
    }

    /* A little wrapper check before allowing property set */
    protected boolean canSetProperty( String key, boolean conditional, boolean showWarning) {
        // A key unknown to the descriptor is refused. When showWarning is set, a debug message
        // names the descriptor (the JSP file name for component descriptors) and one calling
        // frame.
        Property dProp = getDescriptor().getProperties().get(key);
        if (dProp == null) {
            if (showWarning) {
                // elements[0] is this method and elements[1] is setProperty, so elements[3] names
                // a method further up the call chain than setProperty's direct caller.
                StackTraceElement[] elements = new Exception().getStackTrace();
                if (getDescriptor() instanceof ComponentDescriptor) {
                    getWebClientSession().printDebugMessage( 2, "WARNING!!!!! The property " + key +
                                               " does not exist in the component descriptor for " +
                                               ((ComponentDescriptor)getDescriptor()).getJSPFileName() +
                                               " in class " + getClass().getName());

                } else {
                    getWebClientSession().printDebugMessage( 2, "WARNING!!!!! The property " + key +
                                               " does not exist in the control descriptor for "+ getDescriptor().getName() +
                                               " in class " + getClass().getName());
                }
                getWebClientSession().printDebugMessage( 2, "          " +
                                           elements[3].getFileName()+":"+
                                           elements[3].getLineNumber()+">> "+
                                           elements[3].getMethodName()+"()");
            }
            return false;
        }
        // Outside debug mode, a key whose descriptor has flag 32 is refused once it already holds
        // a non-null value; the first write is still allowed.
        if ( !getWebClientSession().getDebug() && dProp.getFlag(32) ) {
            if ( !WebClientRuntime.isNull(getProperty(key)) ) {
                if ( showWarning )
                    getWebClientSession().printDebugMessage(2, "WARNING!!!!! Trying to set final property: " + key +
                                         " on the " + ( getDescriptor() instanceof ComponentDescriptor ? "component" : "control" ) +
                                         " " + getId() );
                return false;
            }
        }
        // A key with flag 128 is refused whenever the check runs conditionally.
        if ( conditional && dProp.getFlag(128) )
            return false;
        return true;
    }

    /**
     * systemCheck is also passed as canSetProperty's conditional argument, so every checked write
     * is refused for keys with flag 128. Returns whether the value was stored; a null key stores
     * nothing.
     */
    public boolean setProperty( String key, String value, boolean systemCheck, boolean showWarnings) {
        if (key == null) {
            return false;
        }
        boolean canSet = true;
        if (systemCheck){
            canSet = canSetProperty(key, systemCheck, showWarnings);
        }

        if( canSet ) {
            if( properties == null ) {
                properties = new HashMap<String, String>();
            }
            // Changes are not tracked during loadapp events, so values written while the app loads
            // are not reported as changed.
            if( !webClientSession.getCurrentEvent().getType().equals("loadapp") ) {
                String currentValue = getProperty(key);
                // Null-safe inequality check. null to "a" and "a" to "b" are recorded; "a" to an
                // equal "a" and null to null are not.
                if ( currentValue != value && !(currentValue != null && currentValue.equals(value)) ) {
                    propertyChanged(key);
                }
            }
            // A null value is stored as a mapping, so hasLocalProperty still reports the key as
            // present.
            properties.put(key, value);
        }
        return canSet;
    }

    /**
     * Unchecked write: no descriptor lookup happens, so any non-null key is accepted.
     */
    public void setProperty(String key, String value) {
        setProperty(key, value, false, true);
    }

    public void removeProperty(String key) {
        if (key == null) {
            return;
        }
        if (properties == null) {
          return;
        }
        // Only a removed non-null value is recorded as a change; an absent key, or one mapped to
        // null, leaves the change list alone.
        if (properties.remove(key) != null) {
          propertyChanged(key);
        }
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public boolean getBoolean(String property) {
        // Yields true only for "true" in any letter case; a missing property yields false.
        return Boolean.parseBoolean(getProperty(property));
    }

    /**
     * Example: "12" gives 12 and a missing property gives defaultValue. Non-numeric text throws
     * NumberFormatException.
     */
    public int getInt(String property, int defaultValue) {
        String prop = getProperty(property);
        if (!WebClientRuntime.isNull(prop)) {
            return Integer.parseInt(prop);
        }
        return defaultValue;
    }


    public ControlHandler getParent() {
        // Requires the parent instance to be a ControlInstance; any other type throws
        // ClassCastException.
        return ((ControlInstance)getParentInstance()).getAdaptorInstance();
    }

    public int handleEvent(WebClientEvent event) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return handleEvent(event.getType(), event);
    }

    /**
     * Looks up a public no-argument method whose name equals methodName, so event type "click"
     * calls click(). The method then marks the event processed and records this instance as the
     * handler. An Integer result is returned as is; any other result, including from a void
     * method, yields 2. A missing method throws before the event is marked.
     */
    public int handleEvent(String methodName, WebClientEvent event) throws NoSuchMethodException,
                                                                           IllegalAccessException,
                                                                           InvocationTargetException {
        Method method = getClass().getMethod(methodName, (Class[])null);
        Object retInt = method.invoke(this, (Object[])null);
        event.setProcessed();
        webClientSession.serviceability.requests.addHandledBy(event, this);
        if( retInt instanceof Integer)
          return((Integer)retInt).intValue();
        else
          return 2;
    }

    public void initialize() {
    }

    public BaseDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(BaseDescriptor descriptor) {
        this.descriptor = descriptor;
        // Also overwrites type with the descriptor's name, replacing any earlier setType value.
        type = descriptor.getName();
    }

    public String getType() {
        return type;
    }

    /* Returns the localized version of the component type, falling back to the
     * type itself when no message is found.
     */
    public String getLocalizedType() {
      String key = "componentType";
      String lType = getWebClientSession().getMessage(key,type);

      // A returned value equal to "componentType/" plus the type is treated as "no message found".
      boolean typeNotFound = lType.equals(key+"/"+type);

      if (typeNotFound)
        lType = type;

      if (!WebClientRuntime.isNull(lType))
        return lType + "...";

      return type;
    }
    
    public void setType(String type) {
      this.type = type;
    }

    public int getChildCount() {
        if(children == null) {
            return 0;
        } else {
            return children.size();
        }
    }

    public void setConsiderInDesigner(boolean flag) {
        considerInDesigner = flag;
    }

    public boolean getConsiderInDesigner() {
        return considerInDesigner;
    }

    public void clearProperties() {
        // The map is replaced rather than cleared, so any other holder of the old map, such as the
        // original during clone, keeps its entries.
        properties = new HashMap();
    }

    public Object clone(String newId) {
        return clone(newId, "");
    }

    /**
     * Shallow Object.clone, after which the copy gets its own map holding this instance's entries,
     * no parent, and the id newId. Each direct child is copied with its no-argument clone and has
     * childIdAppend added to its id; for example, child "c1" with append "_2" becomes "c1_2".
     * clone(newId) passes an empty append, so child ids keep their text.
     */
    public Object clone(String newId, String childIdAppend) {
        BaseInstance xcopy = null;
        try {
            xcopy = (BaseInstance)super.clone();
            xcopy.setParent(null);
            xcopy.clearProperties();
            Map copyProp = new HashMap(properties);
            xcopy.properties = copyProp;

            // Goes through setProperty, so the current session event must be available. Outside
            // loadapp events, "id" is recorded as changed.
            xcopy.setProperty("id", newId);

            // Give the copy its own children list so the original's list is left intact.
            xcopy.children = null;
            if (children != null) {
                for (int x = 0; x < children.size(); x++) {
                    BaseInstance child = children.get(x);

                    child = (BaseInstance)child.clone();
                    child.setProperty("id", child.getId()+childIdAppend);
                    xcopy.addChild(child, -1);
                }
            }
            return xcopy;
        }
        catch(CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone is not expected to throw here;
            // the checked exception is rethrown as an error.
            throw new InternalError(e.toString());
        }
    }

      /**
       * Depth-first teardown: descendants are cleaned first, then this instance drops its
       * references. An instance of type "tablecol" returns at once and keeps its own state and its
       * children.
       */
      public void cleanup() 
      {
        if( "tablecol".equals( type ) )
        {
          return;
        }

        // cleanup descendants
        if( children != null )
        {
          Iterator<BaseInstance> i = children.iterator();
          while( i.hasNext() )
          {
            BaseInstance bi = i.next();
            if( bi != null )
            {
              bi.cleanup();
            }
          }
        }

        webClientSession = null;
        parent = null;
        children = null;
        properties = null;
        type = null;
        myPage = null;
        descriptor = null;
        // The listener array is cleared rather than nulled, so a later addRefreshListener or
        // getRefreshListeners call does not meet a null field.
        refreshListeners.clear();
        changedProperties = null;
      }

    public boolean hasPropertyChanged( String property ) {
        return (changedProperties != null && changedProperties.contains( property )); 
    }
    
    public boolean hasAnyPropertyChanged() {
        return (changedProperties != null && !changedProperties.isEmpty());
    }

    /**
     * Creates the list on first use and skips keys already listed, so each key appears once
     * however often it changes.
     */
    protected void propertyChanged( String property ) {
        if ( changedProperties == null ) {
            changedProperties = new ArrayList<String>();
        }
        
        if( !changedProperties.contains( property ) ) {
            changedProperties.add( property );
        }
    }
    
    protected ArrayList<String> getChangedProperties() {
      return changedProperties;
    }
    
    protected void clearPropChangeList() {
    	if ( changedProperties != null ) {
    		changedProperties.clear();
    	}
    }
    
    public boolean isVisible() {
        // An unset display counts as visible.
        return !"false".equals(getProperty("display"));
    }
    
    /**
     * Get this instance's {@link PageInstance}
     * 
     * @return the {@link PageInstance} this instance is a part of, or null if
     *         none is found
     */
    public PageInstance getPage()
    {
      // Walks up parent links until a PageInstance is found, caching the result at each level on
      // the way back. A null result is not cached, so the walk repeats on the next call.
      if( myPage == null )
      {
        if( this instanceof PageInstance )
        {
          myPage = (PageInstance) this;
        }
        else
        {
          BaseInstance parent = getParentInstance();
          if( parent != null )
          {
            myPage = parent.getPage();
          }
        }
      }
      
      
      return myPage;
    }
    
    /**
     * Set the page instance of this handler.
     * @param page the page instance
     */
    void setPage(PageInstance page)
    {
      myPage = page;
    }
    
    /**
     * Example: "ControlInstance [id: t1, renderId: t1_3]". The renderId part appears only when it
     * differs from the id; with no id, only the simple class name is returned.
     */
    public String toString()
    {
      String id = getId();
      if( id != null && id.length() > 0 )
      {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName())
        .append(" [id: ").append(id);
        String renderId = getRenderId();
        if (!id.equals(renderId)) {
          builder.append(", renderId: ").append(renderId);
        }
        builder.append("]");
        return builder.toString();
      }
      else
      {
        return getClass().getSimpleName();
      }
    }
    
    /**
     * The id is stored by every dynamic container from this instance up to the root, because the
     * call recurses through each parent.
     */
    public void addRefreshListener(String componentId){
  	  if(isDynamicContainer()){
  		  refreshListeners.add(componentId);
  	  }
  	  BaseInstance parent = this.getParentInstance();
  	  if(parent != null){
  		  parent.addRefreshListener(componentId);
  	  }
    }
    
    public boolean isDynamicContainer(){
  	  return(dynamicContainer);
    }
    
    /**
     * Example result: {"channel":"widgetCleanup","message":["c1","c2"]}. An empty string is
     * returned when this is not a dynamic container or no ids are stored.
     */
    public String getRefreshListeners(){
  	  String returnStr = "";
  	  if(isDynamicContainer()){
  		  if(refreshListeners != null && refreshListeners.size() > 0){
  			  JSONObject returnObj = new JSONObject();
  			  returnObj.put("channel", "widgetCleanup");
  			  returnObj.put("message", refreshListeners);
  			  returnStr = returnObj.toString();
  		  }
  	  }
  	  
  	  return(returnStr);
    }
    
    public void setDynamicContainer(boolean isDynamic){
  	  dynamicContainer = isDynamic;
    }
}
