/*
 * Tests the command-line launchers end to end, starting a fresh java process for each run inside a
 * JUnit temporary folder. The write helpers put input files into that folder. The run helper
 * starts the child with the test's own class path, returns its merged stdout and stderr, and
 * stores its exit status in a field. The read helper fetches generated files back. Each test then
 * checks the log lines the launcher printed and the pages it wrote or did not write.
 */
package net.eldarex.rst;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line, each case run in a child java process inside a temporary folder, as a user
 * runs rst2html (HTMLLauncher) or Launcher.
 */
public class LauncherTest {
    private static final String RST2HTML = "net.eldarex.rst.HTMLLauncher";
    private static final String LAUNCHER = "net.eldarex.rst.Launcher";
    private static final String HTML_CONVERTER = "--converter=net.eldarex.rst.converter.HTMLConverter";
    /**
     * A title underlined with "=" and one paragraph with emphasis; assertPage checks the HTML this
     * gives.
     */
    private static final String DOC = "Title\n=====\n\nHello *world*.\n";

    /**
     * The rule makes a new folder for each test, so output directories such as "out" never carry
     * over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Overwritten by every call to run, so a check on it must come before the next run in the same
     * test.
     */
    private int exitCode;

    /** Runs the launcher class in a child JVM in the temporary folder; returns stdout+stderr. */
    private String run(String mainClass, String... args) throws Exception {
        // Uses the running JVM's own java binary and class path so the child loads the same
        // classes. The language and encoding properties are pinned so results don't depend on the
        // machine's defaults.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Duser.language=en",
                "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout keeps [INFO] and [ERROR] lines in one string in the order
        // printed. The working directory makes relative arguments like "doc.rst" and "out" resolve
        // inside the temporary folder.
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        // The output is read to end of stream before waiting, so the child can't stall on a full
        // pipe. The 60-second wait only bounds a child that has already closed its output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("child timed out", p.waitFor(60, TimeUnit.SECONDS));
        exitCode = p.exitValue();
        return out;
    }

    private File write(String name, String text) throws IOException {
        return write(name, text, StandardCharsets.UTF_8);
    }

