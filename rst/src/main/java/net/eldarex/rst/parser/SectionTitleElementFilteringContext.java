/*
 * Shared state for SectionTitleElementTokenizer.filter: a cursor over the flat element list and
 * the level of the section being built, starting at 0. setSectionLevel returns the previous level
 * so a recursive caller can restore it.
 */
package net.eldarex.rst.parser;

import net.eldarex.rst.element.StructureElement;

public class SectionTitleElementFilteringContext
{
    private StructureElements elements_;

    private int sectionLevel_;

    public SectionTitleElementFilteringContext(StructureElement[] elements) {
        elements_ = new StructureElements(elements);
    }

    public StructureElements getStructureElements() {
        return elements_;
    }

    public int getSectionLevel() {
        return sectionLevel_;
    }

    int setSectionLevel(int level) {
        int oldLevel = sectionLevel_;
        sectionLevel_ = level;
        return oldLevel;
    }
}
