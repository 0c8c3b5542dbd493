// Stand-in for KubeJS's ScriptType (EpochStages test host): only what the mod and the host call.
package dev.latvian.mods.kubejs.script;

public enum ScriptType { SERVER }
