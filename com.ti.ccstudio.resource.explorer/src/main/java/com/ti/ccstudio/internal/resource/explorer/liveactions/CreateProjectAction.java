/*
 * Creates a project from four positional arguments: name, device family, device-variant pattern
 * and source location. It then reads an optional fifth options string. The variant pattern is
 * matched as a regex against the delegate's variants for the family. With no match it shows an
 * error; with one match it uses it; with several it asks the user through DeviceVariantDialog. A
 * relative source location is resolved against the page's folder. After
 * IProjectDelegate.createProject, the cookie text goes into the project's .cookie file and the
 * explorer editor is opened. Everything runs on the UI thread through LiveAction.run.
 */
package com.ti.ccstudio.internal.resource.explorer.liveactions;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerUtils;
import com.ti.ccstudio.resource.explorer.IProjectDelegate;
import com.ti.ccstudio.resource.explorer.ResourceExplorerOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CreateProjectAction extends LiveAction
{

    /**
     * Modal chooser with a read-only combo. The variants array must be non-empty because the
     * constructor reads element 0, and the first entry starts selected.
     */
    class DeviceVariantDialog extends Dialog
    {
        String fSelection;
        String[] fDeviceVariants;
        Combo fCombo;

        DeviceVariantDialog(Shell parentShell, String[] deviceVariants)
        {
            super(parentShell);
            fDeviceVariants = deviceVariants;
            fSelection = deviceVariants[0];
        }

        @Override
        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);
            newShell.setText(Messages.DeviceSelection_Title);
        }

        @Override
        protected Control createDialogArea(Composite parent)
        {
            Composite composite = (Composite)super.createDialogArea(parent);

            GridData gd = new GridData(GridData.FILL_BOTH);
            gd.minimumWidth = 300;
            composite.setLayoutData(gd);

            composite.setLayout(new GridLayout(2, false));

            Label label = new Label(composite, SWT.NONE);
            label.setText(Messages.DeviceSelection_Label);

            // READ_ONLY keeps the combo text equal to one of the listed variants, so
            // getDeviceVariant never returns free text.
            fCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
            fCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            for (String deviceVariant : fDeviceVariants)
            {
                fCombo.add(deviceVariant);
            }
            fCombo.select(0);
            return composite;
        }

        @Override
        protected void okPressed()
        {
            // The combo text has to be read before super.okPressed, because that call closes the
            // dialog and disposes its widgets.
            fSelection = fCombo.getText();
            super.okPressed();
        }

        String getDeviceVariant()
        {
            return fSelection;
        }
    }

    /**
     * Keys recognised in the optional options argument, which parseOptions decodes.
     */
    private static final String ARG__OPEN_FILE = "openFile";
    private static final String ARG__QUERY_LOCATION = "queryLocation";
    private static final String ARG__COOKIE = "cookie";

    @Override
    protected void doRun()
    {
        IProjectDelegate projectDelegate = ResourceExplorerUtils.getProjectDelegate();
        if (projectDelegate != null)
        {
            // run() calls doRun only when fData holds at least getArgCount() entries, so indices 0
            // to 3 exist here.
            String projectName = fData[0];
            String deviceFamily = fData[1];
            String deviceVariant = fData[2];
            IPath sourceLocation = new Path(fData[3]);

            List<String> deviceVariants = new ArrayList<String>();
            // A null or blank pattern becomes ".*", which lets every variant of the family
            // through.
            if ((deviceVariant == null) || (deviceVariant.trim().length() == 0))
            {
                deviceVariant = ".*";
            }
            // String.matches requires the whole name to match. Example: pattern "A1.*" keeps "A1"
            // and "A12" but not "BA1".
            for (String d : projectDelegate.getDeviceVariants(deviceFamily))
            {
                if (d.matches(deviceVariant))
                {
                    deviceVariants.add(d);
                }
            }
            // With no candidates, nothing is created and the error names both the family and the
            // pattern used.
            if (deviceVariants.isEmpty())
            {
                MessageDialog.openError(getActiveShell(), Messages.DeviceSelection_Title,
                    NLS.bind(Messages.DeviceSelection_None, deviceFamily, deviceVariant));
                return;
            }
            if (deviceVariants.size() != 1)
            {
                DeviceVariantDialog dlg = new DeviceVariantDialog(getActiveShell(),
                    deviceVariants.toArray(new String[0]));

                // A cancelled dialog ends the action without creating anything.
                if (dlg.open() != Window.OK)
                {
                    return;
                }

                deviceVariant = dlg.getDeviceVariant();
            }
            else
            {
                deviceVariant = deviceVariants.get(0);
            }

            // Example: page at /x/y/page.html with source "src" resolves to /x/y/src. This needs
            // fPageLocation, which setInitializationData sets only when the page URL parsed.
            if (!sourceLocation.isAbsolute())
            {
                sourceLocation = fPageLocation.removeLastSegments(1).append(sourceLocation);
            }

            IPath openFile = null;
            boolean queryLocation = false;
            String cookie = "";

            // The options string sits just after the fixed arguments. Example: "openFile:main.c,
            // queryLocation, cookie:a;b" gives openFile main.c, queryLocation true (a bare flag
            // reads as "true"), and cookie text "a\nb\n".
            if ((fData.length > getArgCount()) && (fData[getArgCount()] != null))
            {
                Map<String, String> options = parseOptions(fData[getArgCount()]);

                String arg_openFile = options.get(ARG__OPEN_FILE);
                if (arg_openFile != null)
                {
                    openFile = Path.fromOSString(arg_openFile);
                }

                String arg_queryLocation = options.get(ARG__QUERY_LOCATION);
                if (arg_queryLocation != null)
                {
                    queryLocation = Boolean.parseBoolean(arg_queryLocation);
                }

                String arg_cookie = options.get(ARG__COOKIE);
                if (arg_cookie != null)
                {
                    // Each ';'-separated part becomes one line; StringTokenizer skips empty parts,
                    // so "a;;b" still yields two lines.
                    StringTokenizer st = new StringTokenizer(arg_cookie, ";");
                    while (st.hasMoreTokens())
                    {
                        cookie += st.nextToken() + "\n";
                    }

                }
            }

            IProject project = projectDelegate.createProject(projectName, deviceVariant,
                sourceLocation, openFile, queryLocation);

            // Writes nothing when the delegate returned no project or the cookie is empty.
            addCookieFile(project, cookie);

            ResourceExplorerOpener.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                false);
        }
    }

    @Override
    protected int getArgCount()
    {
        // The four fixed arguments are read by index in doRun.
        return 4;
    }
}
