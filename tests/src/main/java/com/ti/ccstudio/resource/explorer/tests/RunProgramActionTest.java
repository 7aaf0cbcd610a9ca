/*
 * Runs a shell script through RunProgramAction and waits for the file it creates, which shows the
 * working folder that was used. A second test checks that a missing program leads to the Run
 * Program dialog.
 */
package com.ti.ccstudio.resource.explorer.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.internal.resource.explorer.liveactions.RunProgramAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;

/**
 * Running a program from a page.
 */
public class RunProgramActionTest
{
    @Test
    public void runsTheProgramInItsWorkingFolder() throws Exception
    {
        final Path dir = Files.createTempDirectory("a run");
        Path script = dir.resolve("run.sh");
        Files.writeString(script, "#!/bin/sh\ntouch ran.txt\n");
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwx------"));
        Files.createDirectories(dir.resolve("work"));

        // With no working folder, ran.txt appears in dir, the page's folder, and it appears later
        // than run returns, hence waitFor.
        Ui.run(new RunProgramAction(), dir, script.toString());
        Ui.waitFor(() -> Files.exists(dir.resolve("ran.txt")));
        // A relative working folder resolves against baseDir.
        Ui.run(new RunProgramAction(), dir, script.toString(), "work");
        Ui.waitFor(() -> Files.exists(dir.resolve("work/ran.txt")));
    }

    @Test
    public void showsAnErrorWhenTheProgramCannotStart() throws Exception
    {
        boolean[] answered = Ui.answer("Run Program", -1, true);
        Ui.run(new RunProgramAction(), Files.createTempDirectory("run"), "/nonexistent/program");
        assertTrue(answered[0]);
    }
}
