/**
 * Real text measuring, so that lists and tab strips have their real sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.yc.healthcare;

import org.robolectric.annotation.GraphicsMode;
