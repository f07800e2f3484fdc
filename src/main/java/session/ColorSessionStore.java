package session;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

import color.ColorDataSource;
import colorbackup.ColorStore;

/**
 * The live eyebrow panel's colour-picker sessions: for each palette and pattern pair, its colours
 * and brow shape as they were before the picker changed them; a session the user applied is
 * committed, and a palette's committed sessions are written once the change is kept. Kept in
 * memory for the life of the app (colorbackup.ColorStore).
 */
public final class ColorSessionStore extends ColorStore<ColorSessionStore.ColorSession> {
    private static final ColorSessionStore INSTANCE = new ColorSessionStore();

    private ColorSessionStore() {
    }

    public static ColorSessionStore getInstance() {
        return INSTANCE;
    }

    /** The pair's session, or null. */
    public ColorSession get(String paletteGuid, String patternGuid) {
        return find(paletteGuid, patternGuid);
    }

    /** The colours of the pair's session; null without one. */
    public List<YMKPrimitiveData.EyebrowDataSet> getColors(String paletteGuid, String patternGuid) {
        final ColorSession session = find(paletteGuid, patternGuid);
        return session == null ? null : session.getColors();
    }

    /** The palette's first session, whatever its pattern, or null. */
    public ColorSession getByPalette(String paletteGuid) {
        return first(paletteGuid);
    }

    /** The user applied the pair's session: it is written with the palette's (getSessions). */
    public void commit(String paletteGuid, String patternGuid) {
        final ColorSession session = find(paletteGuid, patternGuid);
        if (session != null) {
            session.committed = true;
        }
    }

    /** The palette's committed sessions. */
    public List<ColorSession> getSessions(String paletteGuid) {
        final List<ColorSession> sessions = new ArrayList<>();
        for (ColorSession session : all(paletteGuid)) {
            if (session.committed) {
                sessions.add(session);
            }
        }
        return sessions;
    }

    /** Drops every session of the palette. */
    public void clear(String paletteGuid) {
        removeAll(paletteGuid);
    }

    /** One pair's colours and brow shape before the picker changed them. */
    public static final class ColorSession extends ColorStore.Entry<YMKPrimitiveData.EyebrowDataSet> {
        private final ColorDataSource.ColorData eyebrowData;
        private volatile boolean committed;

        private ColorSession(Builder builder) {
            super(builder);
            eyebrowData = builder.eyebrowData;
        }

        /** The brow shape of the session. */
        public ColorDataSource.ColorData getEyebrowData() {
            return eyebrowData;
        }

        public static final class Builder extends ColorStore.Builder<YMKPrimitiveData.EyebrowDataSet, ColorSession, Builder> {
            private ColorDataSource.ColorData eyebrowData = ColorDataSource.EMPTY;

            public Builder setEyebrowData(ColorDataSource.ColorData eyebrowData) {
                this.eyebrowData = eyebrowData;
                return this;
            }

            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public ColorSession build() {
                return new ColorSession(this);
            }
        }
    }
}
