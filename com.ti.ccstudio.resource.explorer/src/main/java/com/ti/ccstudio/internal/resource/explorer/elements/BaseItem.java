/*
 * Each field is final and set only by the constructor. The children array is kept and handed out
 * as the same array, not a copy, so changes to its elements reach the tree. Null children stand
 * for a leaf.
 */
package com.ti.ccstudio.internal.resource.explorer.elements;

import java.io.Serializable;

/**
 * A node of the catalogue: its label, description and target href, and its children in the
 * explorer's tree.
 */
public class BaseItem implements Serializable
{
    /**
     * A fixed serial version keeps serialized catalogues readable across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -2960461526347826520L;

    private final String fLabel;
    private final String fDesc;
    private final String fIconHref;
    private final String fTargetHref;
    private final BaseItem[] fChildren;
    private final Filter[] fFilters;

    public BaseItem(String label, String desc, String iconHref, String targetHref,
        BaseItem[] children, Filter[] filters)
    {
        fLabel = label;
        fDesc = desc;
        fIconHref = iconHref;
        fTargetHref = targetHref;
        fChildren = children;
        fFilters = filters;
    }

    public String getLabel()
    {
        return fLabel;
    }

    public String getDesc()
    {
        return fDesc;
    }

    public String getHref()
    {
        return fTargetHref;
    }

    public BaseItem[] getChildren()
    {
        return fChildren;
    }
}
