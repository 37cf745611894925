package net.eldarex.rst.element;

/**
 * 本体となる要素を表す文書構造モデル要素です。
 */
public interface BodyElement extends StructureElement {}
