/*
 * Builds the document in one fixed sequence of passes over lists gathered from the element tree.
 * First the title and subtitle are lifted out of lone sections. Then ids are reserved and
 * assigned, footnotes are numbered, references are joined to referents, indirect targets are
 * resolved, back links are set, and last each directive's generator builds its content. idSet_ and
 * idCount_ are shared by assignIds and newId, so every id handed out, including those asked for
 * later by directive generators through this builder, differs from the ids already taken.
 */
package net.eldarex.rst.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.eldarex.rst.IllegalFormatRuntimeException;
import net.eldarex.rst.RstUtils;
import net.eldarex.rst.element.Citation;
import net.eldarex.rst.element.CitationReference;
import net.eldarex.rst.element.Comment;
import net.eldarex.rst.element.Directive;
import net.eldarex.rst.element.Document;
import net.eldarex.rst.element.Footnote;
import net.eldarex.rst.element.FootnoteReference;
import net.eldarex.rst.element.HyperlinkReference;
import net.eldarex.rst.element.HyperlinkableMarkupBlock;
import net.eldarex.rst.element.HyperlinkableReferent;
import net.eldarex.rst.element.IndirectHyperlinkTarget;
import net.eldarex.rst.element.Reference;
import net.eldarex.rst.element.Referent;
import net.eldarex.rst.element.Section;
import net.eldarex.rst.element.StructureElement;
import net.eldarex.rst.element.SubstitutionReference;

/**
 * Turns the top-level elements into the {@link Document}: it promotes the title and subtitle,
 * hands out ids, numbers the footnotes, joins every reference to its referent and lets each
 * directive build its content.
 */
public class DocumentBuilder {
    private RstParser parser_;

    private StructureElement[] elements_;

    /**
     * Every id reserved or handed out so far; assignIds and newId both add to it.
     */
    private Set idSet_ = new HashSet();

    /**
     * Only grows; newId tries the ids built from it in turn until one is free.
     */
    private int idCount_;

    public DocumentBuilder(RstParser parser, StructureElement[] elements) {
        parser_ = parser;
        elements_ = elements;
    }

    public Document build() {
        Document document = new Document(elements_);
        // The second call runs on the elements left by the first, so a subtitle is a lone section
        // directly inside the title section.
        Section titleSection = takeLoneSection(document);
        if (titleSection != null) {
            document.setTitle(titleSection.getTitle());
            Section section = takeLoneSection(document);
            if (section != null) {
                document.setSubtitle(section.getTitle());
            }
        }

        List referents = new ArrayList();
        if (titleSection != null) {
            // References to the title go to the document, whose id is the title's.
            referents.add(titleSection);
        }
        // Other referents are appended after the title section, in the order the tree yields them.
        document.gatherReferents(referents);
        List references = new ArrayList();
        document.gatherReferences(references);
        List directives = new ArrayList();
        document.gatherDirectives(directives);

        // assignIds reserves the existing ids before resolveReferences asks newId for more, so
        // those new ids cannot clash; numberFootnotes must run before resolveReferences because it
        // fills the two footnote queues.
        assignIds(referents);
        List autoFootnotes = new ArrayList();
        List symbolFootnotes = new ArrayList();
        numberFootnotes(referents, autoFootnotes, symbolFootnotes);
        resolveReferences(references, referents, directives, autoFootnotes, symbolFootnotes);
        resolveIndirectTargets(referents);
        setBackLinks(references, referents);

        // Directives are built only after every reference is joined, and this builder is passed on
        // so that generators can call newId.
        for (Iterator itr = directives.iterator(); itr.hasNext();) {
            Directive directive = (Directive) itr.next();
            parser_.getDirectiveGenerator(directive).build(document, directive, this);
        }
        return document;
    }

    /**
     * Returns a new id unique in the document: "id1", "id2", ...
     */
    public String newId() {
        String id;
        // Example: if a target already holds "id2", a counter at 0 yields "id1", and the next call
        // skips "id2" and returns "id3".
        do {
            id = "id" + (++idCount_);
        } while (!idSet_.add(id));
        return id;
    }

