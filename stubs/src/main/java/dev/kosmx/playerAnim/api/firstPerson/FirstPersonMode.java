// Stand-in for playerAnimator's FirstPersonMode: only the members this mod uses.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    THIRD_PERSON_MODEL;
}
