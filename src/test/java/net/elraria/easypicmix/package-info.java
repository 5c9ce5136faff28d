/** Real pixels for every test here: decoding, filters, collages and screenshots need them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package net.elraria.easypicmix;

import org.robolectric.annotation.GraphicsMode;
