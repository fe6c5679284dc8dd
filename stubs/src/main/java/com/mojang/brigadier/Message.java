// Stand-in for Brigadier's Message: only the members this mod uses.
package com.mojang.brigadier;

public interface Message {
}
