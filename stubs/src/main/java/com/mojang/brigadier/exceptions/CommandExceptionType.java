// Stand-in for Brigadier's CommandExceptionType (EpochStages test host): only what the mod and the host call.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
