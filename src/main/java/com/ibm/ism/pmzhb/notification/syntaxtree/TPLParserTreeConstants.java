/*
 * Numeric ids for the kinds of syntax tree node, paired with a table of their names. Each id from
 * 0 to 23 finds its name in jjtNodeName at the same index, and the constructors that take an int
 * id pass it on to SimpleNode.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

/**
  *  -- Interface that contains the Naming constants to the different nodes generated in the Syntax Tree
  */

public interface TPLParserTreeConstants
{
  
  public static final String IBM_COPYRIGHT ="Licensed Materials - Property of Examplesoft\n"+
    "5724-W78\n" +
    "(C) Copyright Examplesoft 2010\n"+
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n "+
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
    
    
  /**
   * Interface fields are implicitly public static final, so these act as constants; 0 is also the
   * id that the no-argument ASTTreeNode constructor passes on.
   */
  public int JJTVOID = 0;
  public int JJTENRICHEDTEXT = 1;
  public int JJTSIMPLETEXT = 2;
  public int JJTKEYWORD = 3;
  public int JJTTOPOLOGYREFERENCE = 4;
  public int JJTTOPOLOGYREFERENCEOPEN = 5;
  public int JJTTOPOLOGYREFERENCECLOSE = 6;
  public int JJTGENERICREFERENCE = 7;
  public int JJTGENERICREFERENCEOPEN = 8;
  public int JJTGENERICREFERENCECLOSE = 9;
  public int JJTGENERICREFERENCETYPE = 10;
  public int JJTGENERICREFERENCEATTRIBUTE = 11;
  /**
   * The for-each ids run 12 to 17 in this order, which differs from the order of the visit
   * overloads in SyntaxTreeVisitor; only the order here must match jjtNodeName.
   */
  public int JJTFOREACHLOOP = 12;
  public int JJTFOREACHLOOPSTART = 13;
  public int JJTFOREACHLOOPSTARTOPEN = 14;
  public int JJTFOREACHLOOPSTARTCLOSE = 15;
  public int JJTFOREACHLOOPBODY = 16;
  public int JJTFOREACHLOOPEND = 17;
  public int JJTATTRIBUTE = 18;
  public int JJTNODECLASSIFICATION = 19;
  public int JJTNODEFILTER = 20;
  public int JJTNODEATTRIBUTEFILTER = 21;
  public int JJTNODEREFERENCEFILTER = 22;
  public int JJTNODEATTRIBUTE = 23;
  

  /**
   * The trailing comma is legal in a Java array initializer, so the table holds 24 names; for
   * example JJTSIMPLETEXT is 2 and jjtNodeName[2] is "SimpleText". A new id needs its name
   * appended at the matching index, or lookups shift.
   */
  public String[] jjtNodeName = {
    "void",
    "EnrichedText",
    "SimpleText",
    "KeyWord",
    "TopologyReference",
    "TopologyReferenceOpen",
    "TopologyReferenceClose",
    "GenericReference",
    "GenericReferenceOpen",
    "GenericReferenceClose",
    "GenericReferenceType",
    "GenericReferenceAttribute",
    "ForEachLoop",
    "ForEachLoopStart",
    "ForEachLoopStartOpen",
    "ForEachLoopStartClose",
    "ForEachLoopBody",
    "ForEachLoopEnd",
    "Attribute",
    "NodeClassification",
    "NodeFilter",
    "NodeAttributeFilter",
    "NodeReferenceFilter",
    "NodeAttribute",
 
  };
}
