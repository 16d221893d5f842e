// Stand-in for MaterialScrollBar's INameableAdapter: an adapter that names each row with a letter for the bubble.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int element);
}
