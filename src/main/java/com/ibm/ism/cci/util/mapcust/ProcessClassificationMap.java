/*
 * Loads, for class structures used with ACTCI, their classification names and relation rules from
 * the database, and passes include decisions to the ProcessClassification registered for the
 * source name. idNameMap and nameIdMap translate between ids and names in both directions.
 * relationsMap keys each rule as "sourceName_relationnum_targetName". includeThisCI takes class
 * structure ids, turns them into names, looks up the containment flag (trying the reversed key as
 * well), and asks the source classification's rules.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.sql.ResultSet;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.DBShortcut;
import psdi.security.UserInfo;

public class ProcessClassificationMap {

	private static final Class CLASS = ProcessClassificationMap.class;

    // an essential translate to get from classstructureid to classification name
    public ConcurrentHashMap<String,String> idNameMap = new ConcurrentHashMap<String,String>();
    /**
     * Its keys are the name list that ProcessClassification expands wildcard patterns against.
     */
    public ConcurrentHashMap<String,String> nameIdMap = new ConcurrentHashMap<String,String>();
    /**
     * Keyed by the name given to addMapping; includeThisCI looks it up by the name from idNameMap.
     */
    protected ConcurrentHashMap<String,ProcessClassification> map = new ConcurrentHashMap<String,ProcessClassification>();
    /**
     * When two rows give the same key, the later row replaces the earlier one.
     */
    protected ConcurrentHashMap<String,Relationrule> relationsMap = new ConcurrentHashMap<String,Relationrule>();

    public static boolean isNull(String v) {
        return ((v == null) || ("".equals(v.trim())));
    }

    /**
     * Takes a classification name, not an id; returns false when there is no mapping for it.
     */
    public boolean includeContainmentRelations(String fromClass){
    	boolean include = false;
    	if(map.containsKey(fromClass)){
    		ProcessClassification  pc = map.get(fromClass);
    		if(pc != null)
    			include = pc.includeContainmentRelations();
    	}
  	  	PmCciLogHelper.debugNote(CLASS, "includeContainmentRelations", "Returns "+include+" for classification "+fromClass);

      return include;
    }

    /**
     * fromClass and considerClass are class structure ids. The result is false when the source id
     * is unknown or has no mapping. Example key: "SERVER_RUNSON_APP".
     */
    public boolean includeThisCI(String fromClass, String relation, String considerClass){
      boolean include = false;
      final String METHOD = "includeThisCI";
      String fromClassName = idNameMap.get(fromClass);
      String toClassName = idNameMap.get(considerClass);
      
      PmCciLogHelper.debugEntry(CLASS, METHOD, "from class="+fromClass+" ("+fromClassName+
    		  ") relation="+relation+" consider="+considerClass+" ("+toClassName+")");
      if(fromClassName != null && map.containsKey(fromClassName)){
        // contains flag config
    	int isContain = 0;
    	// because this is generic config, it needs to be COMPLETE
    	// if not, then it is badly coded - but we still handle it
    	String key = fromClassName+"_"+relation+"_"+toClassName;
    	if(relationsMap.containsKey(key)){
    		Relationrule rr = relationsMap.get(key);
    		if(rr != null)
    			isContain = rr.containFlag;
    	} else { // for do for the reverse as user may have created relation the wrong way around
    		// but we're still doing the same calculation
    		key = toClassName+"_"+relation+"_"+fromClassName;
    		if(relationsMap.containsKey(key)){
    			Relationrule rrr = relationsMap.get(key);
    			if(rrr != null)
    				isContain = rrr.containFlag;
    		}
    	}
        ProcessClassification aMap = map.get(fromClassName);
        if(aMap != null)
          include = aMap.includeThisCI(relation,toClassName,isContain);
      }
      
      PmCciLogHelper.debugExit(CLASS, METHOD, "from class="+fromClass+" relation="+relation+" consider="+considerClass+" result="+include);

      return include;
    }

    public void addMapping(String classname, ProcessClassification pm){
      map.put(classname,pm);
    }

    public boolean hasMappingFor(String classname){
      return map.containsKey(classname);
    }

    /**
     * Errors are logged and not thrown, so the maps can be left partly filled or empty.
     */
    public ProcessClassificationMap(UserInfo userInfo) {

    	final String METHOD = "ProcessClassificationMap";

    	DBShortcut shortcut = null;
    	ResultSet rs = null;
    	try{
    		shortcut = new DBShortcut();
    		shortcut.connect(userInfo.getConnectionKey());

    		// gather the classification to class structure ids...
    		rs = shortcut.executeQuery("select classificationid,classstructureid from classstructure "+
    				"where  classstructureid in (select classstructureid from classusewith where objectname='ACTCI')");
    		while(rs != null && rs.next()){
    			String name = rs.getString(1);
    			String id = rs.getString(2);
    			idNameMap.put(id,name);
    			nameIdMap.put(name,id);
    		}
    		
    		if(rs !=null)
    			rs.close();
    		rs = null;

    		//then gather the containment flag over the relationships

    		rs = shortcut.executeQuery("select sourceclass,targetclass,revrelationship,relationnum,"+
    				"containment from relationrules "+
    				"where sourceclass in (select classstructureid from classusewith where objectname='ACTCI') "+
    				"and targetclass in (select classstructureid from classusewith where objectname='ACTCI')");
    		while(rs != null && rs.next()){
    			String sc = rs.getString(1);
    			String tc = rs.getString(2);
    			int isReverse = rs.getInt(3);
    			String rel = rs.getString(4);
    			int isContain = rs.getInt(5);

    			Relationrule rr = new Relationrule(sc, rel, tc, isReverse, isContain);
    			// The key is built from names in idNameMap, so the classification query has to run
    			// before this one.
    			relationsMap.put(idNameMap.get(sc)+"_"+rel+"_"+idNameMap.get(tc),rr);
    		}

    		// Nulled after closing so that the finally block closes only what an exception left
    		// open.
    		shortcut.close();
    		shortcut = null;
    	}catch(Exception ex){
    		PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception :"+ex.getMessage());
    		PmCciLogHelper.logException(CLASS, METHOD, ex);
    	} finally {
    		if(rs != null) {
    			try {
    				rs.close();
    			} catch (Exception rsE) {
    				PmCciLogHelper.logException(CLASS, METHOD, rsE);
    			}
    		}
    		if(shortcut != null) {
    			try {
    				shortcut.close();
    			} catch (Exception scE) {
    				PmCciLogHelper.logException(CLASS, METHOD, scE);
    			}
    		}
    	}
    }
}
