/*
 * Compares the members of one configuration baseline with the actual CI registry and writes the
 * results as rows tied to a single comparison request. The constructor copies the baseline's
 * number, version and activation date, then saves a CCIBLCOMPREQ row whose unique ID becomes
 * requestID_; every summary, attribute and relation row written later carries that ID, so
 * construction must finish before any registration. Source-side queries read history tables
 * (CISPECHIS, CIRELATIONHIS) as they stood at the activation date, while target-side queries read
 * the current ACTCISPEC and ACTCIRELATION tables. The synchronized registration methods share
 * sourceMemberResultMap_, which keeps the first summary code per CINUM until comparisonCompleted
 * clears it, and the authorization flag, which sets NOFULLACCESS on the request row once.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Concrete implementation of the comparison between a Configuration Comparison Baseline and
 * the Actual CI Registry.
 * <p>
 * This object acts as a helper for a single instance of a baseline comparison request.
 * The request must be serviced using a single user credential; including this implies
 * that they are instanced uniquely per user request.
 */
public class CCIBaselineToActualHandler
    implements ICCIBaselineComparisonHandler, CCIBaselineConstants, MboConstants
{
    public static final String IBM_COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of IBM\n" + 
        "5725-E24\n" +
        "(C)Copyright IBM Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    /**
     * Passed as the class argument to every PmCciLogHelper call in this class.
     */
    @SuppressWarnings("unchecked")
    private final static Class CLASS = CCIBaselineToActualHandler.class;
    /**
     * Wraps the baseline given to the constructor; getSourceMembers reads the baseline back out of
     * it rather than keeping a separate reference.
     */
    private CCIComparedObjectDescriptor sourceObjectDescriptor_ = null;
    /**
     * First result code registered for each source CINUM in the current comparison. While a CINUM
     * has an entry, registerMemberResult writes no further CCIBLCOMPSUM row for it;
     * comparisonCompleted removes the entry. Writes happen inside synchronized methods.
     */
    private ConcurrentMap<String, CCIComparisonResultCodeEnum>
        sourceMemberResultMap_ = new ConcurrentHashMap<String, CCIComparisonResultCodeEnum>();
    /**
     * Baseline number, version and activation date are copied once at construction; the activation
     * date is the point in time for every history query and for the relation date check.
     */
    private String baselineNum_ = null;
    private int baselineVersion_;   
    private Date baselineActiveDate = null; 
    /**
     * Unique ID of the CCIBLCOMPREQ row created by the constructor, written into the REQUESTID
     * column of every result row.
     */
    private long requestID_;
    /**
     * Becomes true only after NOFULLACCESS has been saved as true on the request row. If the
     * request row cannot be found, it stays false and the next authorization error queries again.
     */
    private boolean atLeastOneAuthErrorDetected_ = false;
    /**
     * Result code to domain map for the SUMMARY attribute on the CCIBLCOMPSUM entity.
     * Initially null and populated the first time it is needed.
     */
    private static Map<CCIComparisonResultCodeEnum, String> resultCodeToDomainMap_ = null;
    

    /**
     * Constructor.
     * @param sourceBaseline The source Baseline.
     * @throws RemoteException
     * @throws MXException
     */
    public CCIBaselineToActualHandler(CCIBaselineRemote sourceBaseline)
        throws RemoteException, MXException
    {
        // The number and version fields must be set before registerRequestResult runs, because
        // that method reads them through getBaselineNum and getBaselineVersion.
        sourceObjectDescriptor_ =
            new CCIComparedObjectDescriptor(CCIComparedObjectClassEnum.BASELINE, sourceBaseline);
        baselineVersion_ = sourceBaseline.getInt("VERSION");
        baselineNum_ = sourceBaseline.getString("BASELINENUM");
        baselineActiveDate = sourceBaseline.getDate("ACTIVEDATE");
        // Saves the request row immediately, so a request record exists even if no member is ever
        // compared.
        requestID_ = registerRequestResult(sourceBaseline.getUserInfo());
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #resolveTargetMember
     *         (psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public CCITargetResolutionResult resolveTargetMember(MboRemote sourceMember,
                                                         UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "resolveTargetMember(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // This default is what is returned when the member's CI relationship set is null; every
        // other branch overwrites it.
        CCIComparisonResultCodeEnum resultCode = CCIComparisonResultCodeEnum.TARGET_NOT_LINKED;
        MboRemote targetMember = null;
        CCITargetResolutionResult answer = null;
        // The member must be a CCIBaselineMemberRemote, since the authorization checks below are
        // called on it; any other Mbo type fails with ClassCastException.
        CCIBaselineMemberRemote sourceBaselineMember = (CCIBaselineMemberRemote)sourceMember;
        CCICISetRemote sourceCIs = (CCICISetRemote)sourceBaselineMember.getMboSet("CI");
        if (sourceCIs != null)
        {
            // Only the first CI in the relationship set is used; an empty set gives
            // SOURCE_DOES_NOT_EXIST.
            CCICIRemote sourceCI = (CCICIRemote)sourceCIs.getMbo(0);
            if (sourceCI != null)
            {
                // Authorization for the source CI is checked before its ACTCINUM is read, so an
                // unauthorized user never gets a target resolved.
                if (sourceBaselineMember.isUserAuthorizedForCI(sourceCI) == true)
                {
                    String actcinum = sourceCI.getString("ACTCINUM");
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Source CI retrieved and ACTCINUM is " + actcinum);
                    // A null or empty ACTCINUM means the CI is not linked, giving
                    // TARGET_NOT_LINKED without touching the actual CI tables.
                    if (actcinum != null && actcinum.length() > 0)
                    {
                        // Follows the CI's ACTUALCI relationship; only its first row is taken as
                        // the target.
                        CCIActCISetRemote actualCISet = (CCIActCISetRemote)sourceCI.getMboSet("ACTUALCI");
                        if (actualCISet != null)
                        {
                            PmCciLogHelper.debugNote(CLASS, METHOD, "actualCISet.getSize() is " + actualCISet.getSize());
                            targetMember = actualCISet.getMbo(0);
                            // A non-null target is kept in the result even when the user is not
                            // authorized for it, so the returned CCITargetResolutionResult carries
                            // a target for both TARGET_RESOLVED and NOT_AUTHORIZED_FOR_TARGET.
                            if (targetMember != null)
                            {
                                if (sourceBaselineMember.isUserAuthorizedForActualCI(targetMember))
                                {
                                    resultCode = CCIComparisonResultCodeEnum.TARGET_RESOLVED;
                                    PmCciLogHelper.debugNote(CLASS, METHOD, "Found target ACTCI with actcinum of "+actcinum);
                                }
                                else
                                {
                                    resultCode = CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_TARGET;
                                    PmCciLogHelper.debugNote(CLASS, METHOD, "User not authorized for target actual CI");
                                }
                            }
                            else
                            {
                                // A null set and an empty set give the same result: the CI names
                                // an actual CI that cannot be found.
                                resultCode = CCIComparisonResultCodeEnum.TARGET_LINKED_BUT_DOES_NOT_EXIST;
                                PmCciLogHelper.debugNote(CLASS, METHOD, "Unable to find target ACTCI with actcinum of "+actcinum);
                            }
                        }
                        else
                        {
                            resultCode = CCIComparisonResultCodeEnum.TARGET_LINKED_BUT_DOES_NOT_EXIST;
                            PmCciLogHelper.debugNote(CLASS, METHOD, "Unable to find target ACTCI with actcinum of "+actcinum);
                        }
                        // The set is closed on every path that opened it, including the successful
                        // one.
                        if (actualCISet != null)
                        {
                            actualCISet.close();
                        }
                    }
                    else
                    {
                        resultCode = CCIComparisonResultCodeEnum.TARGET_NOT_LINKED;
                        PmCciLogHelper.debugNote(CLASS, METHOD, "No link actcinum found in authorized CI");
                    }
                }
                else
                {
                    resultCode = CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_SOURCE;
                    PmCciLogHelper.debugNote(CLASS, METHOD, "User not authorized for source CI");
                }
            }
            else
            {
                resultCode = CCIComparisonResultCodeEnum.SOURCE_DOES_NOT_EXIST;
                PmCciLogHelper.debugNote(CLASS, METHOD, "Source CI does not exist");
            }
            // The CI set is closed on every branch once its result code has been decided.
            sourceCIs.close();
        }
        // Example: a CI authorized for the user with ACTCINUM "A1" whose ACTUALCI set is empty
        // yields TARGET_LINKED_BUT_DOES_NOT_EXIST with a null target.
        answer = new CCITargetResolutionResult(resultCode, targetMember);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return answer;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #isLinkRuleBased()
     */
    @Override
    public boolean isLinkRuleBased()
    {
        // Returns true for every instance: targets are found by following each CI's ACTCINUM link
        // in resolveTargetMember.
        return true;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #getSourceMembers()
     */
    @Override
    public MboSetRemote getSourceMembers()
        throws RemoteException, MXException
    {
        final String METHOD = "getSourceMembers()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote answer = null;
        CCIBaselineRemote sourceBaseline =
            (CCIBaselineRemote)sourceObjectDescriptor_.getComparedObject();
        // Members come from the baseline held in the descriptor, so this method needs no argument
        // and gives the same baseline for the handler's lifetime.
        answer = sourceBaseline.getMembersFromDatabase(true);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return answer;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #getSourceAttributes
     *         (psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public MboSetRemote getSourceAttributes(MboRemote sourceMember,
                                             UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getSourceAttributes(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Reads the member's spec history rather than the live spec table, so attribute values
        // reflect the baseline's activation date.
        MboSetRemote ciSpecs = MXServer.getMXServer().getMboSet("CISPECHIS", userInfo);
        // A row qualifies if it was open-ended and started on or before the activation date, or
        // was closed and its start-end range contains that date. Example: with activation date 10
        // May, a row from 1 May with no end qualifies, a row 1 to 5 May does not, and a row 1 to
        // 20 May does.
        SqlFormat sqlf = new SqlFormat(userInfo,
            "cinum=:1 and ((enddate is null and startdate <= :2) or (enddate is not null and :3 between startdate and enddate))");
        sqlf.setObject(1, "CISPECHIS", "CINUM", sourceMember.getString("CINUM"));
        // The same date is bound twice because the clause uses two separate placeholders, :2 and
        // :3, for the two branches.
        sqlf.setTimestamp(2, baselineActiveDate);
        sqlf.setTimestamp(3, baselineActiveDate);
        // The set is returned with only its where clause set; rows are fetched when the caller
        // first reads it, and the caller owns closing it.
        ciSpecs.setWhere(sqlf.format());
        ciSpecs.setFlag(39L, true);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return ciSpecs;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #getTargetAttributes
     *         (psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public MboSetRemote getTargetAttributes(MboRemote targetMember,
                                          UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getTargetAttributes(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The target side reads current actual spec rows with no date filter, matched on
        // REFOBJECTID equal to the actual CI's ACTCIID.
        MboSetRemote ciSpecs = MXServer.getMXServer().getMboSet("ACTCISPEC", userInfo);
        SqlFormat sqlf = new SqlFormat(userInfo, "refobjectid=:1");
        sqlf.setObject(1, "ACTCISPEC", "REFOBJECTID", targetMember.getString("ACTCIID"));
        ciSpecs.setWhere(sqlf.format());
        ciSpecs.setFlag(39L, true);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return ciSpecs;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #getSourceDescriptor()
     */
    @Override
    public CCIComparedObjectDescriptor getSourceDescriptor()
    {
        return sourceObjectDescriptor_;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #getTargetDescriptor()
     */
    @Override
    public CCIComparedObjectDescriptor getTargetDescriptor()
    {
        // Every handler returns the same shared descriptor for the actual CI space, since the
        // target is the whole registry rather than one object.
        return CCIComparedObjectDescriptor.ACTUAL_CI_SPACE_DESCRIPTOR;
    }
    

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#registerAttributeDifference
     */
    @Override
    public synchronized boolean registerAttributeDifference (MboRemote sourceMember,
                                                             MboRemote targetMember,
                                                             String assetAttrID,
                                                             String sourceAttrValue,
                                                             String targetAttrValue,
                                                             String sourceAttrUnitOfMeasure,
                                                             String targetAttrUnitOfMeasure, 
                                                             CCIAttributeDifferenceEnum difference,
                                                             UserInfo userInfo)
        throws RemoteException, MXException
        
    {
        final String METHOD =
            "registerAttributeDifference(MboRemote,MboRemote,String,String,String,String,String,CCIAttributeDifferenceEnum,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        boolean differenceRegistered = false;
        // Attributes present only on the actual CI are never recorded; the method returns false
        // for them without touching the summary.
        if (difference != CCIAttributeDifferenceEnum.TARGET_ATTR_NOT_AVAILABLE_IN_SOURCE)
        {
            // When values and units are all null on both sides there is nothing to show, so no row
            // is written and false is returned.
            if (targetAttrValue == null &&
                sourceAttrValue == null &&
                targetAttrUnitOfMeasure == null &&
                sourceAttrUnitOfMeasure == null)
            {
                PmCciLogHelper.debugNote(CLASS, METHOD,
                                         "Not registering difference because attribute id " +
                                         assetAttrID +
                                         " is an extra authorized CI attribute, but has null values.");
            }
            else
            {
                // The member summary is registered before the detail row; because
                // registerMemberResult keeps the first code per CINUM, this changes nothing if the
                // member already has a summary in this comparison.
                registerMemberResult(sourceMember,
                                     CCIComparisonResultCodeEnum.SOURCE_AND_TARGET_HAVE_DIFFERENCES, userInfo);
                // The domain string is used only in the log message below; it is not written to
                // the row.
                String domain = getDomain(difference);
                
                // Arrange to add it the CCIBLCOMPATTR child. Its cinum field is the
                // source member cinum.
                MboSetRemote attributeDifferences = 
                    MXServer.getMXServer().getMboSet("CCIBLCOMPATTR", userInfo);

                CCIBLCompAttr anAttributeDifference = (CCIBLCompAttr)attributeDifferences.addAtEnd();

                String cinum = sourceMember.getString("CINUM");
                anAttributeDifference.setValue("REQUESTID", requestID_);
                anAttributeDifference.setValue("CINUM",     cinum);
                anAttributeDifference.setValue("ASSETATTRID",
                                               assetAttrID);
                // Value and unit columns are set with flag 11, unlike REQUESTID, CINUM and
                // ASSETATTRID, which use the default setValue.
                anAttributeDifference.setValue("PMCCISPECVALUE",
                                               sourceAttrValue, 11L);
                anAttributeDifference.setValue("PMCCIACTSPECVALUE",
                                               targetAttrValue, 11L);
                anAttributeDifference.setValue("MEASUREUNITID",
                                               sourceAttrUnitOfMeasure, 11L);
                anAttributeDifference.setValue("ACTMEASUREUNITID",
                                               targetAttrUnitOfMeasure, 11L);
                // Saved at once; with the method synchronized, concurrent calls on this handler
                // add their rows one at a time.
                attributeDifferences.save();
                differenceRegistered = true;
                PmCciLogHelper.debugNote(CLASS, METHOD,
                                         "Saved CCIBLCOMPATTR for cinum " +
                                         cinum +
                                         " and attribute id " +
                                         assetAttrID + " and difference type " +
                                         domain + ".");
            }
        }
        else
        {
            PmCciLogHelper.debugNote(CLASS, METHOD,
                                     "Not registering difference because attribute id " +
                                     assetAttrID + " is an extra actual CI attribute.");
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "return "+differenceRegistered);
        return differenceRegistered;
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#registerRelationDifference
     */
    @Override
    public synchronized boolean registerRelationDifference(MboRemote sourceMember,
                                                           MboRemote targetMember,
                                                           MboRemote newRelation,
                                                           MboRemote deletedRelation,
                                                           boolean srcRelation,
                                                           UserInfo userInfo) 
        throws RemoteException, MXException
        
    {
        final String METHOD = "registerRelationDifference(MboRemote,MboRemote,MboRemote,MboRemote,boolean)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        boolean differenceRegistered = false;
        boolean needToRegister = true;
        
        /////////////////////
        // check registration of newRelation based on baseline dates
        /////////////////////
        if (newRelation != null) {
            if (!newRelation.isNull("baselinedate")) {
                Date relationBaselineDate = newRelation.getDate("baselinedate");
                // compareTo gives zero or less when the relation's baseline date is on or before
                // the activation date. Example: activation 1 March with baselinedate 1 March skips
                // the row; baselinedate 2 March registers it.
                int compareDates = relationBaselineDate.compareTo(baselineActiveDate);
                if (compareDates <= 0) { // before or equal
                    PmCciLogHelper.debugNote(CLASS, METHOD, "skipping newRelation registration - relationBaselineDate[" + relationBaselineDate + "] is earlier than or equal to baselineActivationDate[" + baselineActiveDate + "]");
                    needToRegister = false;
                } else { // after
                    PmCciLogHelper.debugNote(CLASS, METHOD, "will register newRelation - relationBaselineDate[" + relationBaselineDate + "] is later than baselineActivationDate[" + baselineActiveDate + "]");
                }
            } else {
                // A relation with no baselinedate is always treated as new and registered.
                PmCciLogHelper.debugNote(CLASS, METHOD, "will register newRelation - relationBaselineDate is null");
            }
        }
        
        if (needToRegister) {
            // As with attribute differences, the summary is set to
            // SOURCE_AND_TARGET_HAVE_DIFFERENCES first, and has no effect if this CINUM already
            // has a summary.
            registerMemberResult(sourceMember,
                                 CCIComparisonResultCodeEnum.SOURCE_AND_TARGET_HAVE_DIFFERENCES,
                                 userInfo);
            
            MboSetRemote relationDifferences;
            MboRemote    aRelationDifference;
            MboRemote    relation;
            String       diffType;
            
            // newRelation takes precedence; when it is null the deleted relation is used, so
            // deletedRelation must then be non-null for the getString calls below.
            if (newRelation != null)
            {
                // Arrange to add it the CCIBLCOMPRELADD child. Its cinum field is the
                // source member cinum.
                relationDifferences = 
                    MXServer.getMXServer().getMboSet("CCIBLCOMPRELADD", userInfo);
                aRelationDifference = relationDifferences.addAtEnd();
                relation = newRelation;
                diffType = "CCIBLCOMPRELADD";
                PmCciLogHelper.debugNote(CLASS, METHOD, "A relationship was added.");
            }
            else
            {
                // Arrange to add it the CCIBLCOMPRELDEL child. Its cinum field is the
                // source member cinum.
                relationDifferences = 
                    MXServer.getMXServer().getMboSet("CCIBLCOMPRELDEL", userInfo);
                aRelationDifference = relationDifferences.addAtEnd();
                relation = deletedRelation;
                diffType = "CCIBLCOMPRELDEL";
                PmCciLogHelper.debugNote(CLASS, METHOD, "A relationship was deleted.");
            }
            // Both tables receive the same columns: the request ID, the source member's CINUM, and
            // the relation's number and its two CI ends.
            String cinum = sourceMember.getString("CINUM");
            aRelationDifference.setValue("REQUESTID", requestID_);
            aRelationDifference.setValue("CINUM",   cinum);
            aRelationDifference.setValue("RELATIONNUM",
                                         relation.getString("RELATIONNUM"));
            aRelationDifference.setValue("SOURCECI",
                                         relation.getString("SOURCECI"));
            aRelationDifference.setValue("TARGETCI",
                                         relation.getString("TARGETCI"));

            // One row is saved per call, in its own newly opened set.
            relationDifferences.save();
            differenceRegistered = true;
            PmCciLogHelper.debugNote(CLASS, METHOD,
                                     "Saved " +
                                     diffType +
                                     " for cinum " +
                                     cinum + " sourceci " +
                                     relation.getString("SOURCECI") +
                                     " targetci " +
                                     relation.getString("TARGETCI") +
                                     " and relationnum id " +
                                     relation.getString("RELATIONNUM"));
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "return "+differenceRegistered);
        return differenceRegistered;
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler
     *     #registerMemberResult
     *         (psdi.mbo.MboRemote,
     *             CCIComparisonResultCodeEnum, psdi.security.UserInfo)
     */
    @Override
    public synchronized void registerMemberResult(MboRemote sourceMember,
                                                  CCIComparisonResultCodeEnum resultCode,
                                                  UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "registerMemberResult(MboRemote,CCIComparisonResultCodeEnum)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        // If an authorization-oriented result code is specified, register a request
        // result for authorization error.
        if ((resultCode == CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_SOURCE ||
            resultCode == CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_TARGET) &&
            atLeastOneAuthErrorDetected_ == false)
        {
            registerRequestResultForAuthError(userInfo);
        }
        
        String cinum = sourceMember.getString("CINUM");
        // An unauthorized source member never gets a summary row and is not entered in the result
        // map, so a later non-authorization code for the same CINUM can still register one.
        if (resultCode == CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_SOURCE)
        {
            // Skip
            PmCciLogHelper.debugNote(CLASS, METHOD,
                "Not registering member result for this sourceMember because not authorized for source.");
        }
        else if (sourceMemberResultMap_.get(cinum) == null)
        {
            // The map entry is written before the database row, so a failure while saving still
            // leaves this CINUM marked as registered until comparisonCompleted.
            sourceMemberResultMap_.put(cinum, resultCode);

            MboSetRemote members =
                MXServer.getMXServer().getMboSet("CCIBLCOMPSUM", userInfo);
            CCIBLCompSum aSummary = (CCIBLCompSum)members.addAtEnd();
            // The new summary row is passed so the translator can resolve the domain synonym in
            // the context of that record.
            String domainSynonym = getDomain(resultCode, aSummary);
            
            aSummary.setValue("REQUESTID", requestID_);
            aSummary.setValue("CINUM", cinum);
            aSummary.setValue("SUMMARY",
                              domainSynonym);

            members.save();
            PmCciLogHelper.debugNote
                (CLASS, METHOD,
                 "Saved +" +
                 "CCIBLCOMPSUM" +
                 " with cinum " +
                 cinum + " and comparison summary result " + domainSynonym + ".");
        }
        else
        {
            PmCciLogHelper.debugNote
                (CLASS, METHOD,
                 "Already registered member result for this sourceMember.");
        }
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    
    /**
     * Obtains the baseline number associated with the source baseline.
     * @return The baseline number
     * @throws RemoteException
     * @throws MXException
     */
    private String getBaselineNum()
        throws RemoteException, MXException
    {
        // Returns the value copied in the constructor, not a fresh read from the baseline.
        return baselineNum_;
    }
    
    
    /**
     * Obtains the baseline version associated with the source baseline.
     * @return The baseline version.
     * @throws RemoteException
     * @throws MXException
     */
    private int getBaselineVersion()
        throws RemoteException, MXException
    {
        return baselineVersion_;
    }
    

    /**
     * Obtains the external domain value to set for the SUMMARY attribute of the
     * specified instance of a CCIBLCompSum object.
     * @param resultCode The result comparison result code.
     * @param aSummary The result summary.
     * @return The requested value.
     * @throws RemoteException
     * @throws MXException
     */
    private String getDomain(CCIComparisonResultCodeEnum resultCode,
                             CCIBLCompSum aSummary)
        throws RemoteException, MXException
    {
        final String METHOD = "getDomain(CCIComparisonResultCodeEnum,CCIBLCompSum)";
        PmCciLogHelper.debugEntry(CLASS,
                 METHOD,
                 "resultCode:"+String.valueOf(resultCode)+" aSummary:"+String.valueOf(aSummary));
        // Two steps: the result code becomes an internal value of the PMCCIBLCOMPSUMMARY domain,
        // then the translator turns it into the external value stored in SUMMARY.
        String internalValue = getResultCodeToDomainMap().get(resultCode);
        
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        // Uses the platform's data dictionary translator; the stored value is the translated
        // external value, not the internal one from the map.
        String externalValue =
            translator.toExternalDefaultValue("PMCCIBLCOMPSUMMARY", internalValue, aSummary);
        PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(externalValue));
        return externalValue;
    }
    
    
    /**
     * Obtains a mapping from the result code returned during a comparison for the current
     * source baseline member to the internal value of the PMCCIBLCOMPSUMMARY domain
     * applied to the CCIBLCOMPSUM.SUMMARY attribute in the PM-CCI data model.
     * @return The requested mapping.
     */
    private synchronized static Map<CCIComparisonResultCodeEnum, String> getResultCodeToDomainMap()
    {
        // Built lazily on first use. The method is static and synchronized, so one map is shared
        // by all handlers and is built only once.
        if (resultCodeToDomainMap_ == null)
        {
            Map<CCIComparisonResultCodeEnum, String> theMap =
                new HashMap<CCIComparisonResultCodeEnum, String>();
            // TARGET_RESOLVED and SOURCE_AND_TARGET_HAVE_NO_DIFFERENCES both map to NODIFFERENCE;
            // SOURCE_DOES_NOT_EXIST and NOT_AUTHORIZED_FOR_SOURCE both map to NOAUTHCI.
            theMap.put(CCIComparisonResultCodeEnum.TARGET_RESOLVED,
                       "NODIFFERENCE");
            theMap.put(CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_SOURCE,
                       "NOAUTHCI");
            theMap.put(CCIComparisonResultCodeEnum.NOT_AUTHORIZED_FOR_TARGET,
                       "NOACCESSACTCI");
            theMap.put(CCIComparisonResultCodeEnum.TARGET_NOT_LINKED,
                       "NOACTCILINKED");
            theMap.put(CCIComparisonResultCodeEnum.TARGET_LINKED_BUT_DOES_NOT_EXIST,
                       "NOACTCI");
            theMap.put(CCIComparisonResultCodeEnum.SOURCE_AND_TARGET_HAVE_NO_DIFFERENCES,
                       "NODIFFERENCE");
            theMap.put(CCIComparisonResultCodeEnum.SOURCE_AND_TARGET_HAVE_DIFFERENCES,
                       "DIFFERENCE");
            theMap.put(CCIComparisonResultCodeEnum.SOURCE_DOES_NOT_EXIST,
                       "NOAUTHCI");
            
            // The static field is assigned only after every entry is in place, so a caller never
            // sees a partly filled map.
            resultCodeToDomainMap_ = theMap;
        }
        return resultCodeToDomainMap_;
    }
    
    
    /**
     * Obtains the domain value describing the specified attribute difference.
     * @param difference
     * @return The requested value.
     */
    private String getDomain(CCIAttributeDifferenceEnum difference)
    {
        String answer = null;
        // Each of the three difference kinds maps to its own value; any other value throws
        // RuntimeException.
        switch (difference)
        {
            case ATTR_VALUE_DIFFERENT:
                answer = "VALUECHANGED";
                break;
            case SOURCE_ATTR_NOT_AVAILABLE_IN_TARGET:
                answer = "ADDEDTOCI";
                break;
            case TARGET_ATTR_NOT_AVAILABLE_IN_SOURCE:
                answer = "REMOVEDFROMCI";
                break;
            default:
                throw new RuntimeException();
        }
        return answer;
    }
    
    
    /**
     * Arranges to create and save a CCIBLCOMPREQ object, insert baseline number
     * and version, and identify the associated comparison timestamp.
     * @param userInfo The user to attribute this request to.
     * @return The ID of the new CCIBLCOMPREQ object.
     * @throws RemoteException
     * @throws MXException
     */
    private long registerRequestResult(UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "registerRequestResult(UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote members = MXServer.getMXServer().getMboSet("CCIBLCOMPREQ", userInfo);
        // The request row is created in a set opened with the caller's user info, and that set is
        // saved below.
        MboRemote aRequest = members.addAtEnd();
        // The unique ID is read from the new row before saving and is also written to REQUESTID,
        // so both columns hold the same number.
        long requestID = aRequest.getUniqueIDValue();
        aRequest.setValue("BASELINENUM",
                          getBaselineNum(),
                          11L);
        aRequest.setValue("VERSION",
                          getBaselineVersion(),
                          11L);
        aRequest.setValue("COMPTIME", 
                          MXServer.getMXServer().getDate(),
                          11L);
        aRequest.setValue("REQUESTID",
                          requestID,
                          11L);
        // NOFULLACCESS starts false; registerRequestResultForAuthError is the only code here that
        // sets it true.
        aRequest.setValue("NOFULLACCESS",
                          false,
                          11L);
        // REQUESTER is taken from the new row's own user name, which comes from the user info that
        // opened the set.
        aRequest.setValue("REQUESTER",
                          aRequest.getUserName(),
                          11L);
        // Saving here means the request row is committed before any result row that refers to it.
        members.save();
        PmCciLogHelper.debugExit(CLASS, METHOD,
                "Saved +"+"CCIBLCOMPREQ"+
                " with requestID " +
                requestID + " and baselinenum " +
                getBaselineNum() + " and version " +
                getBaselineVersion() + ".");
        return requestID;
    }
    
    
    /**
     * Arranges to update the related CCIBLCOMPREQ object to indicate that authorization
     * problems were detected for this comparison request.
     * @param userInfo The user requesting this work.
     * @throws RemoteException
     * @throws MXException
     */
    private void registerRequestResultForAuthError(UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "registerRequestResultForAuthError(UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        String whereClause = "REQUESTID=:1";
        PmCciLogHelper.debugNote(CLASS, METHOD,
            "Where clause to retrieve request object is: " + whereClause);
        
        SqlFormat sqlf = new SqlFormat(userInfo, whereClause);
        // Looks up the request row by the REQUESTID written in registerRequestResult.
        sqlf.setLong(1, requestID_);
        MboSetRemote requestObjects =
            MXServer.getMXServer().getMboSet("CCIBLCOMPREQ", userInfo);
        requestObjects.setWhere(sqlf.format());
        // reset runs the query with the new where clause before isEmpty and getMbo read it.
        requestObjects.reset();
        // If the row is not found nothing is updated and the flag stays false, so a later
        // authorization error queries again.
        if (requestObjects.isEmpty() == false)
        {
            MboRemote aRequest = requestObjects.getMbo(0);
            aRequest.setValue("NOFULLACCESS",
                              true,
                              11L);
            requestObjects.save();
            // Set only after the save succeeds, which is what limits the update to once per
            // request.
            atLeastOneAuthErrorDetected_ = true;
            PmCciLogHelper.debugNote(CLASS, METHOD,
                  "Updated +"+"CCIBLCOMPREQ"+
                  " request object with requestID " +
                  requestID_ + " with authorization flag set to true.");
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#getRequestID()
     */
    @Override
    public long getRequestID()
    {
        return requestID_;
    }


    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#getSourceMemberSourceRelations(psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public MboSetRemote getSourceMemberSourceRelations(MboRemote sourceMember,
                                                       UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getSourceMemberSourceRelations(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Relations where the member is the source CI, read from relation history with the same
        // in-effect-at-activation-date rule as the spec history query.
        MboSetRemote smSrcRelations = MXServer.getMXServer().getMboSet("CIRELATIONHIS", userInfo);
        
        SqlFormat sqlf = new SqlFormat(userInfo,
                "sourceci=:1 and ((enddate is null and startdate <= :2) or (enddate is not null and :3 between startdate and enddate))");
        // The CINUM value is bound using the CI object's CINUM attribute as the type reference.
        sqlf.setObject(1, "CI", "cinum", sourceMember.getString("cinum"));
        sqlf.setTimestamp(2, baselineActiveDate);
        sqlf.setTimestamp(3, baselineActiveDate);
        smSrcRelations.setWhere(sqlf.format());
        smSrcRelations.setFlag(39L, true);
        
        // The message, including the count() query, is built before the log helper is called.
        PmCciLogHelper.debugExit(CLASS, METHOD,
                "smSrcRelations from authCI" +
                ", size = " + smSrcRelations.count() + 
                " Contents = " + smSrcRelations);

        return smSrcRelations;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#getSourceMemberTargetRelations(psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public MboSetRemote getSourceMemberTargetRelations(MboRemote sourceMember,
                                                       UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getSourceMemberTargetRelations(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Same date rule as the source-relation query, but for relations where the member is the
        // target CI.
        MboSetRemote smTgtRelations = MXServer.getMXServer().getMboSet("CIRELATIONHIS", userInfo);
        
        SqlFormat sqlf = new SqlFormat(userInfo,
                "targetci=:1 and ((enddate is null and startdate <= :2) or (enddate is not null and :3 between startdate and enddate))");
        sqlf.setObject(1, "CI", "cinum", sourceMember.getString("cinum"));
        sqlf.setTimestamp(2, baselineActiveDate);
        sqlf.setTimestamp(3, baselineActiveDate);
        smTgtRelations.setWhere(sqlf.format());
        smTgtRelations.setFlag(39L, true);
        
        PmCciLogHelper.debugExit(CLASS, METHOD,
                "smTgtRelations from authCI" +
                ", size = " + smTgtRelations.count() + 
                " Contents = " + smTgtRelations);

        return smTgtRelations;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#getTargetMemberSourceRelations(psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public MboSetRemote getTargetMemberSourceRelations(MboRemote targetMember,
                                                       UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getTargetMemberSourceRelations(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Current actual relations whose source is this actual CI; there is no date filter on the
        // target side.
        SqlFormat sqlf2 = new SqlFormat(userInfo, "sourceci=:1");        
        sqlf2.setObject(1, "ACTCI", "actcinum", targetMember.getString("actcinum"));
        MboSetRemote tmSrcRelations = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);        
        tmSrcRelations.setWhere(sqlf2.format());  
        tmSrcRelations.setFlag(39L, true);
        
        PmCciLogHelper.debugExit(CLASS, METHOD,
                "tmSrcRelations from targetMember" +
                ", size = " + tmSrcRelations.count() + 
                " Contents = " + tmSrcRelations);

        return tmSrcRelations;
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#getTargetMemberTargetRelations(psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public MboSetRemote getTargetMemberTargetRelations(MboRemote targetMember,
                                                       UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getTargetMemberSourceRelations(MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Current actual relations whose target is this actual CI.
        SqlFormat sqlf2 = new SqlFormat(userInfo, "targetci=:1");        
        sqlf2.setObject(1, "ACTCI", "actcinum", targetMember.getString("actcinum"));
        MboSetRemote tmTgtRelations = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);        
        tmTgtRelations.setWhere(sqlf2.format());  
        tmTgtRelations.setFlag(39L, true);
        
        PmCciLogHelper.debugExit(CLASS, METHOD,
                "tmTgtRelations from targetMember" +
                ", size = " + tmTgtRelations.count() + 
                " Contents = " + tmTgtRelations);

        return tmTgtRelations;
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#isSourceMemberSourceRelationInTargetMemberSourceRelations
     */
    @Override
    public boolean isSourceMemberSourceRelationInTargetMemberSourceRelations(MboRemote sourceMember,
                                                                             MboRemote sourceMemberSourceRelation,
                                                                             Map<String, MboRemote> targetMemberSourceRelationsMap,
                                                                             UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "isSourceMemberSourceRelationInTargetMemberSourceRelations(MboRemote,MboRemote,Map<String, MboRemote>,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        boolean answer = false;
        
        // A baseline relation is matched through the actual CI linked to its other end (its target
        // CI), since actual relations refer to actual CI numbers.
        String actCINum = getLinkedActCINumForCI(sourceMemberSourceRelation, "targetci", userInfo);
        // The key joins the linked actual CI number and the relation number. Example: a linked
        // actual CI "A1" and relationnum "R5" give "A1R5". If the CI has no link, Java string
        // concatenation gives "nullR5".
        String compRelationKey = actCINum + sourceMemberSourceRelation.getString("relationnum");

        // remove rather than get, so each actual relation can be matched only once; whatever is
        // left in the caller's map afterwards has no baseline counterpart.
        MboRemote compRelation = targetMemberSourceRelationsMap.remove(compRelationKey);
        
        PmCciLogHelper.debugNote(CLASS, METHOD, "compRelationKey = " + compRelationKey);
        PmCciLogHelper.debugNote(CLASS, METHOD, "compRelation = " + compRelation);
        
        answer = compRelation != null;
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "return "+answer);
        return answer;
    }

    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#isSourceMemberTargetRelationInTargetMemberTargetRelations
     */
    @Override
    public boolean isSourceMemberTargetRelationInTargetMemberTargetRelations(MboRemote sourceMember,
                                                                             MboRemote sourceMemberTargetRelation,
                                                                             Map<String, MboRemote> targetMemberTargetRelationsMap, 
                                                                             UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "isSourceMemberTargetRelationInTargetMemberTargetRelations(MboRemote,MboRemote,Map<String, MboRemote>, UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        boolean answer = false;
        
        // Mirror of the method above: for a relation where the member is the target, the other end
        // is the relation's source CI.
        String actCINum = getLinkedActCINumForCI(sourceMemberTargetRelation, "sourceci", userInfo);
        String compRelationKey = actCINum + sourceMemberTargetRelation.getString("relationnum");
        // Matches only if the caller's map uses the same actcinum-plus-relationnum key, and
        // consumes the entry on a match.
        MboRemote compRelation = targetMemberTargetRelationsMap.remove(compRelationKey);
        
        PmCciLogHelper.debugNote(CLASS, METHOD, "compRelationKey = " + compRelationKey);
        PmCciLogHelper.debugNote(CLASS, METHOD, "compRelation = " + compRelation);
         
        answer = compRelation != null;
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "return "+answer);
        return answer;
    }
    
    
    /**
     * Obtains the actual cinum that the specified authorized CI is linked to.
     * @param cinum The specified authorized CI.
     * @param userInfo The user credentials.
     * @return The accompanying actual cinum, possibly null.
     * @throws MXException Thrown by Maximo.
     * @throws RemoteException Thrown by Maximo.
     */
    public static String getLinkedActCINumForCI(String cinum, UserInfo userInfo)
        throws MXException, RemoteException
    {
        final String METHOD = "getLinkedActCINumForCI(String,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        String actCINum = null;
        // A null CINUM returns null without querying.
        if (cinum != null)
        {
        	MboSetRemote tempci = MXServer.getMXServer().getMboSet("CI", userInfo);
            SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
            sqlf.setObject(1, "CI", "CINUM", cinum);
            tempci.setWhere(sqlf.format());
            // reset runs the query before count and getMbo read it; only the first matching row is
            // used.
            tempci.reset();
		    if (tempci.count() > 0) {
                CCICIRemote ci = (CCICIRemote) tempci.getMbo(0);	
                // May be null or empty when the CI exists but has no link, the same as when no CI
                // is found.
                actCINum = ci.getString("actcinum");
		    }
		    tempci.close();
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, actCINum);
        return actCINum;
    }
    
    
    /**
     * Obtains the actual CI relations whose source is the specified actual CI.
     * @param asOf Not used.
     * @param actCINum The specified actual cinum.
     * @param userInfo The user credentials.
     * @return The requested relation set.
     * @throws MXException Thrown by Maximo.
     * @throws RemoteException Thrown by Maximo.
     */
    public MboSetRemote getSourceRelations(Date asOf, String actCINum, UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "getSourceRelations(Date,String,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        SqlFormat sqlf2 = new SqlFormat(userInfo, "sourceci=:1");        
        sqlf2.setObject(1, "ACTCI", "actcinum", actCINum);
        MboSetRemote sourceRelations = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);        
        sourceRelations.setWhere(sqlf2.format());        
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return sourceRelations;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#userIsAuthorizedToSourceRelation(psdi.mbo.MboRemote, psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public boolean userIsAuthorizedToSourceRelation(MboRemote sourceMember,
                                                    MboRemote sourceRelation,
                                                    UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "userIsAuthorizedToSourceRelation(MboRemote,MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Check if user is authorized to the CI on the other side of the relation
        boolean answer = false;
        String authCINum = sourceMember.getString("cinum");
        String sourceCINum = sourceRelation.getString("sourceci");
        String targetCINum = sourceRelation.getString("targetci");
        
        // Picks the end of the relation that is not the member itself. Example: member "C1" with
        // relation C1 to C9 checks "C9"; relation C4 to C1 checks "C4".
        String aCINumToCheck = sourceCINum;
        
        if (authCINum.equals(sourceCINum))
        {
            aCINumToCheck = targetCINum;
        }
        
        PmCciLogHelper.debugNote(CLASS, METHOD, "checking user authorization to auth CI " + aCINumToCheck);

        // The answer is true only when a CI set opened with this user info finds the other end's
        // CINUM.
        MboSetRemote ciSet = MXServer.getMXServer().getMboSet("CI", userInfo);
        SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
        sqlf.setObject(1, "CI", "CINUM", aCINumToCheck);
        ciSet.setWhere(sqlf.format());
        ciSet.setFlag(39L, true);

        if (!ciSet.isEmpty()) {
            answer = true;
        }
        // The set is used only to test for a row and is closed before returning.
        ciSet.close();
      
        PmCciLogHelper.debugExit(CLASS, METHOD, "return "+answer);
        return answer;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#userIsAuthorizedToTargetRelation(psdi.mbo.MboRemote, psdi.mbo.MboRemote, psdi.security.UserInfo)
     */
    @Override
    public boolean userIsAuthorizedToTargetRelation(MboRemote targetMember,
                                                    MboRemote targetRelation,
                                                    UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "userIsAuthorizedToTargetRelation(MboRemote,MboRemote,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
        boolean answer = false;
        String actualCINum = targetMember.getString("actcinum");
        String sourceActualCINum = targetRelation.getString("sourceci");
        String targetActualCINum = targetRelation.getString("targetci");
        
        // Same end selection as for source relations, using actual CI numbers from the ACTCI
        // table.
        String aCINumToCheck = sourceActualCINum;
        if (actualCINum.equals(sourceActualCINum))
        {
            aCINumToCheck = targetActualCINum;
        }
        PmCciLogHelper.debugNote(CLASS, METHOD, "checking user authorization to actual CI " + aCINumToCheck);
        
        MboSetRemote actCISet = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
        SqlFormat sqlf = new SqlFormat(userInfo, "actcinum=:1");
        sqlf.setObject(1, "ACTCI", "ACTCINUM", aCINumToCheck);
        actCISet.setWhere(sqlf.format());
        actCISet.setFlag(39L, true);
        
        // True only when an ACTCI set opened with this user info finds the other end's ACTCINUM.
        if (!actCISet.isEmpty()) {
            answer = true;
        }
        actCISet.close();
      
        PmCciLogHelper.debugExit(CLASS, METHOD, "return "+answer);
        return answer;
    }
    
        /* (non-Javadoc)
     * @see com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler#registerNoFullAccessAuthorizationError(psdi.security.UserInfo)
     */
    @Override
    synchronized public void registerNoFullAccessAuthorizationError(UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "registerNoFullAccessAuthorizationError(UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Synchronized like registerMemberResult, so the check of the flag and the request update
        // cannot interleave with another registration on this handler.
        if (atLeastOneAuthErrorDetected_ == false)
        {
            registerRequestResultForAuthError(userInfo);
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    
    /**
     * Obtains the actual cinum that a CI on one side of the specified relation is linked to.
     * @param ciRelation The specified CI relation.
     * @param attribute "targetci" to use the relation's target CI, otherwise its source CI.
     * @param userInfo The user credentials.
     * @return The accompanying actual cinum, possibly null.
     * @throws MXException Thrown by Maximo.
     * @throws RemoteException Thrown by Maximo.
     */
    public static String getLinkedActCINumForCI(MboRemote ciRelation, String attribute, UserInfo userInfo)
        throws MXException, RemoteException
    {
        final String METHOD = "getLinkedActCINumForCI(MboRemote,String,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        String actCINum = null;
        
        MboSetRemote tempci;
        // Only the exact string "targetci" selects the TARGETCI relationship; any other value,
        // including "sourceci", uses SOURCECI.
        if (attribute.equals("targetci")){
            tempci = ciRelation.getMboSet("TARGETCI");
        }
        else{
            tempci = ciRelation.getMboSet("SOURCECI");
        }
        
        // A null or empty relationship set leaves the answer null; only the first CI is read.
        if (tempci != null && tempci.count() > 0) {
            CCICIRemote ci = (CCICIRemote) tempci.getMbo(0);    
            actCINum = ci.getString("actcinum");
        }
        // The set is closed whenever it was obtained, whether or not a CI was found.
        if (tempci != null){
            tempci.close();
         }
        PmCciLogHelper.debugExit(CLASS, METHOD, actCINum);
        return actCINum;
    }
    
    
    /**
     * This handler keeps no per-member state until a result is registered, so nothing is prepared
     * at the start.
     */
    @Override
    public void comparisonStarted(MboRemote sourceMember)
        throws MXException, RemoteException
    {
        // Nothing to do
    }
    
    
    /**
     * Clearing the CINUM lets a later comparison of the same member on this handler write a new
     * summary row, and keeps the map from growing across members.
     */
    @Override
    synchronized public void comparisonCompleted(MboRemote sourceMember)
        throws MXException, RemoteException
    {
        sourceMemberResultMap_.remove((sourceMember.getString("CINUM")));
    }
    
    
    @Override
    public MboRemote reacquireSourceMember(MboRemote sourceMember, UserInfo userInfo)
        throws MXException, RemoteException
    {
        final String METHOD = "reacquireSourceMember(MboRemote,String,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote answer = null;
        // Reloads the member from CCIBASELINEMEMBER by baseline number, version and CINUM, giving
        // a new copy in a set opened with the given user info.
        MboSetRemote baselineMemberSet =
            MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", userInfo);
        
        String whereClause = "baselinenum=:1 and version=:2 and cinum=:3";
        
        SqlFormat sqlf = new SqlFormat(userInfo, whereClause);
        sqlf.setObject(1, "CCIBASELINE", "BASELINENUM", sourceMember.getString("BASELINENUM"));
        sqlf.setInt(2,sourceMember.getInt("VERSION"));
        sqlf.setObject(3, "CCIBASELINEMEMBER", "CINUM", sourceMember.getString("CINUM"));
        baselineMemberSet.setWhere(sqlf.format());
        
        // Returns the first matching row, or null when the member no longer exists for that
        // baseline version.
        if (baselineMemberSet.isEmpty() == false)
        {
            answer = baselineMemberSet.getMbo(0);
        }
        // The set is closed before the found member is returned.
        baselineMemberSet.close();
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return answer;
    }
}
