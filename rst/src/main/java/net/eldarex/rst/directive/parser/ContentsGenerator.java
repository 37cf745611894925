/*
 * Turns a contents directive into a Contents element in two stages. generate copies the title and
 * options from the generic directive; build, meant to run after parsing, makes the list of
 * sections. buildBulletList walks sections recursively, giving each a fresh hyperlink reference
 * that points back to it, so each list entry links into the document.
 */
package net.eldarex.rst.directive.parser;

import java.util.ArrayList;
import java.util.List;

import net.eldarex.rst.IllegalFormatException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.directive.element.Contents;
import net.eldarex.rst.directive.element.GenericDirective;
import net.eldarex.rst.element.BodyElement;
import net.eldarex.rst.element.BulletList;
import net.eldarex.rst.element.BulletListItem;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.element.HyperlinkReference;
import net.eldarex.rst.element.InlineElement;
import net.eldarex.rst.element.ItemElement;
import net.eldarex.rst.element.Paragraph;
import net.eldarex.rst.element.Reference;
import net.eldarex.rst.element.Section;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.TextModel;
import net.eldarex.rst.parser.DocumentBuilder;

/**
 * {@link Contents} のためのジェネレータ.
 */
public class ContentsGenerator extends DirectiveGeneratorBase {
    private static final String[] OPTION_NAMES = new String[]{
        "backlinks", "class", "depth", "local"
    };

    public String getType() {
        return Contents.TYPE;
    }

    public Class getElementClass() {
        return Contents.class;
    }

    public String[] getOptionNames() {
        return OPTION_NAMES;
    }

    public int getArgumentExistenceType() {
        return POSSIBLE;
    }

    public int getArgumentValueType() {
        return V_TEXT;
    }

    public int getOptionExistenceType() {
        return POSSIBLE;
    }

    public int getContentExistenceType() {
        return NONE;
    }

    public Directive generate(GenericDirective directive)
            throws IllegalFormatException {
        final Contents contents = new Contents();
        // Requires a non-null TextModel argument, matching the V_TEXT value type declared above.
        final TextModel title = (TextModel)directive.getArgument();
        // Without an argument the default title "Contents" stays.
        if (title.getElements().length > 0) {
            contents.setTitle(title);
        }
        RstUtils.populateOptions(directive, contents);
        return contents;
    }

    /**
     * Uses the document's top-level elements, so the list covers the whole document wherever the
     * directive sits; a null result leaves the contents without a list.
     */
    public void build(Document document, Directive directive,
            DocumentBuilder documentBuilder) {
        final StructureElement[] elements = document.getElements();
        ((Contents)directive).setBulletList(buildBulletList(elements,
                documentBuilder));
    }

    /**
     * Returns null instead of an empty list when no Section is found, so leaf entries get no
     * nested list; only sections are visited, and other elements, with anything inside them, are
     * skipped. For example, sections A (holding A1 and A2) and B give two items: A's item has its
     * link paragraph and a two-item nested list, B's item only its paragraph.
     */
    BulletList buildBulletList(StructureElement[] elements,
                               DocumentBuilder documentBuilder) {
        final List itemList = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof Section) {
                final Section section = (Section)elements[i];
                final Reference reference
                        = new HyperlinkReference(RstUtils.toPlainText(section
                                .getTitle()))
                                .setId(documentBuilder.newId())
                                .setReferent(section);
                final Paragraph paragraph = new Paragraph(new TextModel(
                        new InlineElement[]{reference}));
                // Links the section back to the reference that points at it, so both ends of the
                // link are known.
                section.setReferences(new Reference[]{reference});
                final BulletList bulletList
                        = buildBulletList(section.getElements(),
                                documentBuilder);
                final BodyElement[] itemBodyElements;
                if (bulletList != null) {
                    itemBodyElements = new BodyElement[]{paragraph, bulletList};
                } else {
                    itemBodyElements = new BodyElement[]{paragraph};
                }
                itemList.add(new BulletListItem(itemBodyElements));
            }
        }
        if (itemList.size() == 0) {
            return null;
        }
        return new BulletList((ItemElement[])itemList
                .toArray(new ItemElement[0]));
    }
}
