// Stand-in fuer Minecraft: ein Gegenstand mit seinen Daten-Komponenten.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final String item;
    private final Map<String, Component> components = new LinkedHashMap<>();

    public ItemStack(String item) {
        this.item = item;
    }

    /**
     * Empty only for a null item here; Minecraft also counts air or a count below one as empty.
     */
    public boolean isEmpty() {
        return item == null;
    }

    public void set(String component, Component value) {
        components.put(component, value);
    }

    /** Gegenstand und Komponenten, z. B. {@code minecraft:barrier minecraft:custom_name='Schließen'}. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(item));
        components.forEach((key, value) -> text.append(' ').append(key).append("='").append(value.getString()).append('\''));
        return text.toString();
    }
}
