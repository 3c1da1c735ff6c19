package com.ibm.ism.cci.util;

import java.util.ArrayList;

/**
 * Data structure that holds the information for RelationRules source to destination  mapping.
 */
public class RelationRuleHashObject {
    /**
     * Rules where the owning class is the source; filled directly through the getter.
     */
    private ArrayList<RelationRuleInfo> classIsASourceList = new ArrayList<RelationRuleInfo>();
    /**
     * Rules where the owning class is the target.
     */
    private ArrayList<RelationRuleInfo> classIsATargetList = new ArrayList<RelationRuleInfo>();

    
    /**
     * Return the list of RelationRule objects keyed off the source class ID

     * @return Collection<RelationRuleInfo>
     */
    public ArrayList<RelationRuleInfo> getClassIsASourceList() {
        // This is the live list, not a copy.
        return classIsASourceList;
    }

    /**
     * Return the list of RelationRule objects keyed off the destination class ID

     * @return Collection<RelationRuleInfo>
     */
    public ArrayList<RelationRuleInfo> getClassIsATargetList() {
        return classIsATargetList;
    }
}
