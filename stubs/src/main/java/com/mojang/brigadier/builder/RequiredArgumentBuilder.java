// Stand-in for Brigadier's RequiredArgumentBuilder: only the members this mod uses.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
}
