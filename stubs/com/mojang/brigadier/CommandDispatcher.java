// Stand-in fuer Brigadier (Mojang): nimmt Befehlsbaeume auf, fuehrt Eingabezeilen
// aus und liefert die Vorschlaege fuer eine angefangene Zeile.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    /**
     * Returns nothing here, unlike Brigadier, whose register builds the literal node, adds it to
     * the root and returns that node.
     */
    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Fuehrt eine Zeile (ohne fuehrenden Schraegstrich) fuer die Quelle aus. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        Command<S> command = walk(input.trim(), context).getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unvollständiger Befehl: " + input);
        }
        return command.run(context);
    }

    /** Vorschlaege fuer das letzte, angefangene Wort der Zeile. */
    public List<String> complete(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start);
        CommandContext<S> context = new CommandContext<>(source);
        List<String> result = new ArrayList<>();
        try {
            for (ArgumentBuilder<S> child : walk(input.substring(0, start).trim(), context).getChildren()) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                if (child.getType() == null) {
                    if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial.toLowerCase(Locale.ROOT))) {
                        result.add(child.getName());
                    }
                } else if (child.getSuggestions() != null) {
                    // Suggestions are collected synchronously here, and each provider's future is
                    // joined at once, whereas Brigadier's getCompletionSuggestions returns a
                    // CompletableFuture of Suggestions.
                    result.addAll(child.getSuggestions()
                            .getSuggestions(context, new SuggestionsBuilder(partial)).join().list());
                }
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return result;
    }

    /**
     * Geht den Baum Wort fuer Wort ab: ein gleichlautendes Literal gewinnt, sonst ein
     * Argument, dessen Typ das Wort liest. Knoten, deren Bedingung die Quelle ablehnt,
     * gibt es fuer sie nicht.
     */
    private ArgumentBuilder<S> walk(String input, CommandContext<S> context) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        String rest = input;
        while (!rest.isEmpty()) {
            String word = rest.split(" ", 2)[0];
            ArgumentBuilder<S> next = null;
            Object value = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S> child : node.getChildren()) {
                if (!child.getRequirement().test(context.getSource())) {
                    continue;
                }
                if (child.getType() == null) {
                    if (child.getName().equals(word)) {
                        next = child;
                        break;
                    }
                } else if (next == null) {
                    try {
                        value = child.getType().parse(child.getType().isGreedy() ? rest : word);
                        next = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException("Unbekannter Befehl: " + input);
            }
            int used = word.length();
            if (next.getType() != null) {
                context.putArgument(next.getName(), value);
                used = next.getType().isGreedy() ? rest.length() : used;
            }
            node = next;
            rest = rest.substring(used).stripLeading();
        }
        return node;
    }
}
