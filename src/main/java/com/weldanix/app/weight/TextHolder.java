package com.weldanix.app.weight;

/**
 * A mutable wrapper. Its text field is public and can be reassigned after construction.
 */
public final class TextHolder {
  public CharSequence text;

  /**
   * @param text the text
   */
  public TextHolder(final CharSequence text) {
    super();

    this.text = text;
  }
}
