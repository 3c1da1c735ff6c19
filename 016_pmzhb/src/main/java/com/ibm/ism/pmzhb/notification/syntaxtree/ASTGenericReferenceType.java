/*
 * Syntax tree node for a generic reference type, holding the type statement as a string and
 * passing itself to a visitor with debug logging around the call.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

public class ASTGenericReferenceType extends ASTTreeNode
{

    public static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
    private static final Class CLASS = com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReference.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    /**
     * Package-private, so code in the same package can set it directly; it is null until set.
     */
    String genericReferenceTypeStatement;

    public ASTGenericReferenceType(int id)
    {
        super(id);
    }

    public ASTGenericReferenceType(TPLParser p, int id)
    {
        super(p, id);
    }

    @Override
    public void accept(SyntaxTreeVisitor visitor)
    {
        String METHOD = "validate";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "validate", "");
        // The visitor gets the node itself and reads the type statement through the getter when it
        // needs it.
        visitor.visit(this);
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, "validate", "");
    }

    public String getGenericReferenceTypeStatement()
    {
        return genericReferenceTypeStatement;
    }

    public void setGenericReferenceTypeStatement(String genericReferenceTypeStatement)
    {
        this.genericReferenceTypeStatement = genericReferenceTypeStatement;
    }

}