    private File write(String name, String text, Charset cs) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // Creates nested parents such as "dir/sub" for the directory test.
        f.getParentFile().mkdirs();
        // Encodes with the given charset, so the encoding test can store ISO-8859-1 bytes.
        Files.write(f.toPath(), text.getBytes(cs));
        return f;
    }

    /**
     * Always decodes as UTF-8, the charset that every page checked here declares.
     */
    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()),
                StandardCharsets.UTF_8);
    }

    /**
     * Each assertion passes the whole page as its message, so a failure prints what was produced.
     */
    private static void assertPage(String html) {
        assertTrue(html, html.contains("<title>Title</title>"));
        assertTrue(html, html.contains("charset=UTF-8"));
        assertTrue(html, html.contains("lang=\"en\""));
        assertTrue(html, html.contains("<p>Hello <em>world</em>.</p>"));
    }

    @Test
    public void oneFileBecomesAWholePage() throws Exception {
        write("doc.rst", DOC);
        // The page lands in the --output directory under the input's name, with .html in place of
        // .rst.
        String out = run(RST2HTML, "--output=out", "doc.rst");
        assertTrue(out, out.contains("[INFO] Conversion started: doc.rst"));
        assertTrue(out, out.contains("[SUCCEED] Successfully converted."));
        assertPage(read("out/doc.html"));
    }

    @Test
    public void severalFilesAndADirectory() throws Exception {
        write("doc.rst", DOC);
        write("a.b.rst", DOC);
        // A missing input gives only a warning; the other files are still converted and the run
        // still succeeds.
        String out = run(RST2HTML, "--output=out", "doc.rst", "a.b.rst", "missing.rst");
        assertTrue(out, out.contains("[WARNING] inputFile does not exist: missing.rst"));
        assertTrue(out, out.contains("[SUCCEED]"));
        assertPage(read("out/doc.html"));
        // "a.b.rst" becomes "a.b.html", so only the last extension is replaced.
        assertPage(read("out/a.b.html"));

        write("dir/one.rst", DOC);
        write("dir/sub/two.rst", DOC);
        // For a directory input, its tree is mirrored directly under the output directory, without
        // the directory's own name.
        out = run(RST2HTML, "--output=out2", "dir");
        assertTrue(out, out.contains("[SUCCEED]"));
        assertPage(read("out2/one.html"));
        assertPage(read("out2/sub/two.html"));
        assertFalse(new File(tmp.getRoot(), "out2/dir").exists());
    }

    @Test
    public void inputThatIsItsOwnOutputIsRefused() throws Exception {
        write("same.rst", DOC);
        // The output is spelled "./same.rst", yet it is still recognised as the input; the input
        // must stay unchanged.
        String out = run(RST2HTML, "--output=./same.rst", "same.rst");
        assertTrue(out, out.contains("[ERROR] input and output are the same: same.rst"));
        assertFalse(out, out.contains("[SUCCEED]"));
        assertEquals(DOC, read("same.rst"));
    }

    @Test
    public void userTemplate() throws Exception {
        write("doc.rst", DOC);
        write("page.tpl", "<html lang=\"${lang}\" data-cs=\"${charset}\"><h>${title}</h>\n"
                + "<main>${document}</main></html>\n");
        // The template's ${lang}, ${charset}, ${title} and ${document} placeholders are filled in,
        // and the text around them, including the final newline, is kept as written.
        String out = run(RST2HTML, "--output=out", "--template=page.tpl", "doc.rst");
        assertTrue(out, out.contains("[SUCCEED]"));
        String html = read("out/doc.html");
        assertTrue(html, html.startsWith("<html lang=\"en\" data-cs=\"UTF-8\"><h>Title</h>\n<main>"));
        assertTrue(html, html.contains("<p>Hello <em>world</em>.</p>"));
        assertTrue(html, html.endsWith("</main></html>\n"));
    }

    @Test
    public void missingTemplateStopsTheRun() throws Exception {
        write("doc.rst", DOC);
        // A missing template stops the run before any page is written.
        String out = run(RST2HTML, "--output=out", "--template=nope.tpl", "doc.rst");
        assertTrue(out, out.contains("[ERROR] Can't find template file: nope.tpl"));
        assertTrue(out, out.contains("[FAILURE] Conversion failure."));
        assertFalse(new File(tmp.getRoot(), "out/doc.html").exists());
    }

    @Test
    public void encodingsAndLocale() throws Exception {
        // Written as ISO-8859-1, so each accented letter is one byte that decodes correctly only
        // with the matching --input-encoding.
        write("cafe.rst", "Caf\u00e9\n====\n\nCr\u00e8me.\n", StandardCharsets.ISO_8859_1);
        String out = run(RST2HTML, "--output=out", "--input-encoding=ISO-8859-1",
                "--output-encoding=UTF-8", "--locale=fr", "cafe.rst");
        assertTrue(out, out.contains("[SUCCEED]"));
        String html = read("out/cafe.html");
        assertTrue(html, html.contains("<title>Caf\u00e9</title>"));
        assertTrue(html, html.contains("<p>Cr\u00e8me.</p>"));
        assertTrue(html, html.contains("charset=UTF-8"));
        assertTrue(html, html.contains("lang=\"fr\""));
    }

    @Test
    public void usageOfTheStartedLauncher() throws Exception {
        // With no arguments, each launcher prints its own usage line and exits with 1.
        String out = run(RST2HTML);
        assertEquals(1, exitCode);
        assertTrue(out, out.startsWith("Usage: rst2html --output="));
        out = run(LAUNCHER);
        assertEquals(1, exitCode);
        assertTrue(out, out.startsWith("Usage: Launcher --converter="));
    }

    @Test
    public void unknownConverterIsReportedByName() throws Exception {
        write("in.rst", DOC);
        // The converter is refused by its class name before any output directory is created.
        String out = run(LAUNCHER, "--converter=no.such.Converter", "--output=x", "in.rst");
        assertEquals(1, exitCode);
        assertTrue(out, out.contains("Unknown converter class: no.such.Converter"));
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }

    @Test
    public void malformedRstIsReported() throws Exception {
        write("bad.rst", "Para with ``oops here.\n");
        String out = run(RST2HTML, "--output=out", "bad.rst");
        // (?m) and \R require the error line to be followed directly by the failure line; \d+
        // accepts any number after the slash.
        assertTrue(out, Pattern.compile("(?m)^\\[ERROR\\] \\(1/\\d+\\): Inline literal start-string"
                + " without end-string\\.\\R\\[FAILURE\\] Conversion failure\\.$").matcher(out).find());
        assertFalse(out, out.contains("[SUCCEED]"));
    }

    @Test
    public void genericLauncherWithHTMLConverter() throws Exception {
        write("doc.rst", DOC);
        // The generic launcher, given HTMLConverter by class name, must produce the same log and
        // page as rst2html.
        String out = run(LAUNCHER, HTML_CONVERTER, "--output=out", "doc.rst");
        assertTrue(out, out.contains("[INFO] Conversion started: doc.rst"));
        assertTrue(out, out.contains("[SUCCEED] Successfully converted."));
        assertPage(read("out/doc.html"));
    }
}
