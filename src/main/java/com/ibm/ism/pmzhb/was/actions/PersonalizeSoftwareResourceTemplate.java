package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Class PersonalizeSoftwareResourceTemplate
 * Adds the mapped software parameters to a software resource template
 *
 */

public class PersonalizeSoftwareResourceTemplate extends TpmBaseInternalAction implements ActionCustomClass, MboConstants {

   static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n" + "5724-W78" + "\n"
         + "(C) Copyright IBM Corp. 2010" + "\n" + "All Rights Reserved" + "\n"
         + "US Government Users Restricted Rights - Use, duplication or" + "\n"
         + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   private static final Class CLASS = PersonalizeSoftwareResourceTemplate.class;

   /**
    * Constructor method
    */
   public PersonalizeSoftwareResourceTemplate() {
   }

   /**
    * CustomAction method
    * 
    * @param mbo
    * @param params
    * @throws MXException, RemoteException 
    */
   @Override
   public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
      String METHOD_NAME = "applyCustomAction";
      LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
      // All processing happens in the base class, which calls the getSpecific hooks below.
      super.applyCustomAction(mbo, params);
      LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
   }

   /**
    *  (non-Javadoc)
    * @see com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction#getSpecificBackendlessImpl(com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote, java.lang.String)
    */
   @Override
   protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder) {

      // In backendless mode nothing is inserted, and an empty deployment request id is returned.
      String deploymentRequestId = "";
      return deploymentRequestId;
   }

   /**
    * implementation of workflow method, inserts the mapped parameters into the
    * software resource template or its named child template
    * 
    * @param lwo
    * @param map
    * @throws RemoteException 
    * @throws MXException 
    */
   @Override
   protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map)
         throws MXException, RemoteException {
      String METHOD_NAME = "getSpecificBackendImpl";
      LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
      TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

      SoftwareTypeMapper softwareTypeMapper = SoftwareTypeMapper.getSoftwareTypeMapper(lwo);
      HashMap<String, String> srtWasParams = softwareTypeMapper.getMapping(lwo);

      // id starts as the parent template. It is replaced by the child's id when a child name is
      // given, so the properties go into exactly one template.
      Map<String, String> insertParams = new HashMap<String, String>(2);
      insertParams.put("id", map.get("tgtSRTDCMObjectId"));
      if (!StringUtil.isEmpty(map.get("SoftwareResourceTemplateChildName"))) {
         String childSrtId = findSoftwareResourceTemplateByChildName(invocation,
               map.get("SoftwareResourceTemplateChildName"),
               map.get("tgtSRTDCMObjectId"));
         insertParams.put("id", childSrtId);
      }

      insertPropertiesToSoftwareResourceTemplate(invocation, srtWasParams, insertParams);
      // The log entry always names the parent template id, even when the child template received
      // the properties.
      lwo.addLogEntry("ctjzh", "CTJZH3002I",
            new Object[] {map.get("tgtSRTDCMObjectId").toString()},
            "TPM");

      LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
      // The input map is returned unchanged.
      return map;
   }

   /**
    * find child software resource template by name, return id when found, otherwise throws exception
    * 
    * @param invocation
    * @param childName
    * @param id
    * @return
    * @throws MXException  
    */
   private String findSoftwareResourceTemplateByChildName(TpmInvocation invocation, String childName, String id)
   		throws MXException {
      String METHOD_NAME = "findSoftwareResourceTemplateByName";
      LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByName", "");
      Map<String, String> params = new HashMap<String, String>(1);
      params.put("name", childName);
      params.put("id", id);

      // $id and $name are bound from params rather than concatenated into the query, so the child
      // name needs no quoting.
      String queryString = "/SoftwareResourceTemplate[@parentTemplateId=$id and @name=$name]";
      String[] srtId = invocation.invokeDcmSelect(queryString, params);

      LogHelper.debugNote("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByName",
            "SoftwareModule Id is : " + Arrays.deepToString(srtId));

      // srtId[0] is read only after assertOneResult has checked the result for childName.
      invocation.assertOneResult(srtId, childName, queryString);
      LogHelper.debugExit("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByName", "");
      return srtId[0];
   }

   /**
    * insert properties to given software resource inside xml
    * 
    * @param invocation
    * @param srtWasParams
    * @param insertParams
    */
   private void insertPropertiesToSoftwareResourceTemplate(TpmInvocation invocation,
         HashMap<String, String> srtWasParams, Map<String, String> insertParams) {

      String METHOD_NAME = "insertPropertiesToSoftwareResourceTemplate";
      LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "insertPropertiesToSoftwareResourceTemplate", "");

      // get the property names
      Set<String> propertyNames = srtWasParams.keySet();

      // search the path of the template
      String whereToInsert = "/SoftwareResourceTemplate[@id=$id]";

      // loop over the properties and insert into the template
      for (String propertyName : propertyNames) {
         String whatToInsert = buildSoftwareResourceTemplateProperty(propertyName, srtWasParams.get(propertyName));
         invocation.invokeDcmInsert(whereToInsert, insertParams, whatToInsert);
      }

      LogHelper.debugExit("maximo.application.pmzhb", CLASS, "insertPropertiesToSoftwareResourceTemplate", "");

   }

   /**
    * generate a property like : <template-param name="" value="" />
    * 
    * @param propertyName
    * @param propertyValue
    * @return
    */
   private String buildSoftwareResourceTemplateProperty(String propertyName, String propertyValue) {
      String methodName = "buildSoftwareResourceTemplateProperty";
      LogHelper.debugEntry(CLASS, "buildSoftwareResourceTemplateProperty", "propertyName = " + propertyName
            + ", propertyValue = " + propertyValue);
      // Example: name a"b and value x<y give <template-param name="a&quot;b" value="x&lt;y" />.
      String propertyString = "<template-param name=\"" + escapeXml(propertyName) + "\" value=\""
            + escapeXml(propertyValue) + "\" />";
      LogHelper.debugExit(CLASS, "buildSoftwareResourceTemplateProperty", "");
      return propertyString;
   }

   // escapes characters that would break out of an XML attribute value
   private static String escapeXml(String text) {
      if (text == null) {
         return null;
      }
      // & is replaced first, so the entities produced by the later replacements are not escaped a
      // second time. Single quotes need no escaping, because the values sit in double-quoted
      // attributes.
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
   
   /**
    * get workflow name for the MBO instance
    * @return workflow name 
    */
   @Override
   protected String getWorkflowName(LandscapeWorkorderMboRemote lwo)
   throws MXException, RemoteException {
      String METHOD_NAME = "getWorkflowName";
      LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
      // This action returns an empty workflow name.
      String workflowName = "";
      LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
      return workflowName;
   }
}
