/*
 * Command-line report that lists the relationship rules touching nine fixed classifications. main
 * first fills two lookup maps from classstructure rows linked through classusewith to objectname
 * ACTCI. It then resolves the nine classification names to ids and reads every relationrules row,
 * printing each rule whose two ends are both in the map. Each such rule is also filed in the
 * per-classification map for either end, and display prints those maps in a fixed order. printMsg
 * and display share the static output stream and flags; the process exits with status 0 on success
 * and 1 on any exception.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.pmcom.content.DBUtils;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import psdi.configure.Util;

public class ShowRelRules {
       
    /**
     * Assigned in main once the database connection is open.
     */
    static psdi.configure.Util util = null;
    static boolean verbose = false;
    static boolean logSysOut = true;
    static boolean continueOnError = false;
    /**
     * Destination for printMsg; if it is pointed somewhere other than System.out while logSysOut
     * is true, every message is written to both.
     */
    static PrintStream output = System.out;
    
    /**
     * Starts true, so printMsg shows verbose-only messages even when verbose is false, until
     * setDebug(false) is called.
     */
    private  static boolean DEBUG = true;
    private  static void debug(String m) {
        if (DEBUG) System.err.println("Debug - " + m);
    }
    
    // print a message, honouring the verbosity setting
    private static void printMsg(String msg, boolean onlyVerbose, boolean newLine) {
        
        // check verbosity
        if (onlyVerbose) {
            // A verbose-only message is skipped only when both verbose and DEBUG are false.
            if (!verbose && !DEBUG) 
                return;
        }
      
        // print msg
        if (newLine) {
            output.println(msg);
        } else {
            output.print(msg);
        }
        
        if (logSysOut && output != System.out) {
            // also echo to sysout
            if (newLine) {
                System.out.println(msg);
            } else {
                System.out.print(msg);
            }
        }
    }
   
    private static void setDebug(boolean v) {
        DEBUG = v;
    }
    
    // ---------------------------------------------------------
    public static boolean isNull(String value) {
        // Text that is blank after trimming counts as null, so "  " gives true.
        return (value == null || value.trim().equals(""));
    }
    
    /**
     * Filled in main from the classstructure query, as id to name and name to id; if a name or id
     * repeats, the last row read wins.
     */
    static ConcurrentHashMap<String, String> actIdNameMap = new ConcurrentHashMap<String, String>();
    static ConcurrentHashMap<String, String> actNameIdMap = new ConcurrentHashMap<String, String>();
    
    static ConcurrentHashMap<String, String> authIdNameMap = new ConcurrentHashMap<String, String>();
    static ConcurrentHashMap<String, String> authNameIdMap = new ConcurrentHashMap<String, String>();
    
    /**
     * Prints one line per entry as value , key, where the key is the full rule line and the value
     * is the classification at the other end. ConcurrentHashMap iteration order is unspecified, so
     * lines need not follow the query's ordering.
     */
    public static void display(String type, ConcurrentHashMap<String, String> rels) {
    	
        System.out.println(type + "  *******************************" + "\n");
	   	for (Iterator it = rels.keySet().iterator(); it.hasNext();) {
	            String key = (String)it.next();
	            
	            // get value from hashmap
	            String val = rels.get(key);
	            System.out.println(val + "  ,  " + key );
	   	}
    	 System.out.println(type + " *************************"+ "\n\n\n\n\n");
    }
    
    
    // ---------------------------------------------------------
    public static void main(String[] args) {
               
        Connection c=null;
        try {
            String inputFilename = null;
            String inputDirectory = null;
            String listFilename = null;
            boolean badParm = false;
            boolean errorsFound = false;
            boolean showVersion = false;
            
            // get a connection to the database
            c = DBUtils.getConnection();                                
            util = new Util(c, null, null);
                      
            // get records out of the database
            
            Statement stmt = c.createStatement();
            // Only classifications usable with objectname ACTCI are loaded; each row is stored in
            // both directions below.
            ResultSet rs=stmt.executeQuery("select classificationid,classstructureid from classstructure where  classstructureid in (select classstructureid from classusewith where objectname ='ACTCI')");
    
         while (rs!= null && rs.next()) {	
          	 String name=rs.getString(1);
          	 String id=rs.getString(2);
          	
          	 actIdNameMap.put(id, name);
          	 actNameIdMap.put(name, id);
          } 

         rs.close();

         // One map per tracked classification, keyed by the printed rule line, so a rule appears
         // at most once in each map.
         ConcurrentHashMap<String, String> csRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> osRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> servRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> itRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> asRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> j2dRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> j2wnRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> ascRelations = new ConcurrentHashMap<String, String>();
         ConcurrentHashMap<String, String> ipRelations = new ConcurrentHashMap<String, String>();

         // A lookup gives null when that name was not loaded; srcId.equals(null) is then false, so
         // that map stays empty and display prints only its header lines.
         String csClassif = actNameIdMap.get("SYS.COMPUTERSYSTEM");
         String osClassif = actNameIdMap.get("SYS.OPERATINGSYSTEM");
         
         String servClassif = actNameIdMap.get("SYS.SERVICE");
        
         String itClassif = actNameIdMap.get("SYS.ITSYSTEM");
         
         String asClassif = actNameIdMap.get("APP.APPSERVER");
         
         String j2dClassif = actNameIdMap.get("APP.J2EE.J2EEDOMAIN");
         String j2wnClassif = actNameIdMap.get("APP.J2EE.WEBSPHERE.WEBSPHERENODE");
        
         String ascClassif = actNameIdMap.get("APP.APPSERVERCLUSTER");
         
         String ipClassif = actNameIdMap.get("NET.IPADDRESS");
         
         // get the relation rules out of the database
         rs=stmt.executeQuery("select sourceclass,targetclass,relationnum,containment,revrelationship from relationrules order by relationnum,sourceclass,targetclass");
       
        while (rs.next()) {
        	  String srcId=rs.getString(1);
        	  String tgtId=rs.getString(2);
        	 
        	  String relName=rs.getString(3);
        	  int isContain=rs.getInt(4);
        	  int isRev=rs.getInt(5);
        	  
        	  String sourceName="";
        	  String targetName="";
        	  String useWith="";
        	  
        	  // Rules whose source or target is not a loaded ACTCI classification are skipped
        	  // without output.
        	  if (actIdNameMap.containsKey (srcId) && actIdNameMap.containsKey (tgtId)) {
        		  useWith="Actual";
        		  sourceName=actIdNameMap.get(srcId);
        		  targetName=actIdNameMap.get(tgtId);
        		  
        		  
        			 // For relation R from classification A to B with containment 1 and reverse 0,
        			 // this builds "R, A, B,1,0".
        			 String msg = relName + ", " + sourceName + ", " + 
                       		 targetName +  "," +
                       		 isContain + "," + isRev;
        		 
        			 // Printed whatever the verbosity, because onlyVerbose is false.
        			 printMsg(msg,false, true); 
        		       	               	  
        	        // A rule is filed under every tracked classification it touches, valued with
        	        // the name at the other end. A rule between two tracked classifications
        	        // therefore lands in both of their maps, and a self-relation stores its own
        	        // name.
        	        if (srcId.equals(csClassif))  			csRelations.put(msg, targetName);
                    if (tgtId.equals(csClassif))    			 csRelations.put(msg, sourceName);
                     
                    if (srcId.equals(osClassif))			 osRelations.put(msg, targetName);
                    if (tgtId.equals(osClassif))			 osRelations.put(msg, sourceName);
                     
                     if (srcId.equals(servClassif))			servRelations.put(msg, targetName);
                     if (tgtId.equals(servClassif))			servRelations.put(msg, sourceName);
                     
                     if (srcId.equals(itClassif))			itRelations.put(msg, targetName);
                     if (tgtId.equals(itClassif))			itRelations.put(msg, sourceName);
                     
                     if (srcId.equals(asClassif))			asRelations.put(msg, targetName);
                     if (tgtId.equals(asClassif))			asRelations.put(msg, sourceName);
                     
                     if (srcId.equals(j2dClassif))			j2dRelations.put(msg, targetName);
                     if (tgtId.equals(j2dClassif))			j2dRelations.put(msg, sourceName);
                     
                     if (srcId.equals(j2wnClassif))			j2wnRelations.put(msg, targetName);
                     if (tgtId.equals(j2wnClassif))			j2wnRelations.put(msg, sourceName);
                     
                     if (srcId.equals(ascClassif))			ascRelations.put(msg, targetName);
                     if (tgtId.equals(ascClassif))			ascRelations.put(msg, sourceName);
                     
                     if (srcId.equals(ipClassif))			ipRelations.put(msg, targetName);
                     if (tgtId.equals(ipClassif))			ipRelations.put(msg, sourceName);
         
        		
        	    }
         }
         // Closing the statement also closes its open result set.
         stmt.close();
          
          
         System.out.println("----------"+ "\n\n");
         
         // Sections print in this fixed order, each framed by the classification name.
         display("SYS.COMPUTERSYSTEM", csRelations);
         display("SYS.OPERATINGSYSTEM", osRelations);
         display("SYS.SERVICE", servRelations);
         display("SYS.ITSYSTEM", itRelations);
         display("APP.APPSERVER", asRelations);
         display("APP.J2EE.J2EEDOMAIN", j2dRelations);
         display("APP.J2EE.WEBSPHERE.WEBSPHERENODE", j2wnRelations);
         display("APP.APPSERVERCLUSTER", ascRelations);
         display("NET.IPADDRESS", ipRelations);
         
         

         // Status 0 tells the caller the report completed.
         System.exit(0);
         
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from connecting through the last query, prints the stack trace and
            // exits with status 1.
            System.exit(1);
        } finally { 
            // Errors while closing the connection are ignored.
            try {if (c != null) c.close(); }  catch (Exception dontCare) { } 
        }                       
    }

   
}
