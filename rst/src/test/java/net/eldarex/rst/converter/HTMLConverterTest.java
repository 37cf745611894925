/*
 * Tests the parser and the HTML converter together on small rst texts. The html helper parses
 * lines and converts them with no template, so only the document markup comes back. It also turns
 * ConverterBase.SP into newlines so that expected fragments can be written with \n. Most tests
 * check fragments with assertContains rather than whole pages. assertError checks that malformed
 * text throws IllegalFormatRuntimeException with a given key and line number. The Note classes
 * show the extension path: a generator registered on the parser builds Note elements, and a
 * converter registered on HTMLConverter renders them, as api shows.
 */
package net.eldarex.rst.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Locale;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.directive.converter.DirectiveHTMLConverterBase;
import net.eldarex.rst.directive.element.DirectiveBase;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.directive.parser.DirectiveGeneratorBase;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.parser.RstParser;

import org.junit.Test;

/**
 * rst text in, HTML out, through RstParser and HTMLConverter as the launchers join them.
 */
public class HTMLConverterTest {
    static String html(String... lines) {
        StringBuffer sb = new StringBuffer();
        // setTemplate returns the converter, so the call can be chained; passing null leaves out
        // the page wrapper with <title> and charset.
        new HTMLConverter().setTemplate(null).convert(new RstParser().parse(lines), sb);
        return sb.toString().replace(ConverterBase.SP, "\n");
    }

    static void assertContains(String html, String... fragments) {
        for (String fragment : fragments) {
            // Each fragment is checked on its own, and the failure message shows the missing one
            // together with the full output.
            assertTrue("missing " + fragment + " in:\n" + html, html.contains(fragment));
        }
    }

    /**
     * Asserts that the text is refused with the key, and that the bundle has a message for it.
     */
    static void assertError(String key, int lineNumber, String... lines) {
        try {
            html(lines);
            // fail throws AssertionError, which the catch below does not catch, so text that
            // parses without error fails the test.
            fail("no " + key);
        } catch (IllegalFormatRuntimeException ex) {
            // The exception message is the bare key such as "E10029"; the readable text comes only
            // from getMessageDetail for a locale.
            assertEquals(key, ex.getMessage());
            assertEquals(lineNumber, ex.getLineNumber());
            assertFalse(ex.getMessageDetail(Locale.ENGLISH).isEmpty());
        }
    }

    @Test
    public void sections() {
        // The overlined "=" title and the "-" title after it become the document title and
        // subtitle. Overline and underline-only styles count as different levels, so One and Two
        // take h3 and Deep takes h4. The "----------" between paragraphs is a transition and
        // becomes <hr>.
        String html = html("=====", "Title", "=====", "", "Sub", "---", "", "One", "===", "",
            "Para.", "", "----------", "", "More.", "", "Two", "===", "", "Deep", "~~~~", "",
            "Text.");
        assertContains(html, "<div class=\"document\" id=\"title\">",
            "<h1 class=\"title\">Title</h1>", "<h2 class=\"subtitle\">Sub</h2>",
            "<div class=\"section\" id=\"one\">\n<h3><a name=\"one\">One</a></h3>",
            "<p>Para.</p>\n<hr class=\"docutils\" />\n<p>More.</p>",
            "<h3><a name=\"two\">Two</a></h3>", "<h4><a name=\"deep\">Deep</a></h4>");
        // Two top-level sections: no document title, levels by order of first use.
        html = html("A", "=", "", "B", "-", "", "C", "=");
        // With two top-level sections nothing is promoted: A takes the "=" style as level 1 and B
        // takes "-" as level 2, so C, back on "=", is h1 again.
        assertContains(html, "<div class=\"document\">\n<div class=\"section\" id=\"a\">",
            "<h1><a name=\"a\">A</a></h1>", "<h2><a name=\"b\">B</a></h2>",
            "<h1><a name=\"c\">C</a></h1>");
    }

    @Test
    public void sectionAndTransitionErrors() {
        // The inputs in turn: an underline shorter than its title, an overline whose underline
        // differs, a transition at the end, one at the start, two transitions in a row, and a
        // title inside a list item.
        assertError("E10029", 2, "Introduction", "=====");
        assertError("E10020", 3, "=====", "Title", "-----");
        assertError("E10023", 3, "Para.", "", "----");
        assertError("E10001", 0, "----", "", "Para.");
        assertError("E10027", 0, "A.", "", "----", "", "----", "", "B.");
        assertError("E10022", 3, "- item", "", "  Title", "  =====");
    }

