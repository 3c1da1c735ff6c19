package com.ibm.ism.pmcom.webclient.flowmap.controls;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import psdi.common.condition.MaxCondition;
import psdi.mbo.DomainInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;

/**
 * Control that builds the data model of a progress map for the status
 * attribute of the current MBO.
 * 
 * <p>
 * The following control properties are used:
 * <ul>
 * <li><b>flowstatusattribute</b>: Attribute containing the status.</li>
 * <li><b>flowseqattribute</b>: Attribute containing the flow sequence itself.</li>
 * <li><b>flowseqmaxproperty</b>: Key of a system property containing the flow
 * sequence; used if the <i>flowseqattribute</i> property is not set, is not an
 * attribute of the MBO or is empty. The key may contain tokens that are
 * replaced with values of the MBO.</li>
 * </ul>
 * </p>
 * <p>
 * The flow sequence is a string of comma separated domain value ids. Values
 * joined by ":" are shown as a single node, represented by the first of them.
 * Example: SUBMITTED,REVIEWED,APPROVED,PURCHASED,RECEIVED:CLOSED
 * </p>
 * <p>
 * If no flow sequence can be found, the map is not created and an error is
 * logged.
 * </p>
 */
public class ProgressMap extends ControlInstance {

  private static final String FLOWSEQPROPERTY = "flowseqmaxproperty";
  private static final String FLOWSEQSTATUSATTRIBUTE = "flowstatusattribute";
  private static final String FLOWSEQATTRIBUTE = "flowseqattribute";
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
      "(C)Copyright IBM Corporation 2007, 2012.\n" +
      "All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class<ProgressMap> CLASS = ProgressMap.class;

  /**
   * All sequence values
   */
  private ArrayList<JSONObject> sequenceValues = new ArrayList<JSONObject>();
  /**
   * Maps the domain value of a grouped synonym to the set of leading values it is grouped under.
   * It is rebuilt by parseFlowSequence on every parse.
   */
  private HashMap<String, HashSet<String>> synonymHash = new HashMap<String, HashSet<String>>();

