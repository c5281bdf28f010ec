package com.bible;

import com.pelvatro.BulkAudioDownload;
import com.pelvatro.dataModels.Versions;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Captures the generic type {@code List<Versions>} for BulkAudioDownload, which reads it from
 * {@link #type}; the activity it is given is not kept.
 */
public class VersionListTypeHolder extends TypeToken<List<Versions>> {
    /**
     * getType yields List<Versions> only because this subclass fixes the type argument. An
     * anonymous or raw TypeToken would lose it.
     */
    public final Type type = getType();
    public VersionListTypeHolder(BulkAudioDownload download) { }
}
