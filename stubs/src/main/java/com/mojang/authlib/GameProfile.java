// Stand-in for authlib's GameProfile: only the members this mod uses.
package com.mojang.authlib;

public class GameProfile {
    public String getName() {
        return null;
    }
}
