// Stand-in fuer Brigadier (Mojang): unbekannte, unvollstaendige oder nicht lesbare Eingabe.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