    @Test
    public void inlineMarkup() {
        // Roles work as a prefix (:emphasis:`e`) or a suffix (`s`:strong:). Plain backquotes give
        // <cite>, a bare URI becomes a link, and < and > are escaped.
        assertEquals("<div class=\"document\">\n<p><em>em</em> <strong>strong</strong> "
            + "<tt class=\"docutils literal\"><span class=\"pre\">lit *x*</span></tt> "
            + "<cite>cite</cite> <em>e</em> <strong>s</strong> <cite>t</cite> "
            + "<a class=\"reference\" href=\"http://example.com/a\">http://example.com/a</a> "
            + "a*b &lt;c&gt;</p>\n</div>\n",
            html("*em* **strong** ``lit *x*`` `cite` :emphasis:`e` `s`:strong:",
                ":title-reference:`t` http://example.com/a a\\*b <c>"));
        // An escape after a space keeps the backslash with the character it escapes, and an
        // escaped backslash gives one backslash.
        assertContains(html("escape \\*not emphasis\\*.", "", "a \\*b", "", "a \\`b", "",
            "a \\|b", "", "a \\**b** c", "", "A literal back\\\\slash, a\\\\b and end\\\\", "",
            "*a\\\\* and **x\\\\** b"), "<p>escape *not emphasis*.</p>", "<p>a *b</p>",
            "<p>a `b</p>", "<p>a |b</p>", "<p>a **b** c</p>",
            "<p>A literal back\\slash, a\\b and end\\</p>",
            "<p><em>a\\</em> and <strong>x\\</strong> b</p>");
        // The inputs are an unclosed literal, an unclosed emphasis, an unknown role, and a role
        // given both before and after.
        assertError("E00001", 1, "an ``open literal");
        assertError("E00004", 2, "an *open emphasis");
        assertError("E00005", 1, "a :unknown:`role`");
        assertError("E00003", 1, "a :emphasis:`x`:strong: both");
    }

    @Test
    public void lists() {
        // "3." starts the list with value="3", and "#." numbers items automatically. "A. Einstein"
        // followed by an unindented line is a paragraph, not a list.
        String html = html("- one", "- two", "", "  more", "", "3. three", "4. four", "",
            "(a) alpha", "(b) beta", "", "i) roman", "ii) two", "", "#. auto", "#. auto",
            "", "A. Einstein was a really", "smart dude.");
        // An item holding a blank-line continuation gets its text in <p> elements.
        assertContains(html, "<ul>\n<li>one</li>\n<li>\n<p>two</p>\n<p>more</p>\n</li>\n</ul>",
            "<ol>\n<li value=\"3\">three</li>\n<li>four</li>\n</ol>",
            "<ol style=\"list-style-type: lower-alpha;\">\n<li>alpha</li>",
            "<ol style=\"list-style-type: lower-roman;\">\n<li>roman</li>\n<li>two</li>",
            "<ol>\n<li>auto</li>\n<li>auto</li>\n</ol>",
            "<p>A. Einstein was a really smart dude.</p>");
        // Classifiers after " : " stay in the term text, and field bodies join their indented
        // continuation lines.
        html = html("term", "   def", "", "term2 : class1 : class2", "   def2", "", ":name: value",
            ":other: v", "   more", "", "-a            all", "--file=NAME   file",
            "-b, --both-long-option=ARG  long", "--out NAME    out");
        // The long "-b, --both-long-option=ARG" option spans both columns with colspan="2", so its
        // description moves to the next row after an &nbsp; cell.
        assertContains(html, "<dt>term</dt>\n<dd>def</dd>",
            "<dt>term2 : class1 : class2</dt>\n<dd>def2</dd>",
            "<th class=\"docinfo-name\">name:</th>\n<td class=\"field-body\">value</td>",
            "<td class=\"field-body\">v more</td>",
            "<td><kbd><span class=\"option\">-a</span></kbd></td>\n<td>all</td>",
            "<kbd><span class=\"option\">--file</span>=<var>NAME</var></kbd>",
            "<td colspan=\"2\"><kbd><span class=\"option\">-b</span>, ",
            "<td>&nbsp;</td>\n<td>long</td>",
            "<kbd><span class=\"option\">--out</span> <var>NAME</var></kbd></td>\n<td>out</td>");
        // Items of another kind must be set off by a blank line.
        assertError("E10018", 2, "- one", "* two");
        assertError("E10018", 3, "1. one", "2. two", "a. three");
    }

