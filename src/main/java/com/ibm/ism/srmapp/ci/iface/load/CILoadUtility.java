/*
 * Reads Maximo tables into key-to-value maps, lists the interface column names of an enterprise
 * service, splits scope text, and resolves a classification into shared static lists for the
 * discovery import. loadStaticLists picks one class structure id, then fills the static fields
 * with that class's spec attributes and data types, its hierarchy path and every relation number,
 * all through retrieveMBOList. releaseStaticListsResources clears those fields, so callers should
 * read them only between a load and a release. Being static, one copy of these fields is shared by
 * every caller.
 */
package com.ibm.ism.srmapp.ci.iface.load;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class has the common routines used for discovery import
 */
public class CILoadUtility {

  /**
   * Instance names pair with actions: an instance id containing DISCOVERY_ADD_INSTANCE_NAME must
   * use DISCOVERY_ADD_ACTION_NAME, and one containing DISCOVERY_UPDATE_INSTANCE_NAME must use
   * DISCOVERY_UPDATE_ACTION_NAME.
   */
  public static final String DISCOVERY_ADD_INSTANCE_NAME = "AddNewDiscoveredCIs";
  public static final String DISCOVERY_ADD_ACTION_NAME = "AddOnlyNew";
  public static final String DISCOVERY_UPDATE_INSTANCE_NAME = "AddUpdateDiscoveredCIs";
  public static final String DISCOVERY_UPDATE_ACTION_NAME = "AddChange";
  public static final String DISCOVERY_ACTION_PARAM_NAME = "ACTION";
  public static final String DISCOVERY_SCOPE_PARAM_NAME = "SCOPE";
  public static final String DISCOVERY_SERVICENAME_PARAM_NAME = "SERVICENAME";
  public static final String DISCOVERY_SYSTEMNAME_PARAM_NAME = "SYSTEMNAME";
  public static final String DISCOVERY_ACTION_PARAM_DEFAULT = "AddChange";
  public static final String DISCOVERY_SCOPE_PARAM_DEFAULT = "";
  public static final String DISCOVERY_SERVICENAME_PARAM_DEFAULT = "MXCIImport";
  public static final String DISCOVERY_SYSTEMNAME_PARAM_DEFAULT = "SRM_SaaS_ES";
	public static final String ID_SIMPLE_FORMAT = "SIMPLECI";
  public static final String[] TARGET_COLUMNS={"SOURCECI","RELATIONNUM","TARGETCI","ASSETATTRID","ALNVALUE", "NUMVALUE"}; 
  
  /**
   * Set by loadStaticLists: every RELATIONNUM in RELATION, each spec ASSETATTRID mapped to its
   * DATATYPE, the class hierarchy path and the chosen class structure id.
   */
  public static String[] sourceColumnsCiRel;
  public static Map<String, String> sourceColumnsCiSpec;
  public static String ciHierarchyPath;
  public static String classstructureId;


  /**
   * Goes from the enterprise service to its object structure, then to the primary detail. With
   * parent true the result is a one-element array of the primary object's column names. Otherwise
   * it holds one list per child object, in getChildren order. Within a list, names follow the
   * column map's iteration order.
   */
  public static List<String>[] retrieveMboInfo(String ifaceName, boolean parent) throws MXException {
    MosInfo mosInfo=ObjectStructureCache.getInstance().getMosInfo(EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName).getMosName());
    MosDetailInfo primaryInfo= mosInfo.getPrimaryMosDetailInfo();

