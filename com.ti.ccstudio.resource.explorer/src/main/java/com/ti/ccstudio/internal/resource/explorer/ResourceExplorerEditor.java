/*
 * An Eclipse editor that splits its area into a tree of catalogue nodes and a Browser. The tree
 * takes the plug-in's root when the controls are created. Selecting a node that has an href loads
 * that href in the browser, whether the selection comes from a click or from selectNode, which
 * walks a path of labels. Links in the shown pages call the Browser function liveAction, which
 * creates the named LiveAction, hands it the link's arguments and the page URL, and runs it on a
 * new thread.
 */
package com.ti.ccstudio.internal.resource.explorer;

import com.ti.ccstudio.internal.resource.explorer.elements.BaseItem;
import com.ti.ccstudio.internal.resource.explorer.liveactions.LiveAction;
import com.ti.ccstudio.resource.explorer.IResourceExplorer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.EditorPart;

/**
 * The Resource Explorer: the catalogue tree beside a Browser that shows the page of the selected
 * entry. The pages' links call the live actions through the Browser function liveAction.
 */
public class ResourceExplorerEditor extends EditorPart implements IResourceExplorer
{
    public static final String ID = "com.ti.ccstudio.resource.explorer.editor";

    /**
     * The explorer's input: all are equal, so opening again brings back the open explorer.
     */
    public static class Input extends PlatformObject implements IEditorInput
    {
        @Override
        public boolean exists()
        {
            return false;
        }

        @Override
        public ImageDescriptor getImageDescriptor()
        {
            return null;
        }

        @Override
        public String getName()
        {
            return "Resource Explorer";
        }

        /**
         * Null means the workbench cannot save this input, so the explorer is not reopened on the
         * next start.
         */
        @Override
        public IPersistableElement getPersistable()
        {
            return null;
        }

        @Override
        public String getToolTipText()
        {
            return getName();
        }

        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof Input;
        }

        /**
         * One fixed hash for every input, as the equals above requires.
         */
        @Override
        public int hashCode()
        {
            return Input.class.hashCode();
        }
    }

    private TreeViewer fTree;
    private Browser fBrowser;

    @Override
    public void init(IEditorSite site, IEditorInput input)
    {
        setSite(site);
        setInput(input);
        setPartName(input.getName());
    }

    @Override
    public void createPartControl(Composite parent)
    {
        SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
        // SWT.SINGLE keeps at most one node selected, so the listener's first element is the whole
        // selection.
        fTree = new TreeViewer(sash, SWT.SINGLE | SWT.BORDER);
        fTree.setContentProvider(new ITreeContentProvider()
        {
            @Override
            public Object[] getElements(Object input)
            {
                // The input is the root item, whose children form the top level; the root itself
                // is not shown.
                return getChildren(input);
            }

            @Override
            public Object[] getChildren(Object parent)
            {
                BaseItem[] children = ((BaseItem)parent).getChildren();
                return children == null ? new Object[0] : children;
            }

            @Override
            public Object getParent(Object element)
            {
                // There is no parent lookup; selectNode hands the tree whole TreePaths instead.
                return null;
            }

            @Override
            public boolean hasChildren(Object element)
            {
                return getChildren(element).length > 0;
            }
        });
        fTree.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return ((BaseItem)element).getLabel();
            }
        });

        fBrowser = new Browser(sash, SWT.NONE);
        new BrowserFunction(fBrowser, "liveAction")
        {
            /**
             * The first argument is the simple name of a LiveAction class, the rest its data.
             */
            @Override
            public Object function(Object[] arguments)
            {
                try
                {
                    // For example, liveAction('ImportProjectAction','/x/blink') loads
                    // ImportProjectAction from LiveAction's package through its no-argument
                    // constructor and gets the data {"/x/blink"}. A missing class, a class that is
                    // not a LiveAction, or a call with no arguments throws, and the exception is
                    // only logged.
                    LiveAction action = (LiveAction)Class.forName(LiveAction.class.getPackage()
                        .getName() + "." + arguments[0]).getDeclaredConstructor().newInstance();
                    String[] data = new String[arguments.length - 1];
                    for (int i = 0; i < data.length; i++)
                    {
                        // JavaScript numbers arrive as Double, so 1 becomes 1.0.
                        data[i] = String.valueOf(arguments[i + 1]);
                    }
                    // The action gets the URL of the page that held the link. It then runs on its
                    // own thread so that the Browser callback returns at once, which means any
                    // widget work in it needs the display thread.
                    action.setInitializationData(data, fBrowser.getUrl());
                    new Thread(action).start();
                }
                catch (Exception e)
                {
                    ResourceExplorerPlugin.log(e);
                }
                return null;
            }
        };

        fTree.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                BaseItem item = (BaseItem)((IStructuredSelection)event.getSelection())
                    .getFirstElement();
                // Nodes without an href, such as folders, leave the previous page in the browser.
                if ((item != null) && (item.getHref() != null))
                {
                    fBrowser.setUrl(item.getHref());
                }
            }
        });
        getSite().setSelectionProvider(fTree);
        // Weights 1 and 3 give the tree a quarter of the width. SashForm needs one weight per
        // child, so this call must follow the creation of both.
        sash.setWeights(1, 3);
        // The root is read once here, so a later setRoot does not change an open tree.
        fTree.setInput(ResourceExplorerPlugin.getDefault().getRoot());
    }

    @Override
    public void selectNode(String path)
    {
        ITreeContentProvider content = (ITreeContentProvider)fTree.getContentProvider();
        Object node = fTree.getInput();
        List<Object> segments = new ArrayList<Object>();
        // Each label is matched among the children of the node reached so far: for A/B, the root's
        // child A, then A's child B. When several children share a label, the last one wins. A
        // missing label returns before anything is selected. Otherwise the selection is set with
        // reveal, which expands the path and fires the listener that loads the page.
        for (String label : path.split("/"))
        {
            Object next = null;
            for (Object child : content.getChildren(node))
            {
                if (((BaseItem)child).getLabel().equals(label))
                {
                    next = child;
                }
            }
            if (next == null)
            {
                return;
            }
            segments.add(next);
            node = next;
        }
        fTree.setSelection(new TreeSelection(new TreePath(segments.toArray())), true);
    }

    @Override
    public void setFocus()
    {
        fTree.getControl().setFocus();
    }

    @Override
    public void doSave(IProgressMonitor monitor)
    {
    }

    @Override
    public void doSaveAs()
    {
    }

    /**
     * The editor is never dirty, so the workbench never asks to save and the empty save methods
     * are not needed.
     */
    @Override
    public boolean isDirty()
    {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed()
    {
        return false;
    }
}
