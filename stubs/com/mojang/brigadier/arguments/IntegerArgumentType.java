// Stand-in fuer Brigadier (Mojang): ganze Zahl mit Untergrenze.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    /**
     * Parses a whole String here, while Brigadier's parse reads from a StringReader.
     */
    @Override
    public Integer parse(String input) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Ungültige Zahl: " + input);
        }
        if (value < minimum) {
            throw new CommandSyntaxException("Die Zahl darf nicht kleiner als " + minimum + " sein, gefunden: " + value);
        }
        return value;
    }
}
