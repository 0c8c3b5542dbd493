// Stand-in for DataFixerUpper's DynamicOps (EpochStages test host): only what the mod and the host call.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** A serialized form (JSON here): how codecs read and build its values. Map keys are strings. */
public interface DynamicOps<T> {
    T empty();
    DataResult<String> getStringValue(T input);
    T createString(String value);
    DataResult<Number> getNumberValue(T input);
    T createNumeric(Number value);
    DataResult<Boolean> getBooleanValue(T input);
    T createBoolean(boolean value);
    DataResult<Stream<T>> getStream(T input);
    T createList(Stream<T> values);
    /** The entries of a map value (absent/null entries left out), in their order. */
    DataResult<Map<String, T>> getMap(T input);
    T createMap(Map<String, T> entries);
}