    @Test
    public void literalAndLineBlocksAndQuotes() {
        // "Code::" keeps one colon and opens a literal block that is indented relative to its
        // least indented line. Lines starting with ">" form a quoted literal block. An empty "|"
        // gives a <br /> line, and "--" in a quote gives the attribution.
        String html = html("Code::", "", "   x < 1", "     y", "", "Quoted::", "", "> a", "> b",
            "", "| one", "|", "| two", "", "  A quote.", "", "  -- Somebody");
        assertContains(html, "<p>Code:</p>\n<pre class=\"literal-block\">\nx &lt; 1\n  y\n</pre>",
            "<pre class=\"literal-block\">\n&gt; a\n&gt; b\n</pre>",
            "<div class=\"line\">one</div>\n<div class=\"line\"><br /></div>",
            "<blockquote>\n<p>A quote.</p>\n<p class=\"attribution\">&mdash;Somebody</p>\n"
                + "</blockquote>");
        // The inputs are "::" with nothing after it, "::" followed only by blank lines, and
        // indentation that follows a paragraph with no blank line.
        assertError("E10005", 2, "Text::");
        assertError("E10017", 4, "::", "", "");
        assertError("E10006", 3, "Para", "more", "  indented");
    }

    @Test
    public void tables() {
        // Column widths are 5, 5 and 6 characters, so the first takes 5/16 = 31.25%, written as
        // 31%. The "------------" line joins the first two header columns into one cell.
        String html = html("=====  =====  ======", "   Inputs     Output",
            "------------  ------", "  A      B    A or B", "=====  =====  ======",
            "False  False  False", "=====  =====  ======");
        assertContains(html, "<col width=\"31%\" />",
            "<thead valign=\"bottom\">\n<tr>\n<th colspan=\"2\">Inputs</th>\n<th>Output</th>",
            "<th>A or B</th>", "<tbody valign=\"top\">\n<tr>\n<td>False</td>");
        // "+-----+ c   |" draws a border under the first column only, so b and c form one cell
        // with rowspan="2".
        html = html("+-----+-----+", "| H1  | H2  |", "+=====+=====+", "| a   | b   |",
            "+-----+ c   |", "| d   |     |", "+-----+-----+", "| spans     |",
            "+-----------+");
        assertContains(html, "<th>H1</th>", "<td>a</td>\n<td rowspan=\"2\">b c</td>",
            "<tr>\n<td>d</td>\n</tr>", "<td colspan=\"2\">spans</td>");
        // Two header rows, and a cell spanning three rows.
        html = html("+----+----+", "| H1 | H2 |", "+----+----+", "| H3 | H4 |", "+====+====+",
            "| a  | b  |", "+----+    |", "| c  |    |", "+----+    |", "| d  |    |",
            "+----+----+");
        assertContains(html, "<th>H3</th>", "<td>a</td>\n<td rowspan=\"3\">b</td>",
            "<tr>\n<td>c</td>\n</tr>\n<tr>\n<td>d</td>\n</tr>");
        // Rows shorter than a column, and a row of one character, are rows.
        assertContains(html("=====  =====", "1", "ab", "=====  ====="),
            "<td>1</td>\n<td></td>", "<td>ab</td>\n<td></td>");
        assertError("E10021", 5, "=====  =====", "a      b", "=====  =====", "c      d");
        // The row line is shorter than the border above it.
        assertError("E10003", 2, "+-----+", "| a |", "+-----+");
    }

    @Test
    public void hyperlinks() {
        // Covers named, phrase, embedded, anonymous, internal, indirect and inline targets. "a1"
        // is a target with no URL, and it takes the next target's URL (prop). Title_ points at a
        // section, which links back to the reference's id1.
        String html = html("python_, `Docutils site`_, `embedded <http://e.com/>`_, anon__,",
            "`anon two`__, internal_, indirect_, _`inline` and `inline`_, a1_, Title_.", "",
            ".. _python: http://www.python.org/", ".. _Docutils site: http://docutils.sf.net/",
            "__ http://anon1.example/", ".. __: http://anon2.example/", ".. _indirect: python_",
            ".. _a1:", ".. _prop: http://prop.example/", "", ".. _internal:", "", "Para.", "",
            "Title", "=====", "", "Text.", "", "Other", "=====");
        assertContains(html, "<a class=\"reference\" href=\"http://www.python.org/\">python</a>",
            "href=\"http://docutils.sf.net/\">Docutils site</a>",
            "href=\"http://e.com/\">embedded</a>", "href=\"http://anon1.example/\">anon</a>",
            "href=\"http://anon2.example/\">anon two</a>", "href=\"#internal\">internal</a>",
            "href=\"http://www.python.org/\">indirect</a>",
            "<a class=\"target\" id=\"inline\" name=\"inline\">inline</a>",
            "href=\"#inline\">inline</a>", "href=\"http://prop.example/\">a1</a>",
            "<a class=\"reference\" href=\"#title\" id=\"id1\" name=\"id1\">Title</a>",
            "<h1><a href=\"#id1\" name=\"title\">Title</a></h1>",
            "<a class=\"target\" id=\"internal\" name=\"internal\"></a>\n<p>Para.</p>");
        // An explicit target wins over a section title of the same name.
        assertContains(html("Intro_", "", ".. _intro: http://x/", "", "Intro", "=====", "", "A",
            "", "B", "="), "href=\"http://x/\">Intro</a>");
        // The promoted document title stays a target: the document's id.
        assertContains(html("Doc", "===", "", "See Doc_."), "<div class=\"document\" id=\"doc\">",
            "href=\"#doc\"");
        // The inputs are a reference with no target, a target defined twice, more anonymous
        // references than anonymous targets, and two targets that point at each other.
        assertError("E20001", 1, "missing_");
        assertError("E20002", 1, "dup_", "", ".. _dup: http://a/", ".. _dup: http://b/");
        assertError("E20003", 0, "x__ and y__", "", "__ http://a/");
        assertError("E20004", 1, ".. _a: b_", ".. _b: a_");
    }

