// Stand-in fuer Brigadier (Mojang): liest ein Argument aus der Eingabe.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Liest das Wort (bei {@link #isGreedy()} den ganzen Rest der Zeile). */
    T parse(String input) throws CommandSyntaxException;

    default boolean isGreedy() {
        return false;
    }
}
