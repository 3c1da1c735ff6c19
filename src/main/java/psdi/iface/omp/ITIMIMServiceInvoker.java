/*
 * Routes an outbound integration call to a router handler chosen by the endpoint's configured
 * handler name. For web-service endpoints reached through the single-object invoke, it runs Lotus
 * Notes password resets or changes through TIMIMService instead. invokeWrapper stores the request
 * table in the tb field and then calls the single-object invoke, which reads tb, so that call
 * order is needed. For XML-file and flat-file handlers, and for web-service handlers in the other
 * overloads, a payload is read from a fixed local file and passed to the handler's invoke, and
 * those bytes are returned. Reset and change operations wait for the user's Notes ID file to
 * change on disk and then email it.
 */
package psdi.iface.omp;

import com.ibm.ism.imtim.TIMIMService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.iface.mic.ServiceInvoker;
import psdi.iface.router.FlatFileHandler;
import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
import psdi.iface.router.WebServiceHandler;
import psdi.iface.router.XMLFileHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServerExt;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ITIMIMServiceInvoker implements ServiceInvoker {

  public static final String COPYRIGHT = "Example Vendor Confidential\n"
      + "OCO Source Material\n" + "5725-E24"
      + " (C) COPYRIGHT Example Vendor Corp. 2007, 2012"
      + "\nThe source code for this program is not published or "
      + "otherwise divested\n"
      + "of its trade secrets, irrespective of what has been "
      + "deposited with the\n" + "U.S. Copyright Office.";

  
  /**
   * Prints each metadata key and value to standard output, one per line, in the key set's
   * iteration order; every invoke overload calls it first.
   */
  public void printMetaData(Map<String, Object> metaData) {

    System.out.println("TestJavaIM not from IC: printing metaData...");
    Set<String> keys = metaData.keySet();
    Iterator iter = keys.iterator();
    if (iter == null) {
      System.out.println("metadata is empty.");
    } else {
      while (iter.hasNext()) {
        String key = (String) iter.next();
        Object value = metaData.get(key);
        System.out.println(key + " = " + value);
      }
    }
  }

  /**
   * Reads the whole payload file into memory and passes it unchanged to the handler; a missing or
   * unreadable file raises IOException, which every invoke overload wraps in
   * MXApplicationException.
   */
  public byte[] writeToXMLFile(
      Map<String, Object> metaData, XMLFileHandler handler)
      throws IOException, MXException {
    // read the payload from a fixed file and pass it to the handler
    String fileToRead = "C:\\temp\\xmlFile.xml";
    byte[] buffer = Files.readAllBytes(new File(fileToRead).toPath());

    byte[] response = handler.invoke(metaData, buffer);

    return response;
  }

  /**
   * Same pattern as writeToXMLFile with a different fixed file; only the overloads that take a
   * source set or an action use it, since the single-object invoke handles web services itself.
   */
  public byte[] writeToWebService(
      Map<String, Object> metaData, WebServiceHandler handler)
      throws IOException, MXException {
    // read the payload from a fixed file and pass it to the handler
    String fileToRead = "C:\\temp\\wsFile.xml";
    byte[] buffer = Files.readAllBytes(new File(fileToRead).toPath());

    byte[] response = handler.invoke(metaData, buffer);

    return response;
  }

  /**
   * Like writeToXMLFile, but reads a fixed text file and logs around it before passing the raw
   * bytes to the flat-file handler.
   */
  public byte[] writeToFlatFile(Map<String, Object> metaData,
                                FlatFileHandler handler)
      throws IOException, MXException {
    // read the payload from a fixed file and pass it to the handler
    String fileToRead = "C:\\temp\\flatFile.txt";
    byte[] buffer = Files.readAllBytes(new File(fileToRead).toPath());

    System.out.println("Print Buffer to String");
    System.out.println(buffer.toString());
    System.out.println("After Buffer Print");

    byte[] response = handler.invoke(metaData, buffer);

    return response;
  }

  /**
   * Resolves the endpoint's handler by name and dispatches on its runtime type. The web-service
   * branch reads tb without a null check, so tb must first be set by invokeWrapper. A handler of
   * any type other than the three checked leaves the response null.
   */
  public byte[] invoke(Map<String, Object> metaData, MboRemote sourceMbo,
      MboRemote targetMbo, String endPointName) throws MXException,
      RemoteException {
	  
    System.out.println("TestJavaIM: "
                       + "called public byte[] invoke(Map<String, Object> metaData, "
                       + "MboRemote sourceMbo, MboRemote targetMbo, String endPointName)");

    printMetaData(metaData);
    MaxEndPointInfo endpoint = EndPointCache.getInstance().getEndPointInfo(
        endPointName);

    String handlerName = endpoint.getHandlerName();    
    RouterHandler handler = Router.getHandlerImpl(handlerName);
    byte[] response = null;
    try {
      if (handler instanceof XMLFileHandler) {
        response = writeToXMLFile(metaData, (XMLFileHandler) handler);
      } else if (handler instanceof WebServiceHandler) {
    	System.out.println("*** Get ENDPOINTPROPS key and value ***");
    	
    	// The properties are looked up under the metadata's endpoint entry, not the endPointName
    	// argument. Each of the ten keys read below must exist, because a missing one yields null
    	// and getValue then throws, which the generic catch wraps.
    	Map endpointProps = 
      		EndPointCache.getInstance().getEndPointProperties((String)metaData.get("endpoint"));
    	String itimAdmin=(((MaxEndPointPropInfo)endpointProps.get("USERID")).getValue());
    	String itimAdminPsswd=(((MaxEndPointPropInfo)endpointProps.get("PASSWD")).getValue());
    	String itimURL=((MaxEndPointPropInfo)endpointProps.get("ENDPOINTURL")).getValue();
    	String tenant=((MaxEndPointPropInfo)endpointProps.get("TENANTDN")).getValue();
    	String org=((MaxEndPointPropInfo)endpointProps.get("ORGANIZATION")).getValue();
    	String beanUser=((MaxEndPointPropInfo)endpointProps.get("EJBUSER")).getValue();
    	String beanPwd=((MaxEndPointPropInfo)endpointProps.get("EJBPWD")).getValue();
    	String itimProfile=((MaxEndPointPropInfo)endpointProps.get("ITIMPROFILE")).getValue();
    	String notesProfile=((MaxEndPointPropInfo)endpointProps.get("NOTESPROFILE")).getValue();
    	String idFileLocation=((MaxEndPointPropInfo)endpointProps.get("IDFILELOCATION")).getValue();
    	// Only the user, a masked password and the URL are logged.
    	System.out.println("USERID="+itimAdmin+",PASSWORD=****,ENDPOINTURL="+itimURL);   	
    	
    	TIMIMService mytest = new TIMIMService();
        System.out.println("main() getting prefs");
        // The node belongs to the TIMIMService class's package in the current user's preference
        // tree, and init receives it together with the credentials read above.
        Preferences prefs = Preferences.userNodeForPackage(mytest.getClass());
        System.out.println("main() done getting prefs");
        System.out.println("main() prefs: "+prefs);
        mytest.init(prefs, itimAdmin, itimAdminPsswd, itimURL,tenant,org,beanUser,beanPwd,itimProfile);
               
                System.out.println("Timmy hashtable "+tb.toString());
                // Whether or not tb has entries, this branch never assigns response, so invoke
                // returns null for web-service endpoints.
                if(tb.size()>0){
        	    String val=(String)tb.get("operation");
        	    // the ID file is named after the user id inside the ID file location
                String idfile=idFileLocation+(String)tb.get("USERID")+".id";
        	    // For example, location /ids/ and USERID jdoe give /ids/jdoe.id; trim strips
        	    // surrounding whitespace from the combined path only.
        	    File f= new File(idfile.trim());
        	    // Refuses a user id whose file would resolve outside the ID folder, such as one
        	    // containing sub/ or .. segments.
        	    if(!isInIdFileFolder(idFileLocation, f)){
        	    	String errorMssg="Invalid user id for a Notes ID file: "+(String)tb.get("USERID");
        	    	throw new MXApplicationException("iface",errorMssg,new IOException());
        	    }
        	    // Captured before TIMIMService is called, so the polling loops below can tell when
        	    // the external system has rewritten the file; lastModified gives 0 for a missing
        	    // file.
        	    Long initialTimeStamp = f.lastModified();      			 //Used to detect if ID file was updating
        	    // The operation value selects the work: notes reset, notes change, or the
        	    // create/delete/modify group, which does nothing here; any other value also falls
        	    // through with no action.
        	    if(val.equals("notes reset")){
        			String to = (String)tb.get("emailid");                 //Need to know the email id for manager
        			// The literal NONE marks a user without a manager, and the reset is refused
        			// before the password is touched.
        			if(to.equals("NONE")){
        				String errorMsg=(String)tb.get("USERID")+" does not have a manager in order to send email with new passwd to her/his manager";
        				System.out.println("Error: "+errorMsg);
        				throw new MXApplicationException("iface",errorMsg,new IOException());
        			}
        	        String from = (String)tb.get("maxadmin");
        	        String subject = "Employee's Lotus Notes Password Reset";
        	        String message = "Your employee, "+(String)tb.get("USERID")+", has requested a Lotus Notes Password Reset.\n";
        	        /* CALL Method in TIMIMService class for Lotus Notes Password reset */
        	        
        	        String msg = mytest.resetNotesPassword((String)tb.get("USERID"),notesProfile);
        	        System.out.println("main() after calling resetNotesPassword() with msg: "+msg);
        	     // Add the new password to the notification
        	        message+="Please inform her/him that the new password is "+mytest.getLotusNewPwd()+".\n"; 
        	        message+="Don't reply to this email since it was automatically generated by the system.\n";
        	        System.out.println(" ************ to="+to);
        	        System.out.println(" ************ from="+from);
        	        System.out.println("*************** subject="+subject);
        	        System.out.println("**************** message length="+message.length());
        	      // wait for the ID file to be updated
        	      int count=1;
        	     // Polls at most four times, 20 seconds apart. count goes 1, 2, 3 through three
        	     // sleeps and then breaks after the fourth sleep, so the wait is at most about 80
        	     // seconds and ends early once the timestamp changes. An interrupt during sleep
        	     // lands in the generic catch.
        	     while(initialTimeStamp.longValue()==f.lastModified()){
        	    	 Thread.sleep(20000);
        	    	 System.out.println("**** intialTimeStamp="+initialTimeStamp);
        	    	 System.out.println("**** modifiedTimeStamp="+f.lastModified());
        	    	 if(count>3)
        	    		 break;
        	    	 count++;
        	      }
        	    // A timestamp still unchanged after polling means the ID file was not rewritten,
        	    // so no mail is sent.
        	    if(initialTimeStamp.longValue()==f.lastModified()){
        	    	String errorMssg="ITIM system didn't update a Notes ID file: "+idfile;
        	    	throw new MXApplicationException("iface",errorMssg,new IOException());
        	    } 
        	    // Sends the message with the rewritten ID file attached to the manager address
        	    // taken from tb.
        	    MXServerExt.sendEMailWithFile(to, from, subject, message,f);                
        		}else if(val.equals("notes change")){
        			String to = (String)tb.get("emailid");
        	        String from = (String)tb.get("maxadmin");
        	        String subject = "Lotus Notes Password Change";
        	        String message = (String)tb.get("USERID")+", has requested a Lotus Notes Password Change.\n";
        	        /* CALL Method in TIMIMService class for Lotus Notes Password change */
        	        String msg=mytest.changeNotesPassword((String)tb.get("USERID"),
        	        		(String)tb.get("CURRPWD"),(String)tb.get("NEWPWD"),(String)tb.get("CNFMPWD"),notesProfile);
        	        // The current, new and confirmation passwords come straight from tb and go to
        	        // changeNotesPassword along with the endpoint's Notes profile.
        	        System.out.println("main() after calling changeNotesPassword() with msg: "+msg);
        			message+="The attachment is Notes ID file for a new password, "+(String)tb.get("NEWPWD")+".\n"; 
        	        message+="Don't reply to this email since it was automatically generated by the system.\n";
        	        System.out.println(" ************ to="+to);
        	        System.out.println(" ************ from="+from);
        	        System.out.println("*************** subject="+subject);
        	        System.out.println("**************** message length="+message.length());
        	       // wait for the ID file to be updated
        	       int count=1;
         	     // Same bounded wait as in the reset branch: at most four 20-second sleeps.
         	     while(initialTimeStamp.longValue()==f.lastModified()){
         	    	 Thread.sleep(20000);
         	    	 System.out.println("**** intialTimeStamp="+initialTimeStamp);
         	    	 System.out.println("**** modifiedTimeStamp="+f.lastModified());
         	    	 if(count>3)
         	    		 break;
        	    	 count++;
         	      }
         	    if(initialTimeStamp.longValue()==f.lastModified()){
         	    	String errorMssg="ITIM system didn't update a Notes ID file: "+idfile;
         	    	throw new MXApplicationException("iface",errorMssg,new IOException());
         	    }        	    
                    // Here the mail goes to the requesting user's own emailid, with the new ID
                    // file attached.
                    MXServerExt.sendEMailWithFile(to, from, subject, message, f);
        		}else if(val.equals("notes create")||val.equals("notes delete")||val.equals("notes modify")){
        		    
        		}
                }
                System.out.println("main() calling changeNotesPassword()");
                System.out.println("main() exiting");
                
      } else if (handler instanceof FlatFileHandler) {
        response = writeToFlatFile(metaData, (FlatFileHandler) handler);
      }
      return response;
    } catch (IOException io) {
      throw new MXApplicationException("iface", "test I/O exception", io);
    } catch(Exception mse){
    	System.out.println(mse.toString());
    	throw new MXApplicationException("iface", mse.toString(), mse);    
    }
  }
  
  /**
   * Same endpoint lookup and dispatch as the single-object overload, but without the Notes logic;
   * web-service endpoints go through writeToWebService. sourceMbo, targetMboSet and action are not
   * read.
   */
  public byte[] invoke(Map<String, Object> metaData, MboRemote sourceMbo,
      MboSetRemote targetMboSet, int action, String endPointName)
      throws MXException, RemoteException {
	  
    System.out.println("TestJavaIM: "
        + "called public byte[] invoke(Map<String, Object> metaData, "
        + "MboRemote sourceMbo, MboSetRemote targetMboSet, int action, "
        + "String endPointName)");
    printMetaData(metaData);

    MaxEndPointInfo endpoint = EndPointCache.getInstance().getEndPointInfo(
        endPointName);

    String handlerName = endpoint.getHandlerName();

    RouterHandler handler = Router.getHandlerImpl(handlerName);

    byte[] response = null;
    try {
      if (handler instanceof XMLFileHandler) {
        response = writeToXMLFile(metaData, (XMLFileHandler) handler);
      } else if (handler instanceof WebServiceHandler) {
        response = writeToWebService(metaData, (WebServiceHandler) handler);
      } else if (handler instanceof FlatFileHandler) {
        response = writeToFlatFile(metaData, (FlatFileHandler) handler);
      }
      return response;
    } catch (IOException io) {
      throw new MXApplicationException("iface", "test I/O exception", io);
    }
  }

  
  /**
   * Identical dispatch for a source set and a single target; neither Mbo argument is read, and
   * unknown handler types return null.
   */
  public byte[] invoke(Map<String, Object> metaData, MboSetRemote sourceMboSet,
      MboRemote targetMbo, String endPointName) throws MXException,
      RemoteException {
	  
    System.out.println("TestJavaIM: " 
                       + "called public byte[] invoke(Map<String, Object> metaData, "
                       + "MboSetRemote sourceMboSet, MboRemote targetMbo, "
                       + "String endPointName)");
    printMetaData(metaData);

    MaxEndPointInfo endpoint = EndPointCache.getInstance().getEndPointInfo(
        endPointName);

    String handlerName = endpoint.getHandlerName();

    RouterHandler handler = Router.getHandlerImpl(handlerName);

    byte[] response = null;
    try {
      if (handler instanceof XMLFileHandler) {
        response = writeToXMLFile(metaData, (XMLFileHandler) handler);
      } else if (handler instanceof WebServiceHandler) {
        response = writeToWebService(metaData, (WebServiceHandler) handler);
      } else if (handler instanceof FlatFileHandler) {
        response = writeToFlatFile(metaData, (FlatFileHandler) handler);
      }
      return response;
    } catch (IOException io) {
      throw new MXApplicationException("iface", "test I/O exception", io);
    }
  }

  
  /**
   * Identical dispatch for set-to-set calls; only IOException is wrapped here, and other
   * exceptions propagate as thrown.
   */
  public byte[] invoke(Map<String, Object> metaData, MboSetRemote sourceMboSet,
      MboSetRemote targetMboSet, int action, String endPointName)
      throws MXException, RemoteException {
	  
    System.out.println("TestJavaIM: "
                       + "called public byte[] invoke(Map<String, Object> metaData, "
                       + "MboSetRemote sourceMboSet, MboSetRemote targetMboSet, int action, "
                       + "String endPointName)");
    printMetaData(metaData);

    MaxEndPointInfo endpoint = EndPointCache.getInstance().getEndPointInfo(
        endPointName);

    String handlerName = endpoint.getHandlerName();

    RouterHandler handler = Router.getHandlerImpl(handlerName);

    byte[] response = null;
    try {
      if (handler instanceof XMLFileHandler) {
        response = writeToXMLFile(metaData, (XMLFileHandler) handler);
      } else if (handler instanceof WebServiceHandler) {
        response = writeToWebService(metaData, (WebServiceHandler) handler);
      } else if (handler instanceof FlatFileHandler) {
        response = writeToFlatFile(metaData, (FlatFileHandler) handler);
      }
      return response;
    } catch (IOException io) {
      throw new MXApplicationException("iface", "test I/O exception", io);
    }
  }
  /**
   * Request table set by invokeWrapper and read by the single-object invoke; nothing clears it, so
   * it keeps the last table passed to this instance.
   */
  private Hashtable tb=null;

  /**
   * Compares canonical parent folders rather than path prefixes. Appending x makes the location
   * act as a file-name prefix, so /ids/ gives folder /ids, while /ids without a trailing separator
   * gives folder /. /ids/jdoe.id then matches, and /ids/sub/jdoe.id does not. If both parents are
   * null, the file counts as inside the folder.
   */
  private static boolean isInIdFileFolder(String idFileLocation, File idFile)
      throws IOException {
    File folder = new File((idFileLocation + "x").trim()).getCanonicalFile()
        .getParentFile();
    File parent = idFile.getCanonicalFile().getParentFile();
    return folder == null ? parent == null : folder.equals(parent);
  }
  
  /**
   * Stores tb on this instance before delegating, which is the order the web-service branch of
   * invoke needs.
   */
  public void invokeWrapper( Map<String, Object> metaData, MboRemote sourceMbo,
      MboRemote targetMbo, String endPointName,Hashtable tb) throws MXException,
     RemoteException {  
	  
	System.out.println("*** Enter in invokeWrapper() ***");
	this.tb=tb;
    System.out.println("calling invoke()");
    this.invoke(metaData, sourceMbo,  targetMbo, endPointName);
  }  
}
