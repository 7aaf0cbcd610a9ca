package com.ti.ccstudio.resource.explorer;

public interface IResourceExplorer
{
    /**
     * Selects and reveals the node at a '/'-separated path of labels from the root, so its page
     * shows. An unknown path changes nothing.
     */
    public void selectNode(String path);
}
