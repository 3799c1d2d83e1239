// Stand-in for Minecraft 1.21.1: DFU, a data fixer type (only named in signatures; always passed null here)
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
