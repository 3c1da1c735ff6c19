package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Supplies the data sets and the recording calls that the baseline comparison uses;
 * CCIRelationsComparator only reads relations and reports results through it.
 */
public interface	ICCIBaselineComparisonHandler {

	public boolean isLinkRuleBased();
	
	public CCITargetResolutionResult resolveTargetMember(	final MboRemote asourceMember,
															final UserInfo	userInfo)
	throws	RemoteException, MXException;

    /**
     * <!-- begin-user-doc -->
     * 
     * <!-- end-user-doc -->
     * @return MboSetRemote
     * @throws RemoteException (See {@link RemoteException} )
     * @throws MXException (See {@link MXException} )
     */
    public MboSetRemote getSourceMembers()  throws RemoteException, MXException;

	public MboSetRemote getSourceAttributes(	final MboRemote asourceMember,
												final UserInfo	userInfo)
	throws	RemoteException, MXException;

	public MboSetRemote getTargetAttributes(	final MboRemote atargetMember,
												final UserInfo	userInfo)
	throws	RemoteException, MXException;
	
	/**
	 * Relations in which the target member is the source end. CCIRelationsComparator keys these by
	 * targetci plus relationnum and closes the set once its map is built.
	 */
	public MboSetRemote getTargetMemberSourceRelations(	final MboRemote atargetMember,
														final UserInfo	userInfo)
	throws	RemoteException, MXException;

	/**
	 * Relations in which the target member is the target end. CCIRelationsComparator keys these by
	 * sourceci plus relationnum and closes the set after use.
	 */
	public MboSetRemote getTargetMemberTargetRelations(	final MboRemote atargetMember,
														final UserInfo	userInfo)
	throws	RemoteException, MXException;
	
	/**
	 * CCIRelationsComparator walks this set by index until getMbo returns null.
	 */
	public MboSetRemote getSourceMemberTargetRelations(	final MboRemote asourceMember,
															final UserInfo	userInfo)
	throws	RemoteException, MXException;

	/**
	 * CCIRelationsComparator walks this set by index until getMbo returns null.
	 */
	public MboSetRemote getSourceMemberSourceRelations(	final MboRemote asourceMember,
															final UserInfo	userInfo)
	throws	RemoteException, MXException;

	public CCIComparedObjectDescriptor getSourceDescriptor();

	public CCIComparedObjectDescriptor getTargetDescriptor();
	
	
	
	public boolean registerAttributeDifference(	final MboRemote		asourceMember,
												final MboRemote		atargetMember,
												final String		aattribName,
												final String		asourceValue,
												final String		atargetValue,
												final String		asourceValueDisplay,
                                                final String        atargetValueDisplay,
												final CCIAttributeDifferenceEnum       adifferenceType,
												final UserInfo		userInfo)
	throws	RemoteException, MXException;
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param asourceMember MboRemote
	 * @param atargetMember MboRemote
	 * @param amemberRelation MboRemote
	 * @param areferencedObject MboRemote
	 * @param onSource boolean
	 * @param userInfo UserInfo
	 * @throws RemoteException (See {@link RemoteException} )
	 * @throws MXException (See {@link MXException} )
	 * @return boolean
	 */
	public boolean registerRelationDifference(	final MboRemote		asourceMember,
												final MboRemote		atargetMember,
												final MboRemote		amemberRelation,
												final MboRemote		areferencedObject,
												final boolean		onSource,
												final UserInfo		userInfo)
	throws	RemoteException, MXException;
    
	
    /**
     * Records the overall result for one source member, separate from its attribute and relation
     * differences.
     */
    public void registerMemberResult(	final MboRemote asourceMember, 
								final CCIComparisonResultCodeEnum aresult, 
								final UserInfo userInfo) throws RemoteException, MXException;
    
	
	
	public long	getRequestID();
	
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param sourceMember MboRemote
	 * @param sourceMemberTargetRelation MboRemote
	 * @param targetMemberRelationsMap Map
	 * @param userInfo UserInfo
	 * @return boolean
     * @throws RemoteException (See {@link RemoteException} )
     * @throws MXException (See {@link MXException} )
	 */
	public boolean isSourceMemberTargetRelationInTargetMemberTargetRelations(MboRemote sourceMember, MboRemote sourceMemberTargetRelation, Map<String, MboRemote> targetMemberRelationsMap, UserInfo userInfo) throws RemoteException, MXException;
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param sourceMember MboRemote
	 * @param sourceMemberSourceRelation MboRemote
	 * @param targetMemberRelationsMap Map
	 * @param userInfo UserInfo
	 * @return boolean
     * @throws RemoteException (See {@link RemoteException} )
     * @throws MXException (See {@link MXException} )
	 */
	public boolean isSourceMemberSourceRelationInTargetMemberSourceRelations(MboRemote sourceMember, MboRemote sourceMemberSourceRelation, Map<String, MboRemote> targetMemberRelationsMap, UserInfo userInfo) throws RemoteException, MXException;
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param sourceMember MboRemote
	 * @param relation MboRemote
	 * @param userInfo UserInfo
	 * @return boolean
     * @throws RemoteException (See {@link RemoteException} )
     * @throws MXException (See {@link MXException} )
	 */
	public boolean userIsAuthorizedToSourceRelation(MboRemote sourceMember, MboRemote relation, UserInfo userInfo) throws RemoteException, MXException;
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param targetMember MboRemote
	 * @param relation MboRemote
	 * @param userInfo UserInfo
	 * @return boolean
     * @throws RemoteException (See {@link RemoteException} )
     * @throws MXException (See {@link MXException} )
	 */
	public boolean userIsAuthorizedToTargetRelation(MboRemote targetMember, MboRemote relation, UserInfo userInfo) throws RemoteException, MXException;
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param userInfo UserInfo
     * @throws RemoteException (See {@link RemoteException} )
     * @throws MXException (See {@link MXException} )
	 */
	public void registerNoFullAccessAuthorizationError(UserInfo userInfo) throws RemoteException, MXException;

	/**
	 * comparisonStarted and comparisonCompleted take only the member; any user context has to come
	 * from the handler itself.
	 */
	public void comparisonStarted(final MboRemote aSourceMember) throws MXException, RemoteException;

	public void comparisonCompleted(final MboRemote aSourceMember) throws MXException, RemoteException;
    
    /**
     * @param sourceMember the source member to reacquire
     * @param userInfo the current userInfo
     * @return sourceMember the reacquired source member 
     * @throws MXException (See {@link MXException} )
     * @throws RemoteException (See {@link RemoteException} )
     */
    public MboRemote reacquireSourceMember(	final MboRemote sourceMember,
            final UserInfo userInfo) throws MXException, RemoteException;
}