    @Test
    public void footnotesAndCitations() {
        // The footnotes take id1 to id4 and their references id5 onward. [#lab]_ is used twice, so
        // its footnote lists two back-references. The second "*" footnote is shown as &dagger;.
        String html = html("[1]_ [#]_ [#lab]_ [*]_ [*]_ [CIT]_ [#lab]_", "", ".. [1] manual",
            ".. [#] auto", ".. [#lab] labelled", ".. [*] star", ".. [*] dagger", ".. [CIT] cited");
        assertContains(html,
            "<a class=\"footnote-reference\" href=\"#id1\" name=\"id5\">[1]</a>",
            "<a class=\"footnote-reference\" href=\"#id2\" name=\"id6\">[2]</a>",
            "<a class=\"footnote-reference\" href=\"#lab\" name=\"id7\">[3]</a>",
            "href=\"#id3\" name=\"id8\">[*]</a>", "href=\"#id4\" name=\"id9\">[&dagger;]</a>",
            "<a class=\"citation-reference\" href=\"#cit\" name=\"id10\">[CIT]</a>",
            "<td class=\"label\"><a class=\"fn-backref\" href=\"#id5\" name=\"id1\">[1]</a>"
                + "</td><td>manual</td>",
            "<table class=\"docutils footnote\" frame=\"void\" id=\"lab\" rules=\"none\">",
            "<a name=\"lab\">[3]</a></td><td><em>(<a class=\"fn-backref\" href=\"#id7\">1</a>, "
                + "<a class=\"fn-backref\" href=\"#id11\">2</a>)</em> labelled",
            "<table class=\"docutils citation\" frame=\"void\" id=\"cit\" rules=\"none\">");
        // Auto-numbering skips the numbers of manual footnotes.
        assertContains(html("[#]_ [#]_", "", ".. [#] a", ".. [2] b", ".. [#] c"),
            "href=\"#id1\" name=\"id4\">[1]</a>", "href=\"#id3\" name=\"id5\">[3]</a>");
        // Two automatic references but one automatic footnote; and a reference to a footnote that
        // does not exist.
        assertError("E20006", 1, "[#]_ [#]_", "", ".. [#] only one");
        assertError("E20001", 1, "[9]_");
    }

    @Test
    public void comments() {
        // A comment's lines become one HTML comment, joined by a newline.
        assertContains(html(".. A comment", "   on two lines.", "", "Text."),
            "<!-- A comment\non two lines. -->\n<p>Text.</p>");
    }

