/*
 * Syntax tree node for a generic reference attribute that carries the attribute statement as a
 * string and passes itself to a visitor, logging at debug level around the call.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

public class ASTGenericReferenceAttribute extends ASTTreeNode
{

    public static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
    private static final Class CLASS = com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReferenceAttribute.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    /**
     * Package-private and unset until the setter runs, so it reads null on a fresh node.
     */
    String genericReferenceAttributeStatement;

    public String getGenericReferenceAttributeStatement()
    {
        return genericReferenceAttributeStatement;
    }

    public void setGenericReferenceAttributeStatement(String genericReferenceAttributeStatement)
    {
        this.genericReferenceAttributeStatement = genericReferenceAttributeStatement;
    }

    public ASTGenericReferenceAttribute(int id)
    {
        super(id);
    }

    public ASTGenericReferenceAttribute(TPLParser p, int id)
    {
        super(p, id);
    }

    @Override
    public void accept(SyntaxTreeVisitor visitor)
    {
        String METHOD = "validate";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "validate", "");
        // The visitor receives the node itself and can read the statement through the getter.
        visitor.visit(this);
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, "validate", "");
    }

}
