package model;

/** The editing session of a photo as the editor's panels ask for it. */
public interface EditSession {
}