    if (parent) {
      List<String>[] parentColumnsNames = new ArrayList[1];
      parentColumnsNames[0] = new ArrayList<String> ();
      Map<String, IfaceColumnInfo> parCols = primaryInfo.getColumns();
      for (IfaceColumnInfo s: parCols.values()) {
        parentColumnsNames[0].add(s.getIfaceTbColName());        
      }
      return parentColumnsNames;
    } else {
      List<MosDetailInfo> childInfos = primaryInfo.getChildren();
      List<String>[] childrenColumnsNames = new ArrayList[childInfos.size()];
      for(int i = 0; i < childInfos.size(); i++) {
        childrenColumnsNames[i] = new ArrayList<String> ();
        MosDetailInfo childInfo = childInfos.get(i);
        Map<String, IfaceColumnInfo> cols = childInfo.getColumns();
        for (IfaceColumnInfo s: cols.values()) {
          childrenColumnsNames[i].add(s.getIfaceTbColName());
        }
      }
      return childrenColumnsNames;
    }
  }
  
  /**
   * Get a list of values from an SRM Object (table) consisting of a single column (key), plus other optional column (value)
   * Multiple optional filter criterias can be set to customize the list
   * @param obj
   * @param columnName
   * @param attribute
   * @param value
   * @param where
   * @param secondColumn
   * @return
   * @throws MXException
   * @throws RemoteException
   */
  public static Map<String, String> retrieveMBOList(String obj, String columnName, String attribute, String value, String where, String secondColumn) throws MXException, RemoteException{
    // Keys come from columnName, so rows that share a key collapse into one entry and the later
    // row wins.
    Map<String, String> listValues = new HashMap<String, String>();
    MboSetRemote objSet = null;
    int i=0;
    MboRemote mbo;
    String valueSecondColumn;
    SqlFormat sqlFormat=null;

    try {
      MXServer mxServer = MXServer.getMXServer();
      objSet = mxServer.getMboSet(obj, mxServer.getSystemUserInfo());

      // With no where clause, only a QBE on attribute applies, or no filter at all when attribute
      // is empty. With a where clause, attribute turns it into setWhereQbe; otherwise SqlFormat
      // formats the clause and it becomes the whole where.
      if(where==null || where.equals("") || where.length()==0) {
        if (attribute!=null && attribute.length()!=0) {
          objSet.setQbe(attribute, value);
        }
      }else {
        if (attribute!=null && attribute.length()!=0) {
          objSet.setWhereQbe(attribute, value,where);
        }
        else {
          sqlFormat = new SqlFormat (where);
          objSet.setWhere(sqlFormat.format());
        }
      }
      // reset runs the query with the filter above; getMbo then walks rows by index until it
      // returns null.
      objSet.reset();
      valueSecondColumn = null;
      while ((mbo = objSet.getMbo(i++)) != null) {
        // Without secondColumn, every key maps to null.
        if (secondColumn!=null && !secondColumn.equals("")) {
          if (mbo.getMboValueData(secondColumn)!=null)
            valueSecondColumn=mbo.getMboValueData(secondColumn).getData();
        }
        listValues.put(mbo.getMboValueData(columnName).getData(),valueSecondColumn); 
      }
    } catch (MXException e) {
      throw e;
    } catch (RemoteException e) {    
      throw e;
    }finally {
			sqlFormat = null;
			// The set is closed even when the query throws. Close errors are only printed, so they
			// never replace the original exception or the result.
			if (objSet != null) {
				try {
					objSet.close();
				} catch (MXException e) {
					System.out.println(e.getMessage());
				} catch (RemoteException e) {
					System.out.println(e.getMessage());
				}
			}
		}
    return listValues;
  }
  
  /**
   * Loads assetAttribute and relation enumerators, plus class hierarchy path to edit compound attributes
   * @param ciClassificationId
   * @throws MXException 
   * @throws RemoteException 
   */
  public static void loadStaticLists(String ciClassificationId ) throws MXException, RemoteException{
    Set<String> columnsCiSpecSet, columnsCiRelSet;
    Object[] classStructureIds;
    String ciIdValue, attribWhere, classifWhere, possibleClassificId;
    List<String> filteredClass;
    Map<String, String> classOptions;

    int endParentIndex;

    // Any static value should be cleared at each valueList execution
    sourceColumnsCiSpec = null;
    // With a null or empty id, only these two fields are reset; classstructureId and
    // sourceColumnsCiRel keep values from an earlier run.
    ciHierarchyPath = null;
    if(ciClassificationId != null && ciClassificationId.length() != 0){
      classStructureIds = CILoadUtility.retrieveMBOList("CLASSSTRUCTURE", "CLASSSTRUCTUREID", "CLASSIFICATIONID", ciClassificationId, null, null).keySet().toArray();

      // classStructure validation
      if(classStructureIds.length != 1){
        // No unique match: retry with the last segment of the hierarchy path
        endParentIndex = ciClassificationId.lastIndexOf(" \\ "); 

        // The search term is the text after the last " \ ". For example, "ROOT \ NODE" finds index
        // 4, plus 3 gives 7, so the term is "NODE". With no separator, the whole id is used.
        if( endParentIndex == -1){
          endParentIndex = 0;
        }else{
          endParentIndex += 3;
        }

        possibleClassificId = ciClassificationId.substring(endParentIndex, ciClassificationId.length());

        // Quotes are doubled so the term stays inside the literal, and the leading % matches any
        // id ending with it.
        classifWhere = "CLASSIFICATIONID LIKE '%" + possibleClassificId.replace("'", "''") + "'";

        // Attempt to fix
        classOptions = new HashMap<String, String>();
        classOptions = CILoadUtility.retrieveMBOList("CLASSSTRUCTURE", "CLASSSTRUCTUREID", null, null, classifWhere, "HIERARCHYPATH");
        // Zero or several candidates are narrowed to those whose HIERARCHYPATH equals the full id,
        // ignoring case. Anything other than one survivor throws incorrectciclass. A single LIKE
        // hit is accepted without comparing its path.
        if(classOptions.size() != 1){
          filteredClass = new ArrayList<String>();

          // Keep the classes whose hierarchy path equals the classification id we are using
          for (Map.Entry<String, String> option : classOptions.entrySet()){
            if(option.getValue().equalsIgnoreCase(ciClassificationId)){
              filteredClass.add(option.getKey());
            }
          }

          if(filteredClass.size() != 1){
            // exception thrown and this will stop the execution (validation)
            throw new MXApplicationException("tfmsda", "incorrectciclass", new Object[] { ciClassificationId });
          }else{
            classStructureIds = filteredClass.toArray();;
          }
        }else{
          // exactly one class matched
          classStructureIds = classOptions.keySet().toArray();
        }
      }


      ciIdValue = (String) classStructureIds[0];
      classstructureId = ciIdValue;


      attribWhere = "ASSETATTRID in (select ASSETATTRID from CLASSSPEC where CLASSSTRUCTUREID = '" + ciIdValue + "')";
      sourceColumnsCiSpec = CILoadUtility.retrieveMBOList("ASSETATTRIBUTE", "ASSETATTRID", null, null, attribWhere, "DATATYPE");

      columnsCiSpecSet = CILoadUtility.retrieveMBOList("CLASSSTRUCTURE", "HIERARCHYPATH", "CLASSSTRUCTUREID", ciIdValue, null, null).keySet();
      // The path is read by the chosen class structure id, and the first key of the result is
      // taken.
      ciHierarchyPath = (String) columnsCiSpecSet.toArray()[0];

      columnsCiRelSet = CILoadUtility.retrieveMBOList("RELATION", "RELATIONNUM", null, null, null, null).keySet();
      sourceColumnsCiRel = columnsCiRelSet.toArray(new String[columnsCiRelSet.size()]);

    }

  }

  public static String[] parseScope (String providedScope){
    String[] result = null;
    Pattern p;

    if(providedScope != null){
      p =  Pattern.compile("[\\s]+");
      result = p.split(providedScope);
    }

    return result;


  }

  /**
   * This release resources in CILoadUtility class (static lists)
   */
  public static void releaseStaticListsResources(){
    // Also clears classstructureId, which loadStaticLists itself never resets.
    sourceColumnsCiRel = null;
    sourceColumnsCiSpec = null;
    ciHierarchyPath = null;
    classstructureId = null;
  }
  
  public static void deleteOldCSNowResolved (Map<Object, String> discoveredSys){
  }

  public static void deleteOldIPRelationships(Map<Object, String> discoveredSys) throws RemoteException, MXException{
  }
}
