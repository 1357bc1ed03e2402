/*
 * Provides an emoji String built from a supplementary code point, so it is two chars long.
 */
package io.greenhouse.recruiting.ui.text;

public class Emoji {

    public static final String FACE_DISAPPOINTED = new String(Character.toChars(0x1F61E));

}
