// Stand-in fuer Brigadier (Mojang): die gesammelten Vorschlaege.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {
}
