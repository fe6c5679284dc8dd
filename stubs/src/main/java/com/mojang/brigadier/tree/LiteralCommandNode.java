// Stand-in for Brigadier's LiteralCommandNode: only the members this mod uses.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> {
}
