/*
 * When the class loads, NLS fills each public static String field from the messages bundle, using
 * the key that equals the field's name.
 */
package com.ti.ccstudio.internal.resource.explorer.liveactions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME =
        "com.ti.ccstudio.internal.resource.explorer.liveactions.messages";

    public static String DeviceSelection_Title;
    public static String DeviceSelection_Label;
    public static String DeviceSelection_None;
    public static String RunProgramAction_Dialog_Title;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
