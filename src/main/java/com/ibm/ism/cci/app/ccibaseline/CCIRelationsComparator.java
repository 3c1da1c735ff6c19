/*
 * Compares the relations of a source member with those of a target member, and returns whether the
 * comparison handler accepted at least one relation difference. All four relation sets come from
 * the handler. The target member's two sets are first copied into maps and checked for
 * authorization. Then each of the source member's relations is looked up by the handler in the
 * matching map. Every entry still left in a map after those lookups is registered as a difference
 * as well. The handler also receives a no-full-access error for each relation it reports the user
 * is not authorized to.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class CCIRelationsComparator {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * A static CLASS variable for use in logging statements
	 */
	private static final Class CLASS = CCIRelationsComparator.class;

	/**
	 * <!-- begin-user-doc -->
	 * Perform comparison of source and target member relations
	 * <!-- end-user-doc -->
	 * @param sourceMember {@link MboRemote} The source member whose relations are to be compared
	 * @param targetMember {@link MboRemote} The target member whose relations are to be compared
	 * @param aComparisonHandler {@link ICCIBaselineComparisonHandler} The relevant comparison handler
	 * @param userInfo {@link UserInfo} The user context for any actions taken
	 * @return boolean Result of compare (true/false)
	 * @throws RemoteException (See {@link RemoteException} )
	 * @throws MXException (See {@link MXException} )
	 */
    public static boolean compareRelations(final MboRemote sourceMember, final MboRemote targetMember, final ICCIBaselineComparisonHandler aComparisonHandler, final UserInfo userInfo) throws MXException, RemoteException {
        final String METHOD = "compareRelations(MboRemote,MboRemote," +
        		"ICCIBaselineComparisonHandler,UserInfo)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Set only when registerRelationDifference returns true, so a run in which the handler
        // declines every registration returns false even if mismatches were found.
        boolean atLeastOneDifferenceRegistered = false;

        // All four sets are fetched before any comparison, using the caller's userInfo rather than
        // either member's own.
        final MboSetRemote smSrcRelations = aComparisonHandler.getSourceMemberSourceRelations(sourceMember, userInfo);
        final MboSetRemote smTgtRelations = aComparisonHandler.getSourceMemberTargetRelations(sourceMember, userInfo);
        final MboSetRemote tmSrcRelations = aComparisonHandler.getTargetMemberSourceRelations(targetMember, userInfo);
        final MboSetRemote tmTgtRelations = aComparisonHandler.getTargetMemberTargetRelations(targetMember, userInfo);

        MboRemote relationship = null;
        // Each map keys a target-member relation by its far endpoint plus relation number. The
        // lookups below pass these maps to the handler.
        final HashMap<String, MboRemote> tmSrcMap = new HashMap<String, MboRemote>();
        final HashMap<String, MboRemote> tmTgtMap = new HashMap<String, MboRemote>();

        int i = 0;
        if (!tmSrcRelations.isEmpty()) {
            // Walks the set by index from 0 until getMbo returns null; the post-increment moves i
            // to the next position before the body runs.
            while ((relationship = tmSrcRelations.getMbo(i++)) != null) {
            	// The key is the two strings joined with no separator, so targetci "A" and
            	// relationnum "7" give "A7". A later relation with the same key replaces the
            	// earlier one, and only the last one can later be registered.
            	tmSrcMap.put(relationship.getString("targetci") + relationship.getString("relationnum"), relationship);
            	// Authorization is checked with the target member's own UserInfo, but any error is
            	// registered under the caller's userInfo.
            	if (!aComparisonHandler.userIsAuthorizedToTargetRelation(targetMember, relationship, targetMember.getUserInfo())) {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "user not authorized to both endpoints of ActCIRelation: " 
                    		+ relationship.getString("sourceci") + "|"
                    		+ relationship.getString("targetci") + "|"
                    		+ relationship.getString("relationnum"));
                    aComparisonHandler.registerNoFullAccessAuthorizationError(userInfo);
            	}
            }
        }
        // Closed once its relations are in the map; the rest of the method reads them only through
        // the map.
        tmSrcRelations.close();
        
        i = 0;
        if (!tmTgtRelations.isEmpty()) {
            while ((relationship = tmTgtRelations.getMbo(i++)) != null) {
            	// Here the target member is the target end, so the far endpoint, and hence the
            	// key, is sourceci rather than targetci.
            	tmTgtMap.put(relationship.getString("sourceci") + relationship.getString("relationnum"), relationship);
            	if (!aComparisonHandler.userIsAuthorizedToTargetRelation(targetMember, relationship, targetMember.getUserInfo())) {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "user not authorized to both endpoints of ActCIRelation: " 
                    		+ relationship.getString("sourceci") + "|"
                    		+ relationship.getString("targetci") + "|"
                    		+ relationship.getString("relationnum"));
                    aComparisonHandler.registerNoFullAccessAuthorizationError(userInfo);
            	}
            }
        }
        tmTgtRelations.close();

        PmCciLogHelper.debugNote(CLASS, METHOD, "tmSrcMap from tmSrcRelations = " + tmSrcMap);
        PmCciLogHelper.debugNote(CLASS, METHOD, "tmTgtMap from tmTgtRelations = " + tmTgtMap);

        // Compare relationships on the source
        i = 0;
        if (!smSrcRelations.isEmpty()) {
            while ((relationship = smSrcRelations.getMbo(i++)) != null) {
                // How a match is decided is left to the handler. Entries still in tmSrcMap after
                // this loop are treated below as relations that exist only on the target.
                if (!aComparisonHandler.isSourceMemberSourceRelationInTargetMemberSourceRelations(sourceMember, relationship, tmSrcMap, userInfo)) {
                    
                	PmCciLogHelper.debugNote(CLASS, METHOD, "registering a difference because a relationship with the source object as source is not on the target object " + relationship);
                    // A relation found only on the source is passed as the referenced object, with
                    // a null member relation and onSource true.
                    if (aComparisonHandler.registerRelationDifference(sourceMember, targetMember, null, relationship, true, userInfo)) {
                        atLeastOneDifferenceRegistered = true;
                    }
                } else {
                	PmCciLogHelper.debugNote(CLASS, METHOD, "source member source relation found in target member source relations map " + relationship);
                }
                
                // Authorization is checked for every source-member relation, whether it matched or
                // not.
                if (!aComparisonHandler.userIsAuthorizedToSourceRelation(sourceMember, relationship, sourceMember.getUserInfo())) {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "user not authorized to both endpoints of CIRelation: " 
                    		+ relationship.getString("sourceci") + "|"
                    		+ relationship.getString("targetci") + "|"
                    		+ relationship.getString("relationnum"));
                    aComparisonHandler.registerNoFullAccessAuthorizationError(userInfo);

            	}
            }
        } else {
        	PmCciLogHelper.debugNote(CLASS, METHOD, "smSrcRelations is empty");
        }
        
        // Each remaining entry is registered with the relation as the member relation and a null
        // referenced object. This is the reverse of the argument positions used above, and it
        // tells the handler the relation exists only on the target.
        if (tmSrcMap.size() > 0) {
        	for (MboRemote newRelation : tmSrcMap.values()) {
                // This means that there are entries in the tmSrcMap
                // which were not resolved, i.e. no corresponding
                // source member relation exists - so register a
                // difference
            	PmCciLogHelper.debugNote(CLASS, METHOD, "registering a difference because a relationship on the target object as source is not on the source object");
                if (aComparisonHandler.registerRelationDifference(sourceMember, 
                                                                  targetMember, 
                                                                  newRelation, 
                                                                  null, 
                                                                  true, 
                                                                  userInfo)) {
                    atLeastOneDifferenceRegistered = true;
                }        		
        	}
        }
        
        // Compare relationships on the target end
        i = 0;
        // Mirrors the source-end pass, but against tmTgtMap and with onSource false.
        if (!smTgtRelations.isEmpty()) {
            while ((relationship = smTgtRelations.getMbo(i++)) != null) {
                if (!aComparisonHandler.isSourceMemberTargetRelationInTargetMemberTargetRelations(sourceMember, relationship, tmTgtMap, userInfo)) {
                    
                    PmCciLogHelper.debugNote(CLASS, METHOD, "registering a difference because a relationship on the source object as target is not on the target object");
                    // A target-end relation found only on the source member is registered with
                    // onSource false.
                    if (aComparisonHandler.registerRelationDifference(sourceMember, targetMember, null, relationship, false, userInfo)) {
                        atLeastOneDifferenceRegistered = true;
                    }
                } else {
                	PmCciLogHelper.debugNote(CLASS, METHOD, "source member target relation found in target member target relations map " + relationship);
                }

	            // As in the source-end pass, the check uses the source member's UserInfo while the
	            // error is recorded against the caller's.
	            if (!aComparisonHandler.userIsAuthorizedToSourceRelation(sourceMember, relationship, sourceMember.getUserInfo())) {
	                PmCciLogHelper.debugNote(CLASS, METHOD, "user not authorized to both endpoints of CIRelation: " 
	                		+ relationship.getString("sourceci") + "|"
	                		+ relationship.getString("targetci") + "|"
	                		+ relationship.getString("relationnum"));
	                aComparisonHandler.registerNoFullAccessAuthorizationError(userInfo);
	        	}
            }
        }else {
        	PmCciLogHelper.debugNote(CLASS, METHOD, "smTgtRelations is empty");
        }
        
        // Entries still left in tmTgtMap are target-end relations that exist only on the target
        // member. Each is registered with onSource false.
        if (tmTgtMap.size() > 0) {
        	for (MboRemote newRelation : tmTgtMap.values()) {
                // This means that there are entries in the tmTgtMap
                // which were not resolved, i.e. no corresponding
                // source member relation exists - so register a
                // difference
            	PmCciLogHelper.debugNote(CLASS, METHOD, "registering a difference because a relationship on the target object as target is not on the source object");
                if (aComparisonHandler.registerRelationDifference(sourceMember, 
                                                                  targetMember, 
                                                                  newRelation, 
                                                                  null, 
                                                                  false, 
                                                                  userInfo)) {
                    atLeastOneDifferenceRegistered = true;
                }
        	}
        }
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "return " + atLeastOneDifferenceRegistered);
        
        // True if at least one of the four registration paths had a registration accepted by the
        // handler; false when all sets are empty.
        return atLeastOneDifferenceRegistered;
    }

}