  /**
   * Writes the DataModel of the progress map as a json response.
   *
   * @return <code>1</code>
   * @throws IOException
   *           If an IO error occurs outputting the json response
   */
  public int fetchDataModel() throws IOException {
    final String METHOD = "fetchDataModel";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
    HttpServletResponse response = getWebClientSession().getResponse();
    response.setContentType("application/json");
    response.setCharacterEncoding("utf-8");
    PrintWriter writer = response.getWriter();
    // The response writer is closed after the model is written, so nothing else can be written to
    // this response.
    writer.println(getDataModel());
    writer.flush();
    writer.close();
    int ret = 1;
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, ret + "");
    return ret;
  }

  /**
   * Gets all the DataModel information required for the display of the map. It
   * places such model in a json list for each Progress Map to render.
   *
   * @return <code>String</code> containing the DataModel in json format, or a
   *         json object with the error message if an error occurred.
   * @throws IOException
   */
  private String getDataModel() throws IOException {
    final String METHOD = "getDataModel";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");

    // See if an error occurred fetching the model
    String errorMsg = null;
    // The model is rebuilt on every request because sequenceValues is instance state reused across
    // fetches.
    sequenceValues.clear();
    try {
      processNodes();
    } catch (RemoteException e) {
      // Only RemoteException and MXException become an "error" entry. Runtime exceptions propagate
      // to the caller.
      errorMsg = getWebClientSession().getMaxMessage(e).getTaggedMessage();
    } catch (MXException e) {
      errorMsg = e.getDisplayMessage();
    }
    JSONObject obj = new JSONObject();
    if (errorMsg != null) {
      obj.put("error", errorMsg);
    } else {
      // Create the json representation for the data model
      JSONArray array = new JSONArray();
      for (Iterator<JSONObject> it = sequenceValues.iterator(); it.hasNext();)
        array.add(it.next());
      obj.put("items", array);
    }
    String dataModelStr = "{}";
    dataModelStr = obj.serialize();
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, dataModelStr);
    return dataModelStr;
  }

  /**
   * Creates a json representation for each Progress Node, to be allocated in a json array.
   * @param value
   * @param active
   * @param tooltip
   * @return
   */
  private JSONObject createJsonRecord(String value, boolean active, String tooltip) {
    String METHOD = "createJsonRecord";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, value + "," + active + ", " + tooltip);
    JSONObject obj = new JSONObject();
    obj.put("value", value);
    obj.put("active", active);
    obj.put("tooltip", tooltip);
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, obj + "");
    return obj;
  }

  /**
   * Processes the nodes in the datamodel, with status and sequence info.
   * <p>
   * Reads the status of the mbo and the flow sequence, and creates the map
   * from them. If no flow sequence is found an error is logged.
   * </p>
   *
   * @throws MXException
   * @throws RemoteException
   */
  public void processNodes() throws MXException, RemoteException {
    String METHOD = "procesNodes";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
    String statusProp = getProperty(FLOWSEQSTATUSATTRIBUTE);

    MboRemote mbo = getMbo();
    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "mbo: " + mbo);
    PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "status attribute name: " + statusProp);
    // getMbo() may return null, and this call would then throw NullPointerException.
    String status = mbo.getString(statusProp);

    // Get the flow sequence and tokenize it
    String flowSeq = getFlowSequence();
    // A missing sequence only logs an error. sequenceValues stays empty, so the response holds an
    // empty "items" array instead of an "error" entry.
    if (flowSeq == null || flowSeq.isEmpty()) {
      PmUiwidgetsLogHelper.errorNote(CLASS, METHOD, "Flow sequence not found for " + mbo.getName() + "" + " in application " + getWebClientSession().getCurrentApp()
        + ". Could not create progress map");
    } else
      createMap(parseFlowSequence(flowSeq), status);

    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
   * Returns domain information associated with an attribute.
   * 
   * @param mbo
   *          The mbo for the domain information.
   * @param attribute
   *          The attribute for the domain value in the mbo.
   * @return <code>DomainInfo</code> associated with the attribute, or
   *         <code>null</code> if there is none.
   * @throws RemoteException
   * @throws MXException
   */
  private DomainInfo getDomainInfo(MboRemote mbo, String attribute) throws RemoteException, MXException {
    final String METHOD = "getDomainInfo";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, mbo + ", " + attribute);
    MboValueInfo mvi = mbo.getThisMboSet().getMboSetInfo().getAttribute(attribute);
    DomainInfo ret = null;
    if (mvi != null)
      ret = mvi.getDomainInfo();
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, ret == null ? "null" : ret + "");
    return ret;
  }

  /**
   * Returns the underlying mbo for the DataBean.
   * 
   * @return <code>MboRemote</code> of the DataBean.
   * @throws RemoteException
   * @throws MXException
   */
  private MboRemote getMbo() throws RemoteException, MXException {
    final String METHOD = "getMbo";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
    String dataSrc = getDataSource();
    MboRemote mbo = null;
    // The explicit data source wins. Otherwise the app bean's mbo is used, and the parent
    // control's data bean is tried only when that mbo is null. The result may still be null.
    if (dataSrc != null && !dataSrc.isEmpty())
      mbo = getWebClientSession().getDataBean(getDataSource()).getMbo();
    else
      // If no datasource try seeing if one can be retrieved from the app
      // bean
      if ((mbo = getWebClientSession().getCurrentApp().getAppBean().getMbo()) == null) {
        // Try getting a databean from the parent instance
        BaseInstance bi = getParentInstance();
        if (bi instanceof ControlInstance) {
          DataBean bean = ((ControlInstance) bi).getDataBean();
          if (bean != null)
            mbo = bean.getMbo();
        }
      }
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, mbo == null ? "null" : mbo + "");
    return mbo;
  }

  /**
   * Replace tokens the specified string with values from the underlying mbo.
   * 
   * @param s
   *          The string containing the tokens to be replaced.
   * @param useInternalDomainValue
   *          Flag to determine if the values will be replaced by its respective
   *          internal value, in case a token represents an underlying
   *          attribute's domain.
   * @return <code>String</code> with all tokens replaced in <code>s</code>
   * @throws MXException
   * @throws RemoteException
   */
  private String replaceTokens(String s, boolean useInternalDomainValue) throws RemoteException, MXException {
    final String METHOD = "replaceTokens";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, s);
    String t = new String(s);
    // A token is an attribute name in braces or parentheses. The opening and closing bracket kinds
    // are not paired, so "{attr)" is also accepted. Only braces get domain translation.
    Pattern p = Pattern.compile("(\\{|\\()\\w+(\\}|\\))");
    Matcher m = p.matcher(t);
    MboRemote mbo = getMbo();
    Translate tr = ((Mbo) mbo).getTranslator();
    while (m.find()) {
      String match = m.group();
      String attr = match.substring(1, match.length() - 1);
      MboValueData mvd = mbo.getMboValueData(attr);
      String data = mvd.getData();
      // Braces mark an attribute whose value may be mapped to its internal domain value.
      // Parentheses always use the displayed data as is.
      if (match.contains("{")) {
        DomainInfo domain = getDomainInfo(mbo, attr);
        if (domain != null && useInternalDomainValue)
          data = tr.toInternalString(domain.getName(), data);
      }
      if (mvd.isNull() || data == null || data.isEmpty()) {
        data = ""; // we must return an empty string, not null
        // An empty value also removes the single character after the token, so "a.{x}.b" with x
        // empty becomes "a.b" and not "a..b".
        match += ".";
      }
      // Pattern.quote makes braces and parentheses literal, and replaceAll replaces every
      // occurrence of the same token at once. The replacement text is not quoted, so "$" or "\" in
      // the data is read as a group reference or escape.
      t = t.replaceAll(Pattern.quote(match), data);
    }
    // Replace conditional tokens that have the following format: [condition_name|condition_value]
    // The entire pattern will be replaced with "condition_value" if the condition with name "condition_name"
    // evaluates to true. Otherwise the pattern is removed.
    p = Pattern.compile("\\[([\\w|\\s]+)\\|(\\w+)\\]");
    m = p.matcher(t);
    while (m.find()) {
      String match = m.group(1);
      MaxCondition condition = ((Mbo) mbo).getCondition(match);
      // An unknown condition name leaves the bracketed text unchanged.
      if (condition != null) {
        if (condition.evaluate(mbo, true))
          t = t.replaceAll(Pattern.quote(m.group()), m.group(2));
        else
          // Remove the pattern together with the character that follows it
          t = t.replaceAll(Pattern.quote(m.group()) + ".", "");
      }
    }
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, t);
    return t;
  }

  /**
   * Gets the flow sequence to be used for the flow map.
   * 
   * <p>
   * The flow sequence is read from the attribute named by the
   * <b><i>flowseqattribute</i></b> property if it is set and exists in the mbo.
   * Otherwise it is read from the system property whose key is given by the
   * <b><i>flowseqmaxproperty</i></b> property, with its tokens replaced by the
   * values of the mbo and lowercased. If that property is empty, the tokens are
   * replaced using internal domain values instead.
   * </p>
   * 
   * @return <code>String</code> containing the ordered list of status values, or
   *         <code>null</code> or an empty string if none was found.
   * @throws RemoteException
   * @throws MXException
   */
  private String getFlowSequence() throws RemoteException, MXException {
    final String METHOD = "getFlowSequence";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
    String propValue = null;
    // If the attribute is defined and exists in the mbo use it
    String seqAttribute = getProperty(FLOWSEQATTRIBUTE);
    if (seqAttribute != null && !seqAttribute.isEmpty()) {
      MboRemote mbo = getMbo();
      MboValueInfo mvi = mbo.getThisMboSet().getMboSetInfo().getAttribute(seqAttribute);
      if (mvi != null) {
        MboValueData mvd = mbo.getMboValueData(seqAttribute);
        if (mvd != null)
          propValue = mvd.getData();
      }
    }
    // The system property is read only when the attribute gives no value.
    // getProperty(FLOWSEQPROPERTY) must then be non-null, or replaceTokens fails on new
    // String(null).
    if (propValue == null || propValue.isEmpty()) {
      // The first lookup uses the displayed attribute values, and a second lookup below uses
      // internal domain values. Both keys are lowercased before the system property is read.
      String seqProp = replaceTokens(getProperty(FLOWSEQPROPERTY), false).toLowerCase();
      propValue = MXServer.getMXServer().getConfig().getProperty(seqProp);
      if (propValue == null || propValue.isEmpty()) {
        seqProp = replaceTokens(getProperty(FLOWSEQPROPERTY), true).toLowerCase();
        propValue = MXServer.getMXServer().getConfig().getProperty(seqProp);
        
        if (propValue == null || propValue.isEmpty()) {
          PmUiwidgetsLogHelper.errorNote(CLASS, METHOD, "Empty or missing property '" + seqProp + "'");
        }
      }
    }
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, propValue != null ? propValue : "null");
    return propValue;
  }

  /**
   * Creates the map items by reading the values in the sequence and
   * highlighting the one matching the status value or one of its synonyms.
   * 
   * @param pmcomflowseq
   *          The string with the sequence values that were read from the
   *          properties.
   * @param status
   *          The current status of the BaseMbo.
   * @throws MXException
   * @throws RemoteException
   */
  public void createMap(String pmcomflowseq, String status) throws RemoteException, MXException {
    final String METHOD = "createMap";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
    MboRemote thisMbo = getMbo();
    DomainInfo domain = getDomainInfo(thisMbo, getProperty(FLOWSEQSTATUSATTRIBUTE));
    // domain must be non-null here. A status attribute without a domain throws
    // NullPointerException instead of reaching the error branch below.
    MboRemote dom = getDomainObject(thisMbo, domain.getName());

    if (dom != null) {
      String tableName = getDomainTable(dom);
      StringTokenizer token = new StringTokenizer(pmcomflowseq, ",");
      sequenceValues.clear();
      while (token.hasMoreElements()) {
        String t = (String) token.nextElement();
        String domainid = domain.getName();
        MboRemote mbo;

        SqlFormat sqf = new SqlFormat("domainid=:1 and valueid=:2");
        sqf.setObject(1, tableName, "domainid", domainid);
        sqf.setObject(2, tableName, "valueid", t);
        // The relationship name includes the domain id, so each domain gets its own named set on
        // thisMbo.
        MboSetRemote mboSet = thisMbo.getMboSet("$domainCreateMap0" + domainid, tableName, sqf.format());
        mboSet.setWhere(sqf.format());
        mboSet.reset();
        mbo = mboSet.getMbo(0);

        // if nothing is found by value id, look the token up by value
        if (mbo == null) {
          sqf = new SqlFormat("domainid=:1 and value=:2");
          sqf.setObject(1, "synonymdomain", "domainid", domainid);
          sqf.setObject(2, "synonymdomain", "value", t);
          mboSet = thisMbo.getMboSet("$domainCreateMap1" + domainid, tableName, sqf.format());
          mboSet.setWhere(sqf.format());
          mboSet.reset();
          mbo = mboSet.getMbo(0);
        }

        // The tooltip, and so the displayed value, falls back to the raw token when no row or
        // description is found.
        String tooltip = t;
        // the mbo could still be null, so we need to verify
        if (mbo != null && mbo.getThisMboSet().getMboSetInfo().getAttribute("description") != null && !mbo.isNull("description")) {
          tooltip = mbo.getString("description");
        }
        
        // Synonym sets are keyed by the domain value of a grouped subtoken and hold the value of
        // its group's first token, so the lookup key is the status and the set is searched for the
        // token.
        HashSet<String> synonymStatus = synonymHash.get(status);

        // This means the token is not current and it is not synonym of the current value, mark it as not selected
        if (!t.equals(status) && (synonymStatus == null || !synonymStatus.contains(t))) {
          PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Token value NOT EQUALS status value: Token =" + t + "Status =" + status);
          sequenceValues.add(createJsonRecord(tooltip, false, tooltip));
        } else {
          PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Sequence from the attributeToken value equals status value: Token =" + t + "Status =" + status);
          sequenceValues.add(createJsonRecord(tooltip, true, tooltip));
        }
      }
    } else {
      PmUiwidgetsLogHelper.errorNote(CLASS, METHOD, "Couldn't find domain information for attribute " + getProperty(FLOWSEQSTATUSATTRIBUTE));

    }

    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
   * Gets the domain object for the given name.
   * 
   * @param mbo
   *          Mbo used to get the domain
   * @param domainid
   *          The domain name
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private MboRemote getDomainObject(MboRemote mbo, String domainid) throws RemoteException, MXException {
    final String METHOD = "getDomainObject";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, domainid);

    SqlFormat sqf = new SqlFormat("domainid = :1");
    sqf.setObject(1, "maxdomain", "domainid", domainid);

    MboSetRemote set = mbo.getMboSet("$domain" + domainid, "maxdomain", sqf.format());
    MboRemote ret = set.getMbo(0);
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, ret == null ? "null" : ret + "");
    return ret;
  }

  /**
   * Gets domain table.
   * 
   * @param domain
   *          The domain
   * @return
   * @throws RemoteException
   * @throws MXException
   */
  private String getDomainTable(MboRemote domain) throws RemoteException, MXException {
    final String METHOD = "getDomainTable";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, domain + "");
    StringBuffer tableBuffer = new StringBuffer();
    String domType = domain.getString("domaintype");
    DomainInfo domTypeDom = getDomainInfo(domain, "domaintype");
    // domaintype is converted to its internal value, and the table name is built from it. For
    // example, the internal value SYNONYM gives the table SYNONYMDOMAIN.
    if (domTypeDom != null)
      domType = ((Mbo) (domain)).getTranslator().toInternalString(domTypeDom.getName(), domType);
    tableBuffer.append(domType);
    tableBuffer.append("DOMAIN");
    String ret = tableBuffer.toString();
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, ret);
    return ret;
  }

  /**
   * Parses the sequence that was found in the properties.
   * 
   * @param mapSeq
   *          The sequence to parse
   * @return <code>String</code> representing the parsed flow sequence
   * @throws MXException
   * @throws RemoteException
   */
  private String parseFlowSequence(String mapSeq) throws RemoteException, MXException {
    final String METHOD = "parseFlowSequence";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, mapSeq);
    StringBuffer sequence;
    String flowSeq = null;
    sequenceValues.clear();
    synonymHash.clear();
    MboRemote mbo = getMbo();
    String attribute = getProperty(FLOWSEQSTATUSATTRIBUTE);
    sequence = new StringBuffer();

    StringTokenizer token = new StringTokenizer(mapSeq, ",");
    while (token.hasMoreElements()) {
        String valueId = token.nextToken();
        PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "valueId="+valueId);
        // check for possible synonyms, separated by ":". If yes, we will grab the first one as
        // the real value of those synonyms
        if (valueId.contains(":")) {
          StringTokenizer subToken = new StringTokenizer(valueId, ":");
          // The first token of a ":" group stands for the whole node. The remaining tokens are
          // recorded only as synonyms of it and add no nodes.
          String realValue = getDomainValue(mbo, attribute, subToken.nextToken());
          sequence.append(realValue);
          while (subToken.hasMoreElements()) {
            String subValueId = getDomainValue(mbo, attribute, subToken.nextToken());
            HashSet<String> realSet = null;

            // check if the subValue is not in the set yet
            if (!synonymHash.containsKey(subValueId)) {
              // this makes it easy to check later
              realSet = new HashSet<String>();
              realSet.add(realValue);
            } else {
              // exists, is just a new synonym
              realSet = synonymHash.get(subValueId);
              realSet.add(realValue);
            }
            // place the real value in the map
            synonymHash.put(subValueId, realSet);
          }
        } else {
          sequence.append(getDomainValue(mbo, attribute, valueId));
        }
        sequence.append(",");
    }

    // remove the last comma and return the string
    flowSeq = sequence.toString();
    // Drops the trailing comma appended after every token. If the sequence held no tokens (for
    // example only commas), the buffer is empty and substring(0, -1) throws
    // StringIndexOutOfBoundsException.
    flowSeq = flowSeq.substring(0, flowSeq.length() - 1);
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, flowSeq);
    return flowSeq;
  }

  /**
   * Gets the value of the given valueid.
   * 
   * @param mbo
   *          Mbo
   * @param attribute
   *          Attribute
   * @param value
   *          Value
   * @return the domain value, the given value if none is found, or
   *         <code>null</code> if the mbo or the domain object is missing.
   * @throws RemoteException
   * @throws MXException
   */
  public String getDomainValue(MboRemote mbo, String attribute, String value) throws RemoteException, MXException {
    DomainInfo domain = getDomainInfo(mbo, attribute);
    // domain.getName() is called before the null check on mbo, so a missing mbo or a missing
    // domain throws NullPointerException instead of returning null.
    MboRemote dom = getDomainObject(mbo, domain.getName());
    if (mbo != null && dom != null) {
      String tableName = getDomainTable(dom);
      SqlFormat sqf = new SqlFormat("domainid = :1 and valueid = :2");
      sqf.setObject(1, tableName, "domainid", domain.getName());
      sqf.setObject(2, tableName, "valueid", value);
      MboSetRemote mboSet = mbo.getMboSet("$domainNext" + domain.getName(), tableName, sqf.format());
      mboSet.setWhere(sqf.format());
      mboSet.reset();

      MboRemote domValue = mboSet.getMbo(0);
      if (domValue != null) {
        String domainValue = mboSet.getMbo(0).getString("value");
        if (domainValue != null && !domainValue.isEmpty())
          return domainValue;
      }
      // A valueid with no row, or with an empty value, is returned unchanged.
      return value;
    }
    return null;
  }
}
