/*
 * Marks SKSApplication as the class that Hilt's component tree is built from.
 */
package com.dortero.symbols;

import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = SKSApplication.class
)
class SKSApplication_ComponentTreeDeps {
}