    /**
     * When the only element beside comments and targets is one section that ends the document,
     * its elements take its place in the document and the section is returned; else null.
     */
    Section takeLoneSection(Document document) {
        StructureElement[] elements = document.getElements();
        int idx = 0;
        // && binds tighter than ||, so the loop skips comments and any hyperlinkable markup block
        // that is not a citation.
        while (idx < elements.length
            && (elements[idx] instanceof Comment
                || elements[idx] instanceof HyperlinkableMarkupBlock
                && !(elements[idx] instanceof Citation))) {
            idx++;
        }
        // The section must be the last element; an empty document gives idx 0 against last index
        // -1 and returns null.
        if (idx != elements.length - 1 || !(elements[idx] instanceof Section)) {
            return null;
        }
        Section section = (Section) elements[idx];
        StructureElement[] sectionElements = section.getElements();
        // The section object itself is dropped: the leading elements are followed directly by the
        // section's own elements.
        StructureElement[] newElements = new StructureElement[idx + sectionElements.length];
        System.arraycopy(elements, 0, newElements, 0, idx);
        System.arraycopy(sectionElements, 0, newElements, idx, sectionElements.length);
        document.setElements(newElements);
        return section;
    }

    /**
     * The ids that targets and citations already hold are taken first; each section then gets
     * the id of its title, or a new one if that is taken, and each footnote without an id a new
     * one.
     */
    void assignIds(List referents) {
        // This first pass must finish before sections take ids, so a section whose normalized
        // title equals a target's id gets a new id instead.
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Object referent = itr.next();
            if (referent instanceof HyperlinkableReferent && !(referent instanceof Section)) {
                idSet_.add(((HyperlinkableReferent) referent).getId());
            }
        }
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Object referent = itr.next();
            if (referent instanceof Section) {
                Section section = (Section) referent;
                String id = RstUtils.normalizeId(section.getTitle());
                // add returns false when the id is taken. Example: with two sections of the same
                // title, the first keeps the normalized title and the second gets an id from
                // newId.
                section.setId(idSet_.add(id) ? id : newId());
            } else if (referent instanceof Footnote && ((Footnote) referent).getId() == null) {
                ((Footnote) referent).setId(newId());
            }
        }
    }

    /**
     * "[#]" and "[#label]" footnotes are numbered 1, 2, 3... skipping the numbers of manual
     * footnotes, and "[*]" footnotes get the orders 0, 1, 2... The unlabelled auto-numbered and
     * the symbol footnotes are gathered, in order, for the references that take them in turn.
     */
    void numberFootnotes(List referents, List autoFootnotes, List symbolFootnotes) {
        // The first pass collects footnotes in order and the labels already present, so the
        // numbering pass can skip those labels.
        List footnoteList = new ArrayList();
        Set numberSet = new HashSet();
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Object referent = itr.next();
            if (referent instanceof Footnote) {
                Footnote footnote = (Footnote) referent;
                footnoteList.add(footnote);
                if (footnote.getLabel() != null) {
                    numberSet.add(footnote.getLabel());
                }
            }
        }
        int number = 0;
        for (Iterator itr = footnoteList.iterator(); itr.hasNext();) {
            Footnote footnote = (Footnote) itr.next();
            if (footnote.isSymbolic()) {
                // The label is the footnote's position among symbol footnotes: 0, 1, 2, and so on.
                footnote.setLabel(Integer.valueOf(symbolFootnotes.size()));
                symbolFootnotes.add(footnote);
            } else if (footnote.getLabel() == null) {
                // Example: with manual footnotes labelled 1 and 3, three auto-numbered footnotes
                // get 2, 4 and 5.
                do {
                    number++;
                } while (numberSet.contains(Integer.valueOf(number)));
                footnote.setLabel(Integer.valueOf(number));
                // A labelled auto-numbered footnote is found by its name, so it is not queued for
                // references taken in order.
                if (footnote.getRefname() == null) {
                    autoFootnotes.add(footnote);
                }
            }
        }
    }

    void resolveReferences(List references, List referents, List directives,
                           List autoFootnotes, List symbolFootnotes) {
        List anonymousReferenceList = new ArrayList();
        for (Iterator itr = references.iterator(); itr.hasNext();) {
            Reference reference = (Reference) itr.next();
            if (reference instanceof SubstitutionReference) {
                SubstitutionReference substitution = (SubstitutionReference) reference;
                substitution.setSubstitutionReferent(findSubstitution(directives, substitution));
                // Type 0 needs no link target; type 2 is matched with the anonymous targets below;
                // other types go on to be resolved by name like any reference.
                if (substitution.getHyperlinkType() == 0) {
                    continue;
                } else if (substitution.getHyperlinkType() == 2) {
                    anonymousReferenceList.add(substitution);
                    continue;
                }
            }
            if (reference instanceof CitationReference) {
                // A citation reference gets its own id whatever its referent turns out to be.
                reference.setId(newId());
            }
            // The contents list's references and embedded URIs need no target.
            if (reference.getReferent() != null || reference.getRefuri() != null) {
                continue;
            }
            if (reference instanceof FootnoteReference && reference.getRefname() == null) {
                List footnotes = (((FootnoteReference) reference).isSymbolic()
                                  ? symbolFootnotes : autoFootnotes);
                // Example: three such references and two matching footnotes make the third
                // reference throw E20006.
                if (footnotes.isEmpty()) {
                    throw new IllegalFormatRuntimeException("E20006", reference.getBody())
                        .setLineNumber(reference.getLineNumber());
                }
                // Removing the head of the queue gives each footnote to one reference only, in
                // document order.
                reference.setReferent((Referent) footnotes.remove(0));
            } else if (reference.getRefname() == null) {
                // References without a name are paired with anonymous targets by position further
                // down.
                anonymousReferenceList.add(reference);
            } else {
                reference.setReferent(findReferent(referents, reference));
            }
            if (reference.getReferent() instanceof Section) {
                // The section heading links back to its reference.
                reference.setId(newId());
            }
        }

        List anonymousTargetList = new ArrayList();
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Object referent = itr.next();
            // Anonymous targets are hyperlinkable markup blocks other than citations that have no
            // refname, kept in document order.
            if (referent instanceof HyperlinkableMarkupBlock && !(referent instanceof Citation)
                && ((Referent) referent).getRefname() == null) {
                anonymousTargetList.add(referent);
            }
        }
        // The counts must match exactly, because pairing is by position; the error reports both
        // counts.
        if (anonymousReferenceList.size() != anonymousTargetList.size()) {
            throw new IllegalFormatRuntimeException("E20003",
                Integer.valueOf(anonymousReferenceList.size()),
                Integer.valueOf(anonymousTargetList.size()));
        }
        for (int i = 0; i < anonymousReferenceList.size(); i++) {
            ((Reference) anonymousReferenceList.get(i)).setReferent(
                (Referent) anonymousTargetList.get(i));
        }
    }

    /**
     * The first directive with a refname whose normalized name matches is returned; if none
     * matches, the reference's name is reported with E20005.
     */
    Directive findSubstitution(List directives, SubstitutionReference reference) {
        for (Iterator itr = directives.iterator(); itr.hasNext();) {
            Directive directive = (Directive) itr.next();
            if (directive.getRefname() != null
                && directive.getNormalizedRefname().equals(reference.getNormalizedRefname())) {
                return directive;
            }
        }
        throw new IllegalFormatRuntimeException("E20005", reference.getRefname())
            .setLineNumber(reference.getLineNumber());
    }

    /**
     * The referent with the same normalized refname whose kind accepts the reference. Explicit
     * targets come before section titles of the same name.
     */
    Referent findReferent(List referents, Reference reference) {
        String name = reference.getNormalizedRefname();
        List targetList = new ArrayList();
        List sectionList = new ArrayList();
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Referent referent = (Referent) itr.next();
            // Referents of the wrong kind are skipped even when the name matches.
            if (!name.equals(referent.getNormalizedRefname()) || !accepts(referent, reference)) {
                continue;
            }
            (referent instanceof Section ? sectionList : targetList).add(referent);
        }
        // Example: a target and a section both named "Intro" resolve to the target; two targets
        // with that name throw E20002, and no candidate at all throws E20001.
        List candidateList = (targetList.isEmpty() ? sectionList : targetList);
        if (candidateList.isEmpty()) {
            throw new IllegalFormatRuntimeException("E20001", reference.getRefname())
                .setLineNumber(reference.getLineNumber());
        }
        if (candidateList.size() > 1) {
            throw new IllegalFormatRuntimeException("E20002", reference.getRefname())
                .setLineNumber(reference.getLineNumber());
        }
        return (Referent) candidateList.get(0);
    }

    /**
     * Citations and footnotes say which references they take; directives and comments take none;
     * the other referents take every reference but citation and footnote references.
     */
    boolean accepts(Referent referent, Reference reference) {
        if (referent instanceof Citation) {
            // The citation decides for itself whether it takes this reference.
            return ((Citation) referent).isReference(reference);
        } else if (referent instanceof Directive || referent instanceof Comment) {
            return false;
        }
        // For example, a citation reference never resolves to a section or a plain target.
        return !(reference instanceof CitationReference);
    }

    /**
     * Each indirect target takes the URI of its location; a chain is followed, and a circle of
     * indirect targets is an error.
     */
    void resolveIndirectTargets(List referents) {
        List pendingList = new ArrayList();
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Object referent = itr.next();
            if (referent instanceof IndirectHyperlinkTarget) {
                IndirectHyperlinkTarget target = (IndirectHyperlinkTarget) referent;
                // A temporary HyperlinkReference with the location's name and the target's line
                // number goes through findReferent, so an unknown or ambiguous location is
                // reported at the target's line.
                target.setLocation(findReferent(referents, (Reference) new HyperlinkReference(
                    target.getLocationNormalizedRefname()).setLineNumber(
                        target.getLineNumber())));
                pendingList.add(target);
            }
        }
        // Each pass copies the URI only to targets whose location is no longer pending. Example:
        // for a pointing to b and b pointing to an external target, b resolves in the first pass
        // and a in the second.
        while (!pendingList.isEmpty()) {
            boolean resolved = false;
            for (Iterator itr = pendingList.iterator(); itr.hasNext();) {
                IndirectHyperlinkTarget target = (IndirectHyperlinkTarget) itr.next();
                if (!pendingList.contains(target.getLocation())) {
                    target.setUri(target.getLocation().getUri());
                    // Removing through the iterator lets later targets in the same pass see this
                    // one as resolved.
                    itr.remove();
                    resolved = true;
                }
            }
            // A pass that resolves nothing means every remaining target points into a circle,
            // including a target that points to itself, and the first one is reported.
            if (!resolved) {
                IndirectHyperlinkTarget target = (IndirectHyperlinkTarget) pendingList.get(0);
                throw new IllegalFormatRuntimeException("E20004", target.getRefname())
                    .setLineNumber(target.getLineNumber());
            }
        }
    }

    /**
     * Every referent gets the array of the references pointing at it, in document order.
     */
    void setBackLinks(List references, List referents) {
        // References are grouped by the referent object itself rather than by equals, keeping them
        // in the order of the references list.
        Map referenceMap = new IdentityHashMap();
        for (Iterator itr = references.iterator(); itr.hasNext();) {
            Reference reference = (Reference) itr.next();
            if (reference.getReferent() != null) {
                List list = (List) referenceMap.get(reference.getReferent());
                if (list == null) {
                    referenceMap.put(reference.getReferent(), list = new ArrayList());
                }
                list.add(reference);
            }
        }
        for (Iterator itr = referents.iterator(); itr.hasNext();) {
            Referent referent = (Referent) itr.next();
            // Back links are set for the referents list only; a reference whose referent is not in
            // it adds no back link anywhere.
            List list = RstUtils.getNonNullList((List) referenceMap.get(referent));
            referent.setReferences((Reference[]) list.toArray(new Reference[0]));
        }
    }
}
