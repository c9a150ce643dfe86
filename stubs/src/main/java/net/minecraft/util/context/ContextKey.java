// Stand-in of Minecraft's typed context key (loot parameters).
package net.minecraft.util.context;

public record ContextKey<T>(String name) {
}
