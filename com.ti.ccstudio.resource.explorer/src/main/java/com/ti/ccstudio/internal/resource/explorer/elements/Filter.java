package com.ti.ccstudio.internal.resource.explorer.elements;

import java.io.Serializable;

/**
 * A filter of catalogue entries, kept with each entry.
 */
public class Filter implements Serializable
{
    private static final long serialVersionUID = 4409620916376125126L;
}
