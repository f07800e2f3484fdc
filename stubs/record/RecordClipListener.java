// Stand-in for the GL photo editor's record system: hears of a record once it is taken.
package record;

public interface RecordClipListener {
    void onRecordClip(RecordClip recordClip);
}
