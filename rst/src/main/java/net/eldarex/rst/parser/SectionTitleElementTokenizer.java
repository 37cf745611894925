/*
 * Recognises section titles while tokenizing and, as a filter, nests the flat element list into
 * sections. tokenize reads a title with an underline, or with an overline and a matching
 * underline, and restores the line pointer and returns null when the lines are not a title. filter
 * works through a SectionTitleElementFilteringContext. buildStructureModel collects body elements
 * and transitions, then calls buildSection for each title deeper than the current level, which
 * recurses into buildStructureModel; the shared cursor and level drive the nesting.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.BodyBlock;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.Section;
import net.eldarex.rst.element.SectionTitleElement;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.StructureModel;
import net.eldarex.rst.element.Transition;

public class SectionTitleElementTokenizer
    extends StructureElementTokenizerBase
{
    private static final String SECTION_ADORNMENTS = "'!\"#',$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    /**
     * An underline shorter than the title is an error only from this length upward; shorter ones
     * are not taken as adornment at all.
     */
    private static final int MIN_UNDERLINE_LENGTH = 4;

    public String getName() {
        return "section title";
    }

    public StructureElement[] tokenize(RstParserContext context) {
        LinesTokenizer lines = context.getLines();
        int startpoint = lines.getPointer();
        int savepoint = startpoint;

        String overline;
        String title;
        String underline;
        String firstLine = lines.readLine();
        if (RstUtils.isBlankLine(firstLine)) {
            lines.setPointer(savepoint);
            return null;
        }
        String secondLine = lines.readLine();
        if (RstUtils.isBlankLine(secondLine)) {
            lines.setPointer(savepoint);
            return null;
        }
        int titleIdx;
        // The underline form is tested first, so two identical adornment lines are read as an
        // underlined title whose text is the first line.
        if (isSectionAdornment(secondLine)) {
            overline = null;
            title = firstLine;
            titleIdx = startpoint;
            underline = secondLine;
        } else if (isSectionAdornment(firstLine)) {
            overline = firstLine;
            title = secondLine;
            titleIdx = startpoint + 1;
            underline = lines.readLine();
            // The line after the title must equal the overline exactly. The error code says how it
            // failed: E10020 for a different adornment, E10002 for a blank line, E10019 otherwise.
            if (underline == null || !underline.equals(overline)) {
                throw new IllegalFormatRuntimeException(
                    (isSectionAdornment(underline)
                     ? "E10020"
                     : (RstUtils.isBlankLine(underline)
                        ? "E10002" : "E10019"))).setPreviousPosition(lines);
            }
        } else {
            lines.setPointer(savepoint);
            return null;
        }

        // Example with the title "Introduction": an underline "==", shorter than four characters,
        // returns null so other tokenizers can try these lines. An underline "=====" is an error:
        // E10028 at the title's position when overlined, E10029 otherwise.
        if (underline.length() < RstUtils.getRawLength(title)) {
            if (underline.length() < MIN_UNDERLINE_LENGTH) {
                lines.setPointer(savepoint);
                return null;
            }
            if (overline != null) {
                throw new IllegalFormatRuntimeException("E10028").setLineNumber(
                    startpoint + 1);
            } else {
                throw new IllegalFormatRuntimeException("E10029").setPreviousPosition(
                    lines);
            }
        }

        Text titleText = new Text(title, titleIdx);

        // The level is requested from the context using the adornment character and whether an
        // overline is present. The refname is the raw title line.
        return wrapAsArray(
            new SectionTitleElement(RstUtils.tokenizeTextModel(titleText)).setLevel(
                context.getSectionLevel(underline.charAt(0),
                                        overline != null)).setRefname(title));
    }

    /**
     * True only for a non-empty line made of one character from SECTION_ADORNMENTS repeated, e.g.
     * "-----" but not "-=-=" or "==x".
     */
    boolean isSectionAdornment(String line) {
        if (line == null || line.length() == 0) {
            return false;
        }
        char ch = line.charAt(0);
        if (SECTION_ADORNMENTS.indexOf(ch) < 0) {
            return false;
        }
        for (int i = 1; i < line.length(); i++) {
            if (line.charAt(i) != ch) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any element left over after building the model could not be placed, for example a body
     * element after a section. Neither the document nor its last section may end with a
     * transition.
     */
    public StructureElement[] filter(StructureElement[] elements) {
        SectionTitleElementFilteringContext context = new SectionTitleElementFilteringContext(
            elements);
        StructureModel structureModel = buildStructureModel(context);
        StructureElement element = context.getStructureElements().peekElement();
        if (element != null) {
            throw new IllegalFormatRuntimeException("E10022",
                                             RstUtils.getElementType(element)).setLineNumber(
                                                 element.getLineNumber());
        }
        // Walks down through the last section at each depth until it reaches a list whose last
        // element is not a section. For [paragraph, section A [section B [paragraph,
        // transition]]], the walk stops in B and the trailing transition raises E10023.
        StructureElement[] modelElements = structureModel.getElements();
        StructureElement[] lastElements = modelElements;
        while (lastElements.length > 0
            && lastElements[lastElements.length - 1] instanceof Section) {
            lastElements = ((Section) lastElements[lastElements.length - 1]).getElements();
        }
        if (lastElements.length > 0
            && lastElements[lastElements.length - 1] instanceof Transition) {
            throw new IllegalFormatRuntimeException("E10023").setLineNumber(
                lastElements[lastElements.length - 1].getLineNumber());
        }
        return modelElements;
    }

    StructureModel buildStructureModel(
        SectionTitleElementFilteringContext context) {
        StructureElements structureElements = context.getStructureElements();
        List elementList = new ArrayList();
        // transition starts true, so a transition before any other element raises E10001 and two
        // transitions in a row raise E10027. The same codes are used again in the section run
        // below.
        int startpoint = structureElements.getPointer();
        boolean transition = true;
        StructureElement element;
        while ((element = structureElements.peekElement()) != null) {
            if (element instanceof Transition) {
                if (transition) {
                    throw new IllegalFormatRuntimeException(
                        (structureElements.getPointer() == startpoint
                         ? "E10001" : "E10027"));
                }
                elementList.add(structureElements.readElement());
                transition = true;
            } else {
                // An element that is neither a body element nor a transition, such as a section
                // title, ends this run and stays on the cursor.
                BodyElement bodyElement = buildBodyElement(context);
                if (bodyElement == null) {
                    break;
                }
                elementList.add(bodyElement);
                transition = false;
            }
        }

        // Only a title deeper than the current level starts child sections; a title at the same or
        // a shallower level is left for an enclosing call. With title levels 1, 2, 1: at level 0
        // the first title opens a level-1 section, inside which the level-2 title nests. The
        // second level-1 title is not deeper than 1, so the inner call returns and the outer loop
        // makes it a sibling section.
        if (element instanceof SectionTitleElement
            && ((SectionTitleElement) element).getLevel()
                > context.getSectionLevel()) {
            elementList.add(buildSection(context));
            startpoint = structureElements.getPointer();
            transition = true;

            while ((element = structureElements.peekElement()) != null) {
                if (element instanceof Transition) {
                    if (transition) {
                        throw new IllegalFormatRuntimeException(
                            (structureElements.getPointer() == startpoint
                             ? "E10001" : "E10027"));
                    }
                    elementList.add(structureElements.readElement());
                    transition = true;
                } else if (element instanceof SectionTitleElement
                           && ((SectionTitleElement) element).getLevel()
                               > context.getSectionLevel()) {
                    elementList.add(buildSection(context));
                    transition = false;
                } else {
                    // A body element after sections also ends the loop and stays on the cursor,
                    // and filter then reports it as E10022.
                    break;
                }
            }
        }
        return new StructureModel(
            (StructureElement[]) elementList.toArray(new StructureElement[0]));
    }

    /**
     * Collects consecutive body elements into a block, or returns null when the cursor is not on a
     * body element.
     */
    BodyBlock buildBodyBlock(SectionTitleElementFilteringContext context) {
        List elementList = new ArrayList();
        BodyElement bodyElement;
        while ((bodyElement = buildBodyElement(context)) != null) {
            elementList.add(bodyElement);
        }
        if (elementList.size() == 0) {
            return null;
        }
        return new BodyBlock((BodyElement[]) elementList.toArray(
            new BodyElement[0]));
    }

    BodyElement buildBodyElement(SectionTitleElementFilteringContext context) {
        StructureElements structureElements = context.getStructureElements();
        // At the end of the list peekElement gives null, which fails the instanceof test, so this
        // returns null without moving the cursor.
        StructureElement element = structureElements.peekElement();
        if (element instanceof BodyElement) {
            return (BodyElement) structureElements.readElement();
        }
        return null;
    }

    Section buildSection(SectionTitleElementFilteringContext context) {
        StructureElements structureElements = context.getStructureElements();
        StructureElement element = structureElements.peekElement();
        if (!(element instanceof SectionTitleElement)) {
            return null;
        }
        SectionTitleElement sectionTitle
            = (SectionTitleElement) structureElements.readElement();
        // The level is raised to this title's level while its content is built and restored
        // afterwards. Titles after this section are therefore compared against the enclosing level
        // again.
        int oldLevel = context.setSectionLevel(sectionTitle.getLevel());
        StructureModel structureModel = buildStructureModel(context);
        context.setSectionLevel(oldLevel);
        return (Section) (new Section(structureModel.getElements())).setLevel(
            sectionTitle.getLevel()).setTitle(sectionTitle.getTitle()).setRefname(
                sectionTitle.getRefname());
    }
}
