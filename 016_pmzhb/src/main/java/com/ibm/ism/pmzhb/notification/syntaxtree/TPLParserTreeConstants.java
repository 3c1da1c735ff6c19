/*
 * Numeric ids for each syntax tree node kind, with jjtNodeName holding the matching display name;
 * an id is also its index into that array.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

public interface TPLParserTreeConstants
{

    /**
     * Ids run without gaps from 0 to 23, one per entry of jjtNodeName, so the array holds 24
     * names.
     */
    public static final int JJTVOID = 0;
    public static final int JJTENRICHEDTEXT = 1;
    public static final int JJTSIMPLETEXT = 2;
    public static final int JJTKEYWORD = 3;
    public static final int JJTTOPOLOGYREFERENCE = 4;
    public static final int JJTTOPOLOGYREFERENCEOPEN = 5;
    public static final int JJTTOPOLOGYREFERENCECLOSE = 6;
    /**
     * The generic reference kinds take ids 7 to 11 in the order reference, open, close, type,
     * attribute.
     */
    public static final int JJTGENERICREFERENCE = 7;
    public static final int JJTGENERICREFERENCEOPEN = 8;
    public static final int JJTGENERICREFERENCECLOSE = 9;
    public static final int JJTGENERICREFERENCETYPE = 10;
    public static final int JJTGENERICREFERENCEATTRIBUTE = 11;
    public static final int JJTFOREACHLOOP = 12;
    public static final int JJTFOREACHLOOPSTART = 13;
    public static final int JJTFOREACHLOOPSTARTOPEN = 14;
    public static final int JJTFOREACHLOOPSTARTCLOSE = 15;
    public static final int JJTFOREACHLOOPBODY = 16;
    public static final int JJTFOREACHLOOPEND = 17;
    public static final int JJTATTRIBUTE = 18;
    public static final int JJTNODECLASSIFICATION = 19;
    public static final int JJTNODEFILTER = 20;
    public static final int JJTNODEATTRIBUTEFILTER = 21;
    public static final int JJTNODEREFERENCEFILTER = 22;
    public static final int JJTNODEATTRIBUTE = 23;
    /**
     * Lookup by id: jjtNodeName[JJTGENERICREFERENCETYPE] is jjtNodeName[10], which is
     * "GenericReferenceType"; a new kind needs a new id and a name in the same slot, or every
     * later name shifts out of step.
     */
    public static final String jjtNodeName[] = {
            "void", "EnrichedText", "SimpleText", "KeyWord", "TopologyReference", "TopologyReferenceOpen", "TopologyReferenceClose", "GenericReference", "GenericReferenceOpen", "GenericReferenceClose", 
            "GenericReferenceType", "GenericReferenceAttribute", "ForEachLoop", "ForEachLoopStart", "ForEachLoopStartOpen", "ForEachLoopStartClose", "ForEachLoopBody", "ForEachLoopEnd", "Attribute", "NodeClassification", 
            "NodeFilter", "NodeAttributeFilter", "NodeReferenceFilter", "NodeAttribute"
    };
}
