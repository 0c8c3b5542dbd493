// Stand-in for KubeJS's KubeEvent (EpochStages test host): the object script listeners receive.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {}
