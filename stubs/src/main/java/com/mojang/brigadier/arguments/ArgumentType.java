// Stand-in for Brigadier's ArgumentType (EpochStages test host): only what the mod and the host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one argument's value from the reader (leaving the cursor after it). */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
