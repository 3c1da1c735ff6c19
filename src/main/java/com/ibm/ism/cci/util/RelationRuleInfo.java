/*
 * Holds one relation rule as a source class ID, relation number and target class ID.
 * PromotionTraversableScope builds these while caching rules and concatenates relationNum with the
 * class on the other side, with no separator, to form its match keys.
 */
package com.ibm.ism.cci.util;

/**
 * This class defines a source class to destination class mapping for a RelationRule relationship. 
 */
public class RelationRuleInfo {
    private String sourceClassID;
    private String relationNum;
    private String targetClassID;

    /**
     * Arguments follow the rule's own order: source class, relation number, target class.
     */
    public RelationRuleInfo(String sourceClassID, String relationNum, String targetClassID) {
        this.sourceClassID = sourceClassID;
        this.relationNum = relationNum;
        this.targetClassID = targetClassID;
    }

    public String getSourceClassID() {
        return sourceClassID;
    }
    
    public void setSourceClassID(String sourceClassID) {
        this.sourceClassID = sourceClassID;
    }

    public String getRelationNum() {
        return relationNum;
    }

    public void setRelationNum(String relationNum) {
        this.relationNum = relationNum;
    }

    public String getTargetClassID() {
        return targetClassID;
    }

    public void setTargetClassID(String targetClassID) {
        this.targetClassID = targetClassID;
    }
}