    @Test
    public void directives() {
        // A "contents" directive without an argument gets the title "Contents". A :target: wraps
        // the image in a link. A |logo| substitution with _ or __ becomes a link to the named or
        // anonymous target.
        String html = html("Doc", "===", "", ".. contents::", "", "First", "-----", "",
            ".. image:: pic.png", "   :alt: A picture", "   :target: http://example.com/", "",
            ".. figure:: fig.png", "   :figwidth: 300", "   :figclass: wide", "   :align: center",
            "", "   The caption.", "", "Second", "------", "",
            "|logo| and |logo|_ and |logo|__", "", ".. |logo| image:: logo.png",
            ".. _logo: http://logo.example/", "__ http://anon.example/");
        assertContains(html,
            "<div class=\"contents topic\" id=\"contents\">\n<p class=\"topic-title first\">"
                + "<a name=\"contents\">Contents</a></p>\n<ul>\n<li><a class=\"reference\" "
                + "href=\"#first\" id=\"id1\" name=\"id1\">First</a></li>",
            "<h2><a href=\"#id1\" name=\"first\">First</a></h2>",
            "<a href=\"http://example.com/\"><img alt=\"A picture\" src=\"pic.png\" /></a>",
            "<div class=\"wide\" style=\"width: 300px\">\n<div align=\"center\">"
                + "<img align=\"center\" src=\"fig.png\" /></div>\n<p>The caption.</p>",
            "<p><img alt=\"logo\" src=\"logo.png\" /> and <a class=\"reference\" "
                + "href=\"http://logo.example/\"><img alt=\"logo\" src=\"logo.png\" /></a> and "
                + "<a class=\"reference\" href=\"http://anon.example/\"><img alt=\"logo\"");
        // A title given as argument becomes the topic name, id "index".
        assertContains(html(".. contents:: Index", "", "A", "=", "", "B", "="),
            "<a name=\"index\">Index</a>", "href=\"#b\" id=\"id2\" name=\"id2\">B</a>");
        // The inputs are an unknown directive, an image with no argument, and an unknown option
        // reported on the option's line; the last is an undefined substitution.
        assertError("E10010", 1, ".. unknown:: x");
        assertError("E10016", 1, ".. image::");
        assertError("E10014", 3, ".. image:: a.png", "   :nosuch: x");
        assertError("E20005", 1, "|nosub|");
    }

    /** A directive of the user's own: ".. note:: text". */
    public static class Note extends DirectiveBase {
        public String getDirectiveType() {
            return "note";
        }
    }

    static class NoteGenerator extends DirectiveGeneratorBase {
        public String getType() {
            return "note";
        }

        public Class getElementClass() {
            return Note.class;
        }

        public String[] getOptionNames() {
            return new String[0];
        }

        /**
         * The argument is required and read as a string, and no options or content are accepted,
         * so ".. note:: text" is the whole syntax.
         */
        public int getArgumentExistenceType() {
            return REQUIRED;
        }

        public int getArgumentValueType() {
            return V_STRING;
        }

        public int getOptionExistenceType() {
            return NONE;
        }

        public int getContentExistenceType() {
            return NONE;
        }

        public Directive generate(GenericDirective directive) {
            // Only the argument is carried over from the generic directive into the Note.
            return new Note().setArgument(directive.getArgument());
        }
    }

    static class NoteConverter extends DirectiveHTMLConverterBase {
        public Class getElementClass() {
            return Note.class;
        }

        public void convertAsBlock(Directive directive, Object out) {
            // Writes the argument as given, with no HTML escaping.
            getStringBuffer(out).append("<div class=\"note\">")
                .append(((Note) directive).getArgument()).append("</div>");
        }
    }

    @Test
    public void api() throws Exception {
        String text = "Title\n=====\n\nSome *text*.\n\nPart\n----\n\n.. note:: Mind the gap\n";
        // The parser returns itself from registerDirectiveGenerator, so "note" is known only to
        // this parse.
        Document document = new RstParser().registerDirectiveGenerator(new NoteGenerator())
            .parse(new StringReader(text));
        HTMLConverter converter = new HTMLConverter();
        // The default template is still set here, so this first page is a full page with <title>
        // and charset.
        converter.registerDirectiveConverter(new NoteConverter());
        StringBuffer page = new StringBuffer();
        converter.convert(document, page);
        assertContains(page.toString(), "<title>Title</title>", "charset=UTF-8",
            "<div class=\"note\">Mind the gap</div>");

        StringBuffer bare = new StringBuffer();
        // Settings stay on the same converter: no template, and headings shifted so that the title
        // is h2 and the "-" section is h3.
        converter.setTemplate(null).setMinimunHLevel(2).convert(document, bare);
        assertTrue(bare.toString().startsWith("<div class=\"document\" id=\"title\">"));
        assertContains(bare.toString(), "<h2 class=\"title\">Title</h2>",
            "<h3><a name=\"part\">Part</a></h3>");

        // The text is cut before the note, because the two parsers below have no Note generator.
        String plain = text.substring(0, text.indexOf("\n\n.. note::"));
        // Parsing from a Reader and from split lines must give equal Documents, and a different
        // title must make them unequal.
        assertEquals(new RstParser().parse(new StringReader(plain)),
            new RstParser().parse(plain.split("\n")));
        assertFalse(new RstParser().parse(new StringReader(plain)).equals(
            new RstParser().parse(new String[] {"Other", "=====", "", "Some *text*."})));
    }
}
