package com.ibm.ism.rba.webclient.ilogcanvas.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.controls.ControlServletRequestHandler;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

@SuppressWarnings("serial")
public abstract class ILogControl extends DatasrcInstance
implements DataBeanListener, ControlServletRequestHandler
{
	
  // Indicates that a canvas value has changed.
  private boolean delayedChange = false;
  String processId = null;
  // The current applet visibility.
  private boolean appletVisible = false;

  // Used to store the next applet visibilty setting.
  private boolean refreshVisibility = false;
  
  private boolean dataChanged = false;
  
  public boolean jarsLoaded = false;

  //Default applet loading timeout (seconds)
  private final static String APPLET_LOAD_TIMEOUT_KEY = "pmgui.applet.loadmsg.timeout";
  private int appletLoadingTimeout = 60;

  // The applet's error message
  private String error = null;
  
  private MXLogger myLogger = null;
  
  public ILogControl(){
	  // All debug output goes to this named logger.
	  myLogger = MXLoggerFactory.getLogger("maximo.application.ILOGCanvas");
  }
  
  public boolean needsRender()
  {
    boolean needsToRender = super.needsRender();
    myLogger.debug("needsToRender="+needsToRender);
    return needsToRender;
  }
	
  public void dataChangedEvent(DataBean speaker) {
	myLogger.debug("Entered ILOGControl.dataChangedEvent()");
    // Only flags the change; unlike structureChangedEvent it does not mark the control for
    // re-render.
    delayedChange = true;
    myLogger.debug("Exited ILOGControl.dataChangedEvent()");
  }

public boolean getDataChanged() {
	myLogger.debug("Entered ILOGControl.getDataChanged()");
	myLogger.debug("Entered ILOGControl.getDataChanged(),dataChanged="+dataChanged);	
	return dataChanged;
}

public void setDataChanged(boolean dataChanged) {
	myLogger.debug("Entered ILOGControl.setDataChanged(), dataChanged ="+dataChanged);
	this.dataChanged = dataChanged;
	myLogger.debug("Exited ILOGControl.setDataChanged()");
}

  public void structureChangedEvent(DataBean sender) {
	  myLogger.debug("Entered ILOGControl.structureChangedEvent()");
	  // A structural change supersedes any pending value change, so delayedChange is cleared while
	  // dataChanged is raised.
	  setChangedFlag(true);
	  delayedChange = false;
	  dataChanged = true;
	  myLogger.debug("Exited ILOGControl.structureChangedEvent()");
  }

  // ---------------------------------------------------------------
  // Control interface
  // ---------------------------------------------------------------

  public void initialize() {
	  myLogger.debug("Entered ILOGControl.initialize()");
	  appletVisible = false;
	  refreshVisibility = false;
	  dataChanged = false;
	  error = null;
	  // The listener is registered before super.initialize so data bean events fired during setup
	  // reach this control.
	  getDataBean().addListener(this);
	  super.initialize();
      try {
        // A non-numeric configured value throws NumberFormatException, which is not caught here; a
        // missing value keeps 60 seconds.
        String timeoutStr = MXServer.getMXServer().getConfig().getProperty(APPLET_LOAD_TIMEOUT_KEY);
        if(timeoutStr != null)
        {
          int i = Integer.parseInt(timeoutStr);
          appletLoadingTimeout = i;
          myLogger.debug("appletLoadingTimeout="+appletLoadingTimeout);
        }
      }
      catch (RemoteException e) {
		e.printStackTrace();
		myLogger.debug(e.toString()); 
      }
	myLogger.debug("Exited ILOGControl.intialize()");
  }

  public int render() throws NoSuchMethodException, IllegalAccessException,
  InvocationTargetException
  {
     // Visibility is rechecked first so the render sees the updated appletVisible and refresh
     // flag.
     checkVisibility();
     int returnCode = super.render();
     myLogger.debug("returnCode="+returnCode);
     return returnCode; 
    
  }

  // ---------------------------------------------------------------
  // Applet-relative interface
  // ---------------------------------------------------------------

  public String getAppId() {  
	  myLogger.debug("Entered ILOGControl.getAppId()");
	  String appId = getWebClientSession().getCurrentAppId();
	  myLogger.debug("Exited ILOGControl.getAppId, appid="+appId);
	  return appId;
  }
  
  public String getUiSessionId() {  
	  myLogger.debug("Entered ILOGControl.getUiSessionId()");
	      String uisession = getWebClientSession().getUISessionID();
	  	  myLogger.debug("Exited ILOGControl.getUiSessionId() uisession="+uisession);
	      return uisession;
  }

  // A method that determines whether the applet should be active.
  public int checkVisibility()  
  {
	  myLogger.debug("Entered ILOGControl.checkVisibility()");
	    PageInstance currentPage = getPage();
	    TabGroup maintab = (TabGroup) currentPage.getControlInstance(getProperty("tabgroupid"));
	    // The applet is visible only when the tab group exists and its current tab id matches the
	    // tabid property, ignoring case.
	    boolean shouldAppVis = (maintab != null) && maintab.getCurrentTab().getId().equalsIgnoreCase(getProperty("tabid"));
		// Flags change only on a transition, so repeated renders on the same tab do not force a
		// refresh.
		if(shouldAppVis != getAppletVisible()) 
	        {
			  myLogger.debug("Refresh visibility");
		      appletVisible = shouldAppVis;
	          setRefreshVisibility(true);
	          setChangedFlag();
	        }
	  myLogger.debug("Exited ILOGControl.checkVisibility()");
      // Always returns 1, whether or not visibility changed.
      return 1;
  }

  // Returns whether the applet should be visible.
  public boolean getAppletVisible()
  {
	  myLogger.debug("Entered ILOGControl.getAppletVisible()");
	  myLogger.debug("Exited ILOGControl.getAppletVisibile(), appletVisible= "+appletVisible);
      return appletVisible;
  } 

  // Determines if the visibility of the applet has changed and has
  // to be refreshed.
  public boolean getRefreshVisibility() {  
	  myLogger.debug("Entered ILOGControl.getRefreshVisibility()");
	  myLogger.debug("Exited ILOGControl.getRefreshVisibility(), refreshVisibility="+refreshVisibility);
	  return refreshVisibility;
  }

  // Sets whether the visibility of the applet has to be refreshed.
  public void setRefreshVisibility(boolean vis) {  
	  myLogger.debug("Entered ILOGControl.setRefreshVisibility(), vis="+vis);
	  refreshVisibility = vis;
	  myLogger.debug("Exited ILOGControl.setRefreshVisibility()");
  }

  // Marks that a canvas value has changed.
  public int updateapplet()   
  {
    myLogger.debug("Entered ILOGControl.updateapplet()");
    delayedChange = true;
    myLogger.debug("Exited ILOGControl.updateapplet()");
    return 1;
  }

  // Handles an error reported in the current event: an MXException is shown
  // in a message box, a string is stored as the control's error message.
  public int showerror()    
  {
	  myLogger.debug("Entered ILOGControl.showerror()");
	  WebClientSession wcs = getWebClientSession();
	  WebClientEvent currentEvent = wcs.getCurrentEvent();
	  // An MXException is shown at once; a String is kept and the control re-rendered to show it;
	  // other values are ignored.
	  Object eventValue = wcs.getCurrentEvent().getValue();
	  if (eventValue instanceof MXException) {
	    wcs.showMessageBox(currentEvent, (MXException)eventValue);
	  } else if (eventValue instanceof String) {
	    setError((String)eventValue);
	    setChangedFlag(true);
	  }
	  myLogger.debug("Exited ILOGControl.showerror()");
	  return 1;
  }

  
  // Gets the error message most recently set.
  public String getError()
  {
	  myLogger.debug("Entered ILOGControl.getError()");
	  myLogger.debug("Exited ILOGControl.getError, error="+error);
	  return error;
  }

	public void setError(String error)
	{
		myLogger.debug("Entered ILOGControl.setError(), error="+error);
		this.error = error;
		myLogger.debug("Exited ILOGControl.setError()");
	 }
	
	public String getSkinName() {
      String skinName = getWebClientSession().getSkinName();
	  if (skinName == null) {
	  	skinName = "";
	  } else {
	  	skinName = skinName.trim();
	  }
	  return skinName;
	}
	/**
	 * This method wraps strings that contain RTL text and LTR text.
	 * Only strings starting with a bidi embedding marker are wrapped; each new line
	 * starts with the string's leading marker and the two trailing characters are kept
	 * at the end. Lines are broken at the start of a word, and a break is forced when
	 * the directionality changes within a line. It is very important that in the canvas
	 * an unencoded version of the string is used as the input text of the node.
	 */
   public String bidiPrepareForWrap(String str){
   	if(str == null)
   		return str;
   		
   	// Only strings starting with LRE (U+202A) or RLE (U+202B) are wrapped; a length below 5 leaves
   	// no text between the two leading and two trailing characters.
   	if (!str.startsWith("\u202A") && !str.startsWith("\u202B")) 
	// No line wrapping will be done if string is not started with bidi markers.
   		return str;
	if (str.length()<5) return str;

   	int length = str.length();
	
   	// Make a string buffer for processing the string with the bidi markers intact. 
   	StringBuffer result = new StringBuffer (str.substring(0,2));

	int k = 2;	// position of the first character of current processed segment in buffer
	int j = 2;	// position marking the latest point in which segment can be broken into two segments (breaking point) 

	boolean start = false;
	// true while inside a run of non-whitespace characters
	
	boolean stop = false; // set when the directionality changes within the current segment, forcing a break at the next word
	byte dir = Character.getDirectionality(str.charAt(2));//get first directionality of text of string
	boolean rtlChars = dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	
	
	for (int i=2; i<str.length()-2; i++) {
		// A segment is broken once a new word starts 11 or more characters after the segment start,
		// or after the directionality changed.
		if (Character.isWhitespace(str.charAt(i))) {  //  the current word has finished
			start = false;
		} else if(!start)   //  a new word starts
		{
			start = true;
			// A word starting fewer than 11 characters after the segment start only moves the
			// break point; for example with k = 2, a word at 10 sets j = 10, and a word at 14 then
			// breaks the line at 10.
			if((i-k<11) && !stop){  //  update the position marker of breaking point  
				j = i;
			}  
			else {   //  breaking point found!
			
				if(k != 2) result.append("\n"); 
				//new line if this is not the first segment
				
				if(j == k){	// no recently new breaking point found! Only instance broken after the required interval.
					result.append(str.charAt(0) + str.substring(k, i));
					j = i;
					k = i;	
				} else {	// at least 1 breaking point found.
					result.append(str.charAt(0) + str.substring(k, j)); //update the starting char of processed segment with k
					k = j;	// k will be the marking point which the previously processed segment in buffer ends.
				}
				
				// The new segment's directionality is taken from its first character, which resets
				// the forced-break flag.
				dir = Character.getDirectionality(str.charAt(k));
				rtlChars = dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
				stop = false;
			}
			
			
		}
			
			/* Force a break if this character's directionality (RTL or RTL Arabic versus other)
			 * differs from the directionality at the start of the segment. */
			if(!Character.isWhitespace(str.charAt(i))){		
					byte cDir = Character.getDirectionality(str.charAt(i));
					boolean cRtlChars = cDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || cDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
					if (rtlChars != cRtlChars) stop = true;
			}
	}
		// The remaining tail is added as the last line, again led by the first character.
		if (k != 2) result.append("\n"+str.charAt(0));	// The leading bidi marker is repeated at the start of the new line.
		result.append(str.substring(k,str.length()-2));
		result.append(str.substring(length-2,length));
		return result.toString(); 
   }
   
   /**
	 * Gets the string to display while the applet is being loaded.
	 */
	public String getAppletLoadingMsg()
	{
		return getWebClientSession().getMessage("rba", "LoadingAppletsPleaseWait");
	}
	
	/**
	 * Gets the time in milliseconds after which the applet Loading screen will be
	 * hidden in case the javascript onLoad event is not fired for
	 * applet.
	 */
	public int getAppletLoadingTimeout()
	{
		// The configured value is in seconds; 60 gives 60000 ms.
		return appletLoadingTimeout * 1000;
	}
	
	
	public String getProcessId(){
		return processId;
	}
	
	public void setProcessId(String processId){
		this.processId = processId;
	}
	
	public boolean getJarsLoaded() { return jarsLoaded; }
	
	

}
