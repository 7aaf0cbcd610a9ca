/*
 * Runs the import, create and create-from-spec live actions through Ui.run, as from a page in a
 * temporary folder, and inspects the resulting workspace projects. Relative paths in the arguments
 * resolve against that folder, and cookie options end up in each project's .cookie file. Dialogs
 * that ask for a device are answered ahead of time with Ui.answer, and every project is deleted
 * after each test so that names can be reused.
 */
package com.ti.ccstudio.resource.explorer.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.internal.resource.explorer.liveactions.CreateProjectAction;
import com.ti.ccstudio.internal.resource.explorer.liveactions.CreateProjectFromSpecAction;
import com.ti.ccstudio.internal.resource.explorer.liveactions.ImportProjectAction;
import com.ti.ccstudio.stubs.ProjectDelegate;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The project actions, run as the explorer runs them, through the project
 * delegate of the stand-in.
 */
public class ProjectActionsTest
{
    private final IWorkspaceRoot fRoot = ResourcesPlugin.getWorkspace().getRoot();

    @AfterEach
    public void deleteProjects() throws Exception
    {
        for (IProject project : fRoot.getProjects())
        {
            // Deleting with content and with force keeps a leftover project or its folder from
            // clashing with the next test.
            project.delete(true, true, null);
        }
    }

    @Test
    public void importsARelativeLocationWithItsCookie() throws Exception
    {
        Path dir = Ui.projectFolder("imported");
        // proj resolves against the baseDir dir, and the test expects the two semicolons in the
        // cookie to become a line break.
        Ui.run(new ImportProjectAction(), dir, "proj", "queryLocation, cookie:a=1;;b=2");
        IProject project = fRoot.getProject("imported");
        assertTrue(project.isOpen());
        assertEquals("a=1\nb=2", read(project, ".cookie"));
    }

    @Test
    public void createsAProjectForTheVariantThatMatchesOrIsChosen() throws Exception
    {
        Path dir = sources();
        // The arguments are project name, device family, a device pattern, the source folder
        // relative to baseDir and options, and MSP430G.* is expected to pick MSP430G2553 with no
        // dialog.
        Ui.run(new CreateProjectAction(), dir, "one", "MSP430", "MSP430G.*", "src", "cookie:c=3");
        IProject project = fRoot.getProject("one");
        assertEquals("int main;", read(project, "main.c"));
        assertEquals("MSP430G2553", project.getPersistentProperty(ProjectDelegate.DEVICE));
        assertEquals("c=3", read(project, ".cookie"));

        // answer must be armed before run, which blocks while the dialog is open, and closing the
        // dialog without OK must leave no project.
        boolean[] answered = Ui.answer("Device Selection", -1, false);
        Ui.run(new CreateProjectAction(), dir, "cancelled", "MSP430", "MSP430F.*", "src");
        assertTrue(answered[0] && !fRoot.getProject("cancelled").exists());
        answered = Ui.answer("Device Selection", 1, true);
        // A blank pattern comes with an absolute source path, and the dialog's second entry is
        // expected to be MSP430F5529.
        Ui.run(new CreateProjectAction(), dir, "chosen", "MSP430", " ", dir + "/src");
        assertTrue(answered[0]);
        project = fRoot.getProject("chosen");
        assertEquals("MSP430F5529", project.getPersistentProperty(ProjectDelegate.DEVICE));
        // Pressing OK with nothing selected must also create no project.
        answered = Ui.answer("Device Selection", -1, true);
        Ui.run(new CreateProjectAction(), dir, "none", "MSP430", "MSP430X.*", "src");
        assertTrue(answered[0] && !fRoot.getProject("none").exists());
    }

    @Test
    public void createsAProjectFromASpec() throws Exception
    {
        Path dir = sources();
        Files.writeString(dir.resolve("src/a.projectspec"), "<projectSpec/>");
        Ui.run(new CreateProjectFromSpecAction(), dir, dir + "/src/a.projectspec", "fromSpec",
            "TM4C123GH6PM", "cookie:d=4");
        IProject project = fRoot.getProject("fromSpec");
        assertEquals("<projectSpec/>", read(project, "a.projectspec"));
        assertEquals("int main;", read(project, "main.c"));
        assertEquals("d=4", read(project, ".cookie"));
    }

    private static Path sources() throws Exception
    {
        Path dir = Files.createTempDirectory("create");
        Files.createDirectories(dir.resolve("src"));
        Files.writeString(dir.resolve("src/main.c"), "int main;");
        return dir;
    }

    private static String read(IProject project, String file) throws Exception
    {
        // Reads the whole workspace file as UTF-8 and closes the stream.
        try (InputStream in = project.getFile(file).getContents())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
