package net.eldarex.rst.element;

/**
 * {@link StructureElement}の基本クラスです。
 */
public abstract class StructureElementBase extends ElementBase implements StructureElement {
}
