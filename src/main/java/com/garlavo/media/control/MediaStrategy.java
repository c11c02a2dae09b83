package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoders to try, in order. Written as text, e.g. "Native,GarlaVoSoftware"; unknown names
 * are skipped. With none given the Native decoder (android.media.MediaPlayer) is used.
 */
public class MediaStrategy {

    private final List<DataType.PlayerType> mDecoders = new ArrayList<>();

    public void clean() {
        mDecoders.clear();
    }

    public void fromString(String text) {
        if (text == null) return;
        for (String name : text.split("[,;\\s]+")) {
            for (DataType.PlayerType type : DataType.PlayerType.values()) {
                if (type.name().equalsIgnoreCase(name)) mDecoders.add(type);
            }
        }
    }

    /** The decoder for the given attempt (0 first), or null when the list is used up. */
    public DataType.PlayerType getDecoder(int attempt) {
        if (mDecoders.isEmpty()) return attempt == 0 ? DataType.PlayerType.Native : null;
        return attempt < mDecoders.size() ? mDecoders.get(attempt) : null;
    }
}
