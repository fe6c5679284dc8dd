// Stand-in for Minecraft's Inventory: a player's 36 main slots, the selected hotbar slot, 4 armor slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public int f_35977_;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    private final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    private ItemStack offhand = ItemStack.f_41583_;

    /** add: merges into matching stacks, then fills empty slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // This walks the main slots in order, whereas Minecraft's Inventory tries the selected
        // slot and the offhand first.
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            ItemStack held = items.get(slot);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                held.m_41764_(held.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            if (items.get(slot).m_41619_()) {
                // The whole remainder fills one slot here, even past the max stack size, which
                // Minecraft's Inventory never exceeds.
                items.set(slot, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot == 40) {
            offhand = stack;
        } else if (slot >= 36) {
            armor.set(slot - 36, stack);
        } else {
            items.set(slot, stack);
        }
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return slot == 40 ? offhand : slot >= 36 ? armor.get(slot - 36) : items.get(slot);
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return items.get(f_35977_);
    }

    /** getContainerSize */
    public int m_6643_() {
        return 41;
    }

    /** Takes every stack out, as a death does. */
    public List<ItemStack> removeAll() {
        List<ItemStack> all = new ArrayList<>();
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (!m_8020_(slot).m_41619_()) {
                all.add(m_8020_(slot));
                m_6836_(slot, ItemStack.f_41583_);
            }
        }
        return all;
    }
}
