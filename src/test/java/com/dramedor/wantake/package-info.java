/**
 * Makes Robolectric use native graphics for every test in this package.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
package com.dramedor.wantake;
